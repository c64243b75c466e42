/*
 * Mirrors the activity's pause and resume onto the stored running flag through a Rayobyte built
 * with preferences only. No dialog, listener or service start comes from this class.
 */
package io.rentatia.sdk;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import androidx.appcompat.app.AppCompatActivity;

@Keep
public class RayobyteActivity extends AppCompatActivity {
    public Rayobyte rayobyte;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onResume and onPause, so the field is set by the
        // time they use it.
        rayobyte = new Rayobyte(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("LifeCycle", "RayobyteActivity : onPause");
        rayobyte.pauseService();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LifeCycle", "RayobyteActivity : onResume()");
        rayobyte.resumeService();

    }
}
