/*
 * Passes a URL, parsed as a Uri, to an object built through d_2.a_2 together with Unity's current
 * activity, and returns whether an activity could be found to handle it.
 */
package com.zenterel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import b.c.b.d_2;

import com.unity3d.player.UnityPlayer;

public class AndroidWebViewLight {

    //======================================== MEMBER VARIABLES =================================================================================

    private static final String TAG = "AndroidWebViewLight";

    //======================================== FUNCTIONS ========================================================================================
    

    /// P U B L I C ==================================================================
    public static boolean OpenWebView(String url) {

        d_2 customTabsIntent = new d_2.a_2().a();

        
        // NO_HISTORY keeps the started activity out of the back stack once the user leaves it, so
        // returning lands on Unity's activity.
        customTabsIntent.a.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        try{
            customTabsIntent.a(UnityPlayer.currentActivity, Uri.parse(url));
            return true;
        }
        catch (ActivityNotFoundException e) {
            // Only a missing handler activity yields false; other exceptions propagate to the
            // caller.
            return false;
        }

    }

    //======================================= END FUNCTIONS ====================================
}
