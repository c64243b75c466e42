package io.rentatia.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import java.util.Date;

/**
 * The SDK's foreground service, started by Rayobyte and BootCompletedReceiver. It keeps the device
 * status that Rayobyte reports (screen, battery, unmetered network, the host activity running) and
 * the agreement flags; the "stop" action stops it. The proxy network it would serve (the sockets to
 * the proxy servers, the shared traffic) is not rebuilt, so it never reports a server connection.
 */
@Keep
public class ForegroundService extends Service {

    public static final String CHANNEL_ID = "proxy_service";
    public static final int NOTIFICATION_ID = 7301;

    /**
     * The status Rayobyte reads; they hold their last values while the service is not running.
     */
    public static boolean screenOn;
    public static boolean activityRunning;
    public static int batteryStatus;

    /**
     * The running service, through which acceptToS and declineToS reach the preferences.
     */
    private static ForegroundService instance;

    public SharedPreferences preferences;

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                updateBattery(intent);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                updateNetwork();
            }
        }
    };

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly. A lambda
     * passed inline could be collected and stop updating activityRunning.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener activityListener = (prefs, key) -> {
        if ("proxy_preferences_activity_is_running".equals(key)) {
            activityRunning = prefs.getBoolean(key, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(activityListener);
        // The listener only sees later changes, so the current value is read once here.
        activityRunning = preferences.getBoolean("proxy_preferences_activity_is_running", false);
        // Screen broadcasts arrive only on a change, so the flag is seeded from the current state.
        screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The battery broadcast is sticky, so its current state comes back at once.
        Intent battery = registerReceiver(statusReceiver, filter);
        if (battery != null) {
            updateBattery(battery);
        }
        // The connectivity broadcast is not sticky, so the current network state is read directly.
        updateNetwork();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must go to the foreground, even to stop.
        startInForeground();
        // After a sticky restart the intent is null, which counts as a plain start.
        if (intent != null && "stop".equals(intent.getAction())) {
            Log.d("proxy_service", "stop");
            stopForeground(true);
            stopSelf();
            // Not sticky, so the system does not bring a stopped service back.
            return START_NOT_STICKY;
        }
        // Sticky, so the system restarts the service after killing it and passes a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(statusReceiver);
        preferences.unregisterOnSharedPreferenceChangeListener(activityListener);
        // From here on acceptToS and declineToS only log a warning.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void acceptToS() {
        storeAgreement(true);
    }

    public static void declineToS() {
        storeAgreement(false);
    }

    /**
     * Writes the flags that Rayobyte's acceptAgreement and declineAgreement write, with the time
     * of the choice in seconds. Without a running service there is nothing to write through.
     */
    private static void storeAgreement(boolean agreed) {
        if (instance == null) {
            Log.w("proxy_service", "agreement not stored: the service is not running");
            return;
        }
        // All three flags take the same value, so declining also clears the enabled and device
        // flags. A choice at 1,700,000,000,500 ms stores 1,700,000,000.
        instance.preferences.edit()
                .putBoolean("proxy_preferences_agreement_status", agreed)
                .putBoolean("proxy_preferences_enabled", agreed)
                .putBoolean("proxy_preferences_earn_device_active", agreed)
                .putLong("proxy_preferences_timestamp_of_last_tos", new Date().getTime() / 1000)
                .apply();
    }

    private void startInForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0. Creating the same channel on every start
        // keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.proxy_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentText(getString(R.string.proxy_notification_text))
                .setOngoing(true)
                .build();
        // The same id on every start replaces the notification instead of adding one.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The charging flag counts a full battery on the charger as charging.
     */
    private void updateBattery(Intent battery) {
        batteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent with a strict bound. Level 26 of 100 passes, 25 of 100 fails, and 51 of
        // 200 gives 25 and fails. A scale of 0 gives false, and a missing level reads 0 and gives
        // false.
        Rayobyte.IsBatteryMoreThan25 = scale > 0 && level * 100 / scale > 25;
        boolean charging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
        preferences.edit().putBoolean("proxy_preferences_battery_charging", charging).apply();
    }

    private void updateNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as not unmetered.
        boolean unmetered = active != null && active.isConnected() && !cm.isActiveNetworkMetered();
        preferences.edit().putBoolean("proxy_preferences_network_unmetered", unmetered).apply();
    }
}
