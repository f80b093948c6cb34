// Stand-in for Play's in-app update library (not served here): hands out managers of the stand-in store.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) {
        // The context is ignored here, unlike the real factory.
        return new AppUpdateManager();
    }
}
