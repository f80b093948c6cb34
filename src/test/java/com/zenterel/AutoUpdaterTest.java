/*
 * Drives AutoUpdater's static entry points as a Unity script would, with
 * AppUpdateManager.setUpdate or setUnreachable first scripting what the store answers. AutoUpdater
 * reports to Unity through UnityPlayer.UnitySendMessage, which here writes object.method(message)
 * to the Android log under tag Unity, and each test reads those lines back with sent(). Store
 * state changed by an update flow carries into the next Init, which is how the tests check that an
 * install took place.
 */
package com.zenterel;

import static com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;
import static com.google.android.play.core.install.model.InstallStatus.DOWNLOADED;
import static com.google.android.play.core.install.model.InstallStatus.DOWNLOADING;
import static com.google.android.play.core.install.model.InstallStatus.INSTALLED;
import static com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
import static com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE;
import static com.google.android.play.core.install.model.UpdateAvailability.UPDATE_NOT_AVAILABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** AutoUpdater's instance and the stand-in store outlive each test, so each sets the store first. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {

    /**
     * Init's message when the store offers nothing; -2 marks a failed check, and an available
     * update reports its version code instead.
     */
    private static final String NO_UPDATE = "AutoUpdater.OnUpdateStatus(-1)";

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The messages sent to Unity since the last call. */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        // Clearing makes each call return only the messages since the previous one, and tests call
        // it bare to drop messages they don't check.
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void initReportsNoUpdateAFailedCheckAndADownloadedUpdate() {
        // No update types are allowed, so neither flow is offered and the version read back is -1.
        AppUpdateManager.setUpdate(UPDATE_NOT_AVAILABLE, 0, INSTALLED, 0);
        AutoUpdater.Init();
        assertEquals(List.of(NO_UPDATE), sent());
        assertFalse(AutoUpdater.FlexUpdateDisponible());
        assertFalse(AutoUpdater.ImmediateUpdateDisponible());
        assertEquals(-1, AutoUpdater.GetVersionDisponible());

        AppUpdateManager.setUnreachable();
        AutoUpdater.Init();
        assertEquals(List.of("AutoUpdater.OnUpdateStatus(-2)"), sent());

        // An update already DOWNLOADED at Init is reported as ready to install, not as an
        // available version.
        AppUpdateManager.setUpdate(UPDATE_AVAILABLE, 7, DOWNLOADED, 1000, FLEXIBLE);
        AutoUpdater.Init();
        assertEquals(List.of("AutoUpdater.OnInstallReady(0)"), sent());
    }

    @Test
    public void flexibleUpdateReportsProgressThenInstallsOnCompleteUpdate() {
        // Only IMMEDIATE is allowed here, so the flexible flow must refuse.
        AppUpdateManager.setUpdate(UPDATE_AVAILABLE, 7, INSTALLED, 1000, IMMEDIATE);
        AutoUpdater.Init();
        assertFalse(AutoUpdater.ApplyFlexUpdate());
        sent();

        AppUpdateManager.setUpdate(UPDATE_AVAILABLE, 7, INSTALLED, 1000, FLEXIBLE);
        AutoUpdater.Init();
        assertEquals(List.of("AutoUpdater.OnUpdateStatus(7)"), sent());
        assertTrue(AutoUpdater.FlexUpdateDisponible());
        assertFalse(AutoUpdater.ImmediateUpdateDisponible());
        assertEquals(7, AutoUpdater.GetVersionDisponible());

        // The store's completeUpdate installs only a DOWNLOADED update, so completing before any
        // download changes nothing and the one status message still offers version 7.
        AutoUpdater.CompleteUpdate();
        AutoUpdater.OnResume();
        assertEquals(List.of("AutoUpdater.OnUpdateStatus(7)"), sent());

        assertTrue(AutoUpdater.ApplyFlexUpdate());
        // With 1000 bytes the store reports 0 of 0 bytes, then 1000 / 4 = 250 of 1000, then
        // DOWNLOADED; the 0-of-0 step must come out as 0.00% and the second as 25.00%.
        assertEquals(List.of("AutoUpdater.OnDownloadProgress(Value: 0.00%.)", "AutoUpdater.OnDownloadProgress(Value: 25.00%.)", "AutoUpdater.OnInstallReady(0)"), sent());

        AutoUpdater.CompleteUpdate();
        // The install set the store to no update, so Init now reports -1.
        AutoUpdater.Init();
        assertEquals(List.of(NO_UPDATE), sent());
    }

    @Test
    public void immediateUpdateInstallsAtOnceWhenAllowed() {
        AppUpdateManager.setUpdate(UPDATE_AVAILABLE, 8, INSTALLED, 1000, FLEXIBLE);
        AutoUpdater.Init();
        // Only FLEXIBLE is allowed, so the immediate flow must refuse.
        assertFalse(AutoUpdater.ApplyImmediateUpdate());

        AppUpdateManager.setUpdate(UPDATE_AVAILABLE, 8, INSTALLED, 1000, FLEXIBLE, IMMEDIATE);
        AutoUpdater.Init();
        // The store installs an immediate update at once, so the next Init finds nothing.
        assertTrue(AutoUpdater.ApplyImmediateUpdate());
        sent();
        AutoUpdater.Init();
        assertEquals(List.of(NO_UPDATE), sent());
    }

    @Test
    public void initResumesAnImmediateUpdateLeftInProgress() {
        // Init reports an immediate update left in progress as OnUpdating(0); the second Init
        // finding no update shows the flow was restarted, and an immediate flow installs at once.
        AppUpdateManager.setUpdate(DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, 8, DOWNLOADING, 1000, IMMEDIATE);
        AutoUpdater.Init();
        assertEquals(List.of("AutoUpdater.OnUpdating(0)"), sent());

        AutoUpdater.Init();
        assertEquals(List.of(NO_UPDATE), sent());
    }
}
