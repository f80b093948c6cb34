// Stand-in for Play's in-app update library (not served here): told of each step of an update flow.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {

    void onStateUpdate(InstallState state);
}
