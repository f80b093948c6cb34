// Stand-in for Play's in-app update library (not served here): where an update's install stands.
package com.google.android.play.core.install.model;

public final class InstallStatus {

    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 11;
    /** Nothing pending: the installed version is the one that runs. */
    public static final int INSTALLED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;

    private InstallStatus() {}
}
