package com.zenterel;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: plays a Unity game's part under Robolectric, calling the plug-in as a C#
 * script would and printing what each call returns and what the plug-in logs and sends to Unity.
 * Run with: mvn -q test -Dtest=Example [-Durl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = System.getProperty("url", "https://example.org");

        AutoUpdater.Init();
        System.out.println("FlexUpdateDisponible: " + AutoUpdater.FlexUpdateDisponible());
        System.out.println("ImmediateUpdateDisponible: " + AutoUpdater.ImmediateUpdateDisponible());
        System.out.println("GetVersionDisponible: " + AutoUpdater.GetVersionDisponible());
        System.out.println("ApplyFlexUpdate: " + AutoUpdater.ApplyFlexUpdate());
        System.out.println("ApplyImmediateUpdate: " + AutoUpdater.ApplyImmediateUpdate());
        // Called with nothing downloaded, so the store installs nothing.
        AutoUpdater.CompleteUpdate();
        AutoUpdater.OnResume();
        System.out.println("OpenWebView(" + url + "): " + AndroidWebViewLight.OpenWebView(url));
    }
}
