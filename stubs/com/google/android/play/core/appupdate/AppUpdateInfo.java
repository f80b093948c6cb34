// Stand-in for Play's in-app update library (not served here): what the store said of the app's update.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int updateAvailability;
    private final int availableVersionCode;
    private final int installStatus;
    private final int[] allowedTypes;

    AppUpdateInfo(int updateAvailability, int availableVersionCode, int installStatus, int[] allowedTypes) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
        this.installStatus = installStatus;
        this.allowedTypes = allowedTypes;
    }

    public int updateAvailability() { return updateAvailability; }

    public int availableVersionCode() { return availableVersionCode; }

    public int installStatus() { return installStatus; }

    public boolean isUpdateTypeAllowed(int type) {
        for (int allowed : allowedTypes) {
            if (allowed == type) return true;
        }
        return false;
    }
}
