/*
 * Restarts ForegroundService after this broadcast arrives unless a stored stop flag says not to.
 * It reads "proxy_preferences_should_not_start" from the default shared preferences, which
 * Rayobyte.stopService sets to true. A missing flag counts as false, so the service is started.
 */
package io.rentatia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;

public class BootCompletedReceiver extends BroadcastReceiver {

    public BootCompletedReceiver()
    {
        Log.d("proxy_boot_completed", "constructor");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("proxy_boot_completed", "onReceive");

        // Uses the application context's default preferences, the same file Rayobyte writes, so a
        // stop recorded there is seen here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean shouldNotStart = preferences.getBoolean("proxy_preferences_should_not_start", false);

        Log.d("proxy_boot_completed", "shouldNotStart == " + shouldNotStart);

        if (shouldNotStart)
        {
            Log.d("proxy_boot_completed", "skipping ForegroundService start because PREFERENCES_SHOULD_NOT_START_ON_BOOT");
        }
        else
        {
            Intent startIntent = new Intent(context, ForegroundService.class);
            // ContextCompat calls startForegroundService on API 26 and later and startService on
            // older levels.
            ContextCompat.startForegroundService(context, startIntent);
            Log.d("proxy_boot_completed", "started ForegroundService");
        }
    }
}
