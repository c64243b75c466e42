/*
 * Runs a device-sharing service on behalf of a host activity and reports its state through a
 * StatusListener. The main constructor registers for preference changes, loads remote config into
 * SharedPrefranceChecker, starts ForegroundService and may show the agreement dialog. State is
 * shared through the default shared preferences. Each write to one of six watched keys calls
 * checkBlazingSeoStatus, which reads the flags two seconds later and reports success or a list of
 * failures. Accept and decline go through static ForegroundService methods. stopService sets the
 * flag that BootCompletedReceiver checks. The two short constructors only bind preferences, for
 * the pause, resume and read-only calls.
 */
package io.rentatia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Date;

@Keep
public class Rayobyte implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static interface StatusListener {
        public void onSuccess();

        public void onError(String message);
    }

    /**
     * Set by initRemoteConfig. It stays null when the object is built through either one-argument
     * constructor.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    @Keep
    public static final String PREFERENCES_REVOKE_CONFIRM = "proxy_preferences_revoke_confirm";
    /**
     * Static, so each construction with an app id replaces the value for all instances.
     */
    public static String mAppId;
    public SharedPreferences preferences;
    /**
     * This class only reads these two static flags, through IsConnected and getBatteryLevelMore25,
     * and they default to false.
     */
    public static boolean getConnection;
    public static boolean IsBatteryMoreThan25;
    public Activity mActivity;
    /**
     * Only the three-argument constructor sets this. checkBlazingSeoStatus calls it, so status
     * reports need an object built that way.
     */
    public StatusListener listener;
    public SharedPrefranceChecker sharedPrefranceChecker;

    /**
     * The order matters: the listener is registered before the service starts, so status keys
     * written after startup trigger reports. initRemoteConfig must run before fetchRemoteConfig,
     * which uses mFirebaseRemoteConfig.
     */
    public Rayobyte(Activity mActivity, String mAppId, StatusListener listener) {

        this.listener = listener;
        this.mActivity = mActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // SharedPreferences holds change listeners weakly, so this object must stay referenced for
        // the callbacks to keep coming.
        preferences.registerOnSharedPreferenceChangeListener(this);
        sharedPrefranceChecker = new SharedPrefranceChecker(mActivity);
        Rayobyte.mAppId = mAppId;

        initRemoteConfig();
        // When the manufacturer is "amazon" in any letter case, no fetch happens.
        // SharedPrefranceChecker then keeps its stored values, or its load defaults.
        if (!Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
            Log.d("isAmazonDevice", " : not amazon device");
            fetchRemoteConfig(mActivity);
        } else Log.d("isAmazonDevice", " : amazon device");

        startService();

        // Once revokeAgreement has stored true here, the dialog no longer opens on construction;
        // showAgreementDialogAfterRevoke offers it again. showAgreementDialog also returns at once
        // when the agreement is already accepted.
        boolean isRevoke = preferences.getBoolean(PREFERENCES_REVOKE_CONFIRM, false);
        if (!isRevoke) {
            showAgreementDialog();
        }


    }


    private boolean IsBatteryOptimizeAllowed() {

        return checkDisableBatteryOptimization();

    }


    private boolean IsNonIdleSharingAllowed() {

        return preferences.getBoolean("proxy_preferences_earn_device_active", false);

    }

    private boolean IsMobileDataAllowed() {

        return preferences.getBoolean("proxy_preferences_mobile_data_enable", false);

    }

    private boolean IsConnected() {
        return Rayobyte.getConnection;
    }

    /******************************
     * getBattery Status
     ***************************** */
    private boolean getBatteryStatus() {

        return preferences.getBoolean("proxy_preferences_battery_charging", false);

    }

    /*************************
     * getBatteryLevelMore25
     *********************/
    private boolean getBatteryLevelMore25() {
        return IsBatteryMoreThan25;
    }

    /*************************
     * getBackGroundStatus
     *********************/
    private boolean getBackGroundStatus() {

        // Reads static state kept by ForegroundService, not preferences.
        return ForegroundService.screenOn;
    }


    /*************************
     * IsForeground Running
     *********************/
    private boolean getForegroundStatus() {
        return ForegroundService.activityRunning;
    }


    /*************************
     * Server Connection
     *********************/

    private boolean getServerConnectionStatus() {
        return preferences.getBoolean("proxy_preferences_service_is_connected_to_server", false);
    }


    /*************************
     * Internet Connection
     *********************/

    private boolean getInternetConnectionStatus() {
        return preferences.getBoolean("proxy_preferences_network_unmetered", false);
    }


    /*******************
     * Battery Full Charge
     ****************/

    private boolean getBatteryFullCharge() {

        // BATTERY_STATUS_FULL and BATTERY_STATUS_CHARGING are distinct values, so a full battery
        // makes getBatteryCharging return false.
        return ForegroundService.batteryStatus == BatteryManager.BATTERY_STATUS_FULL;

    }

    /*******************
     * Battery Charging
     ****************/
    private boolean getBatteryCharging() {
        return ForegroundService.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;

    }

    private boolean getAgreementStatus() {
        boolean agrmntStatus = preferences.getBoolean("proxy_preferences_agreement_status", false);

        if (agrmntStatus) {
            return true;
        } else return false;
    }

    private void acceptAgreement() {
        SharedPreferences.Editor editor = preferences.edit();
        // Converts milliseconds to whole seconds since the epoch, for example 1,700,000,000,123 ms
        // becomes 1,700,000,000.
        long timestamp = new Date().getTime() / 1000;
        editor.putBoolean("proxy_preferences_agreement_status", true);
        editor.putBoolean("proxy_preferences_enabled", true);
        editor.putBoolean("proxy_preferences_earn_device_active", true);
        editor.putLong("proxy_preferences_timestamp_of_last_tos", timestamp);
        // apply() writes in the background but updates memory at once, so registered listeners,
        // including this class, see the three changed keys.
        editor.apply();
    }

    /**
     * Writes the same keys as acceptAgreement with false, and still records the time, so the
     * timestamp marks the latest decision either way.
     */
    private void declineAgreement() {
        SharedPreferences.Editor editor = preferences.edit();
        long timestamp = new Date().getTime() / 1000;
        editor.putBoolean("proxy_preferences_agreement_status", false);
        editor.putBoolean("proxy_preferences_enabled", false);
        editor.putBoolean("proxy_preferences_earn_device_active", false);
        editor.putLong("proxy_preferences_timestamp_of_last_tos", timestamp);
        editor.apply();
    }

    /*************************
     * ACTIVITY RUNNING
     *********************/
    private boolean getActivityIsRunning() {
        boolean activityStatus = preferences.getBoolean("proxy_preferences_activity_is_running", false);

        if (activityStatus) {
            return true;
        } else return false;
    }

    /************************
     * Device ID
     ************************/

    private String getDeviceID() {
        // Returns null when no id has been stored.
        String deviceid = preferences.getString("proxy_preferences_device_id", null);
        return deviceid;
    }

    /************************
     * Device Model
     ************************/
    private String getDeviceModel() {

        // A maker "M" and model "X1" give "M X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /************************
     * getConnectedWithInternetWithWifiOrMobileData
     ************************/

    private boolean getConnectedWithInternetWithWifiOrMobileData() {
        // True only when the unmetered flag is set and a mobile network is connected.
        // getConnectedWithInternetWithWifi needs the flag with no mobile connection, so at most
        // one of the two is true.
        boolean internetStatus = preferences.getBoolean("proxy_preferences_network_unmetered", false);
        if (internetStatus && haveMobileNetworkConnection()) {
            return true;
        }
        return false;
    }

    /************************
     * getConnectedWithInternetWithWifi
     ************************/

    private boolean getConnectedWithInternetWithWifi() {

        boolean internetStatus = preferences.getBoolean("proxy_preferences_network_unmetered", false);
        if (internetStatus && !haveMobileNetworkConnection()) {
            return true;
        }
        return false;
    }

    /*************************
     * Reports the current status to the listener after a short delay
     ************************/
    public void checkBlazingSeoStatus() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean statusAgreement = preferences.getBoolean("proxy_preferences_agreement_status", false);

                if (statusAgreement) {

                    // Success needs all three flags: server connection, unmetered network and
                    // "proxy_preferences_battery_charging".
                    if (getServerConnectionStatus() && getInternetConnectionStatus() && getBatteryStatus()) {
                        listener.onSuccess();
                    } else {
                        // Messages are joined with a newline only after the first. With server and
                        // battery failing, the result is "Server connection failure \nBattery
                        // charging or Battery > 25% failure ".
                        StringBuilder errors = new StringBuilder();
                        if (!getServerConnectionStatus()) {
                            errors.append("Server connection failure ");
                        }
                        if (!getInternetConnectionStatus())
                            if (errors.length() != 0)
                                errors.append("\nWifi connection failure ");
                            else
                                errors.append("Wifi connection failure ");


                        if (!getBatteryStatus()) {
                            if (errors.length() != 0) {
                                errors.append("\nBattery charging or Battery > 25% failure ");
                            } else
                                errors.append("Battery charging or Battery > 25% failure ");
                        }

                        listener.onError(errors.toString());
                    }
                } else {
                    // Without an accepted agreement, no other flag is checked and this single
                    // message is sent.
                    listener.onError("User agreement failure");
                }
            }
        }, 2000);


    }

    /*************************checkDisableBatteryOptimization**********************/

    private boolean checkDisableBatteryOptimization() {
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // Below API 23 the check method does not exist, and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(mActivity.getPackageName())) {
                return false;
            } else return true;
        }
        return false;
    }

    /*************************haveMobileNetworkConnection**********************/

    private boolean haveMobileNetworkConnection() {

        boolean isMobileConnected = false;

        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every connected network whose type name is "MOBILE", in any case, sets the result. The
        // order of the list does not matter.
        NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();
        for (NetworkInfo ni : networkInfoList) {

            if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                isMobileConnected = true;
            }
        }
        return isMobileConnected;
    }

    /************************************
     * Fetch from Remote Config
     ************************************/

    public void fetchRemoteConfig(Activity activity) {

        // A listener added with an Activity is removed when that activity stops. On failure
        // nothing is written, so the values stored earlier remain.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d("getResult", "Config params updated: " + updated);
                    Log.d("getResult", "task.getResult :  " + mFirebaseRemoteConfig.getString("audio_book_url_list"));
                    // Copies five remote values into preferences through setters that commit
                    // synchronously. A key absent from both the fetched values and the defaults
                    // yields 0 from getLong and an empty string from getString.
                    sharedPrefranceChecker.setAmountOfFreeSockets(mFirebaseRemoteConfig.getLong("AmountOfFreeSockets"));
                    sharedPrefranceChecker.setAmountOfSockets(mFirebaseRemoteConfig.getLong("AmountOfSockets"));
                    sharedPrefranceChecker.setBandwidthLimitation(mFirebaseRemoteConfig.getLong("BandwidthLimitation"));
                    sharedPrefranceChecker.setTimeToReconnect(mFirebaseRemoteConfig.getLong("TimeToReconnect"));
                    sharedPrefranceChecker.setServerAddressesList(mFirebaseRemoteConfig.getString("sServerAddresses"));


                    // Reads the values back through the load methods; because the setters
                    // committed, these show the new values.
                    Log.d("shprefRe", " :  AmountOfFreeSockets : " + sharedPrefranceChecker.loadAmountOfFreeSockets() +
                            "\n : AmountOfSockets : " + sharedPrefranceChecker.loadAmountOfSockets() +
                            "\n : BandwidthLimitation : " + sharedPrefranceChecker.loadBandwidthLimitation() +
                            "\n : TimeToReconnect : " + sharedPrefranceChecker.loadTimeToReconnect() +
                            "\n : object : " + sharedPrefranceChecker.loadprefServerAddressesList());


                }
            }
        });
    }


    /*************************
     * Init remote config
     ************************/
    public void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 60-second minimum interval, a fetch within a minute of the last successful one is
        // answered from cache. The XML defaults apply until a fetch activates.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /*************************
     * Start Service
     ************************/
    private void startService() {
        // Starting the service also schedules a status report two seconds later.
        Intent intent = new Intent(mActivity, ForegroundService.class);
        ContextCompat.startForegroundService(mActivity, intent);
        checkBlazingSeoStatus();

    }


    /*************************
     * Pause Service
     ************************/
    public void pauseService() {
        // The stored running flag follows the agreement, not the pause: true when accepted, false
        // otherwise.
        boolean statusAgreement = preferences.getBoolean("proxy_preferences_agreement_status", false);
        if (statusAgreement) {
            updatePreferencesActivityIsRunning(true);
        } else {
            updatePreferencesActivityIsRunning(false);
        }

    }

    /*************************
     * Resume Service
     ************************/
    public void resumeService() {
        updatePreferencesActivityIsRunning(true);

    }

    public void showAgreementDialog() {

        boolean status = preferences.getBoolean("proxy_preferences_agreement_status", false);

        if (!status) {

            // The dialog cannot be cancelled, so it closes only through one of the two buttons,
            // and each button dismisses it first.
            final Dialog dialog = new Dialog(mActivity, R.style.WideDialogfade);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.license_popup2);
            LinearLayout accept = (LinearLayout) dialog.findViewById(R.id.license_popup2_accept);
            LinearLayout decline = (LinearLayout) dialog.findViewById(R.id.license_popup2_decline);

            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Accept clears the revoke flag so the next construction still offers the
                    // dialog only while the agreement is unaccepted.
                    ForegroundService.acceptToS();
                    checkBlazingSeoStatus();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(PREFERENCES_REVOKE_CONFIRM, false);
                    editor.apply();


                }
            });
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();


                    ForegroundService.declineToS();
                    checkBlazingSeoStatus();
                    // Decline also stops the service, which sets the flag that keeps
                    // BootCompletedReceiver from starting it again.
                    stopService();

                }
            });
            dialog.show();

        }
    }

    public void showAgreementDialogAfterRevoke() {
        // Starts the service before asking, so it runs again after revokeAgreement stopped it. The
        // buttons then act as in showAgreementDialog.
        startService();

        boolean status = preferences.getBoolean("proxy_preferences_agreement_status", false);

        if (!status) {

            final Dialog dialog = new Dialog(mActivity, R.style.WideDialogfade);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.license_popup2);
            LinearLayout accept = (LinearLayout) dialog.findViewById(R.id.license_popup2_accept);
            LinearLayout decline = (LinearLayout) dialog.findViewById(R.id.license_popup2_decline);

            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    ForegroundService.acceptToS();
                    checkBlazingSeoStatus();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(PREFERENCES_REVOKE_CONFIRM, false);
                    editor.apply();
                }
            });

            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    ForegroundService.declineToS();
                    checkBlazingSeoStatus();
                    stopService();
                }
            });

            dialog.show();

        }
    }

    /********************
     * updatedPrefrences ActivityRunning
     *********************/
    private void updatePreferencesActivityIsRunning(boolean status) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("proxy_preferences_activity_is_running", status);
        editor.apply();
    }

    /****************************
     * onSharedPreferenceChanged
     ***************************/

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // These six keys trigger a status check; writes to other keys, such as the revoke flag or
        // the stop flag, do not.
        if (key.equals("proxy_preferences_agreement_status") || key.equals("proxy_preferences_enabled")
                || key.equals("proxy_preferences_activity_is_running") || key.equals("proxy_preferences_battery_charging")
                || key.equals("proxy_preferences_network_unmetered")
                || key.equals("proxy_preferences_service_is_connected_to_server")) {
            checkBlazingSeoStatus();
        }

    }


    /******************
     * Stop Service
     ******************/
    public void stopService() {

        // The stop flag is written before the stop intent, so a reboot afterwards leaves the
        // service off.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("proxy_preferences_should_not_start", true);
        editor.apply();

        Intent intent = new Intent(mActivity, ForegroundService.class);
        intent.setAction("stop");
        // Sends the "stop" action through startForegroundService, so the running service receives
        // it through its normal start path.
        ContextCompat.startForegroundService(mActivity, intent);
    }

    /**
     * The order is: decline through the service, schedule a status report, record the revoke so
     * the constructor skips the dialog, then stop the service.
     */
    public void revokeAgreement() {

        ForegroundService.declineToS();
        checkBlazingSeoStatus();

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREFERENCES_REVOKE_CONFIRM, true);
        editor.apply();

        stopService();

    }

    /** Get Agreement Status **/
    public boolean getUserAgreementStatus() {

        boolean agrmntStatus = preferences.getBoolean("proxy_preferences_agreement_status", false);

        if (!agrmntStatus) {
            return false;
        } else return true;
    }


    /* Get shared data */
    public long sharedData() {

        long data1, data2;
        long totalShareData;

         // Two stored counters, each 0 when missing, are added together; 300 and 200 give 500.
         data1 = preferences.getLong("proxy_preferences_proxy_client_to_webserver", 0);
         data2 = preferences.getLong("proxy_preferences_webserver_to_proxy_client", 0);
         totalShareData= data1+data2;

        return totalShareData;
    }

    /**
     * Binds preferences only: there is no listener, no remote config and no checker. Status
     * reports and dialogs need the three-argument constructor.
     */
    public Rayobyte(Activity mActivity) {
        this.mActivity = mActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    /**
     * Leaves mActivity null as well, so only the methods that read and write preferences can be
     * used.
     */
    public Rayobyte(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


}
