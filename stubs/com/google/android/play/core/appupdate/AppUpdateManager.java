// Stand-in for Play's in-app update manager and the Play Store behind it (neither is served here).
// The store answers that no update is available until a test's own call to setUpdate or
// setUnreachable says what it answers. A flexible flow downloads the update, telling the listeners
// DOWNLOADING before its size is known (0 of 0 bytes), at a quarter of its size, then DOWNLOADED,
// and completeUpdate installs it; an immediate flow downloads and installs at once.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppUpdateManager {

    private static boolean reachable = true;
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static int availableVersionCode;
    private static int installStatus = InstallStatus.INSTALLED;
    private static long totalBytes;
    private static int[] allowedTypes = {};

    private final Set<InstallStateUpdatedListener> listeners = new LinkedHashSet<>();

    AppUpdateManager() {}

    /** Sets what the store answers from now on. */
    public static void setUpdate(int availability, int versionCode, int status, long bytes, int... types) {
        reachable = true;
        updateAvailability = availability;
        availableVersionCode = versionCode;
        installStatus = status;
        totalBytes = bytes;
        allowedTypes = types;
    }

    /** From now on, until setUpdate, the store can't be reached. */
    public static void setUnreachable() {
        reachable = false;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        if (!reachable) return new Task<>(null, new IllegalStateException("Play Store unreachable"));
        return new Task<>(new AppUpdateInfo(updateAvailability, availableVersionCode, installStatus, allowedTypes), null);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(type)) return false;
        if (type == AppUpdateType.IMMEDIATE) {
            // No screen is shown here, unlike the real flow.
            install();
            return true;
        }
        // Here the listeners hear the whole download before this call returns; the real manager
        // reports it later, once the user has accepted.
        tell(new InstallState(InstallStatus.DOWNLOADING, 0, 0));
        tell(new InstallState(InstallStatus.DOWNLOADING, totalBytes / 4, totalBytes));
        installStatus = InstallStatus.DOWNLOADED;
        tell(new InstallState(InstallStatus.DOWNLOADED, totalBytes, totalBytes));
        return true;
    }

    public void completeUpdate() {
        if (installStatus == InstallStatus.DOWNLOADED) install();
    }

    private static void install() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        installStatus = InstallStatus.INSTALLED;
    }

    // A copy, so that a listener may unregister itself while it is told.
    private void tell(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) listener.onStateUpdate(state);
    }
}
