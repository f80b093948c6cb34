package com.zenterel;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

/**
 * Bridge between Unity and the Play in-app update API. Results go back as UnitySendMessage calls
 * to a GameObject named "AutoUpdater", so that object must exist in the scene.
 */
public class AutoUpdater
{
    //======================================== SINGLETON ========================================================================================
    private static AutoUpdater _instance;

    //======================================== MEMBER VARIABLES =================================================================================

    private static final String TAG = "AutoUpdater";

    /**
     * The request code is picked at random once per instance and is reused for every update flow
     * started by this object.
     */
    private final int MY_REQUEST_CODE = new Random().nextInt();

    private AppUpdateManager appUpdateManager;
    /**
     * Holds the info from the last successful check. It stays null until Init's task succeeds, and
     * every availability query reads this cached value, not a fresh one.
     */
    private AppUpdateInfo appUpdateInfo; 

    //one listener instance so it can be unregistered again
    private final InstallStateUpdatedListener stateListener = state -> _onStateUpdate(state);

    //messages to C# functions
    private static final String ON_UPDATE_STATUS = "OnUpdateStatus";
    private static final String ON_UPDATING = "OnUpdating";
    private static final String ON_INSTALL_READY = "OnInstallReady";
    private static final String ON_DOWNLOADING = "OnDownloadProgress";

    //======================================== FUNCTIONS =======================================================================================

    /// P U B L I C ==================================================================

    public static void Init(){ getInstance()._init(); }

    /**
     * Runs the same check as Init, so a resume refreshes the cached info and sends a status
     * message again.
     */
    public static void OnResume(){ getInstance()._onResume(); }

    public static void CompleteUpdate(){ getInstance()._completeUpdate(); }

    public static boolean FlexUpdateDisponible(){ return getInstance().hasFlexUpdateAvailable(); } 

    public static boolean ImmediateUpdateDisponible(){ return getInstance().hasImmediateUpdateAvailable();}

    /**
     * Returns -1 unless the cached info reports UPDATE_AVAILABLE.
     */
    public static int GetVersionDisponible(){ return getInstance().getAvailableVersionCode(); }

    public static boolean ApplyFlexUpdate(){ return getInstance()._applyFlexUpdate(); }

    public static boolean ApplyImmediateUpdate(){ return getInstance()._applyImmediateUpdate(); }

    /// P R I V A T E  ==================================================================

    private void _init()
    { 
        log("_init");
        
        // The manager is created once and bound to the activity that is current at that moment.
        // Later calls reuse it.
        if(appUpdateManager == null) appUpdateManager = AppUpdateManagerFactory.create(UnityPlayer.currentActivity);

        //requests the current update info
        Task<AppUpdateInfo> appUpdateInfoTask  = appUpdateManager.getAppUpdateInfo();

        //callback when the update info is available
        appUpdateInfoTask.addOnSuccessListener( (info) -> {
            log(" -> OnSuccessListener");

            appUpdateInfo = info;

            //checks if the specific update is available or not
            if(appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){ 

                log("   -> DOWNLOADED: " + getAvailableVersionCode() );

                // A download finished earlier, so Unity can call CompleteUpdate right away. This
                // case is tested before availability, so a downloaded update is never offered
                // again.
                UnityPlayer.UnitySendMessage("AutoUpdater",ON_INSTALL_READY,"0");
            }

            else if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE) { 

                log("   -> UPDATE_AVAILABLE: " + getAvailableVersionCode() );

                // The status payload is the available version code as text. "-1" means no update
                // and "-2" means the check failed.
                UnityPlayer.UnitySendMessage("AutoUpdater",ON_UPDATE_STATUS, appUpdateInfo.availableVersionCode() + "");
            }

            else if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                
                // An immediate update was left unfinished: start its flow again, past the
                // UPDATE_AVAILABLE gate of _applyImmediateUpdate.
                log("   -> DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS: " + getAvailableVersionCode() );
                
                //starts immediate update
                _startUpdateFlow(AppUpdateType.IMMEDIATE);

                UnityPlayer.UnitySendMessage("AutoUpdater",ON_UPDATING, "0");
            }

            else{
                log("   -> NO UPDATES");

                UnityPlayer.UnitySendMessage("AutoUpdater",ON_UPDATE_STATUS,"-1");
            } 
        });

        //callback upon failure
        appUpdateInfoTask.addOnFailureListener(result -> {
            
            // The failure result is dropped. Unity only gets the "-2" code.
            UnityPlayer.UnitySendMessage("AutoUpdater",ON_UPDATE_STATUS,"-2");
        }); 
    }

    private boolean _applyFlexUpdate(){

        log(" -> _applyFlexUpdate " + hasFlexUpdateAvailable());

        // Returns false without starting anything while the info is missing or FLEXIBLE is not
        // allowed.
        if(hasFlexUpdateAvailable()) return _startUpdateFlow(AppUpdateType.FLEXIBLE);
        else return false;
    }

    private boolean _applyImmediateUpdate(){

        log(" -> _applyImmediateUpdate " + hasImmediateUpdateAvailable() );

        // Same gate as the flexible path, but for the IMMEDIATE type.
        if(hasImmediateUpdateAvailable()) return _startUpdateFlow(AppUpdateType.IMMEDIATE);
        else return false;
    }

    // Starts the flow of the given type; the gates are the callers'.
    private boolean _startUpdateFlow(int type){
        try {
            // Start an update.
            appUpdateManager.registerListener(stateListener);
            // The listener is registered before the flow starts, so a repeat call registers
            // the same single instance again.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, // the result returned by calling getAppUpdateInfo().
                    type,  // the defined update flow
                    UnityPlayer.currentActivity,  // notes current activity used to receive the activity result.
                    MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            appUpdateManager.unregisterListener(stateListener);
            return false;
        }
        
        return true;
    }
    //installs the downloaded update
    private void _completeUpdate(){

        log(" -> _completeUpdate");

        // Each guard returns without a message to Unity, so callers only see the log.
        if(appUpdateManager == null){
            log("   -> impossible appUpdateManager == null"); return;
        }
        if(appUpdateInfo == null){
            log("   -> impossible appUpdateInfo == null"); return;
        }
        if(appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED){
            log("   -> impossible appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED"); return;
        }

        // Only reached when the last cached check reported DOWNLOADED.
        appUpdateManager.completeUpdate();
    }

    //check for update when app is coming back from background
    private void _onResume(){
        
        _init();
    }

    private void _onStateUpdate(InstallState state) {
        log(" -> _onStateUpdate : " + state.installStatus());
        
        // When the download finishes, the listener is removed and the info is fetched again, so
        // that Init sends OnInstallReady. A failed or cancelled download removes it too.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            
            // After the update is downloaded, stop listening
            // and refresh the update info.
            appUpdateManager.unregisterListener(stateListener);

            _init();
        } 
        else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            // The share downloaded as a percentage with two decimals, e.g. "Value: 25.00%."; 0% while
            // the total is still unknown (0).
            long bytesDownloaded = state.bytesDownloaded();
            long totalBytesToDownload = state.totalBytesToDownload();
            
            String text = String.format("Value: %.2f%%.", totalBytesToDownload > 0 ? 100.0 * bytesDownloaded / totalBytesToDownload : 0.0);

            // Report download progress.
            UnityPlayer.UnitySendMessage("AutoUpdater",ON_DOWNLOADING, text);
        }
        else if (state.installStatus() == InstallStatus.FAILED || state.installStatus() == InstallStatus.CANCELED) {
            appUpdateManager.unregisterListener(stateListener);
        }
    }

    private int getAvailableVersionCode(){
        return appUpdateInfo != null && appUpdateInfo.updateAvailability()
        == UpdateAvailability.UPDATE_AVAILABLE ? appUpdateInfo.availableVersionCode() : -1;
    }

    //single instance (1st call should be 'Init')
    private static AutoUpdater getInstance(){
        
        // Created lazily on first use. Any public entry point creates the instance, but queries
        // return false or -1 until Init has fetched info.
        if(_instance == null) _instance = new AutoUpdater();

        return _instance;
    }

    private boolean hasFlexUpdateAvailable(){
        return appUpdateInfo != null && appUpdateInfo.updateAvailability()
            == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
    }
    
    private boolean hasImmediateUpdateAvailable(){
        return appUpdateInfo != null && appUpdateInfo.updateAvailability()
            == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
    }

    //log function helper
    private void log(String text){Log.d(TAG, text);}

    //======================================= END FUNCTIONS ====================================
}
