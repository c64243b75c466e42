/*
 * Shows a consent screen: it marks the screen as shown right away, builds the SDK client, whose
 * status listener only logs success or errors, and reveals the text and start button after two
 * seconds. Tapping start saves whether the SDK reports the user's agreement, then opens
 * MainActivity and finishes this screen.
 */
package com.fenverix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenverix.app.R;

import app.core.ConsentPrefs;

import io.rentatia.sdk.Rayobyte;
import io.rentatia.sdk.RayobyteActivity;

public class AgreementActivity extends RayobyteActivity {

    public Rayobyte rayobyte;
    public Button startButton ;
    public LinearLayout textLayout;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        textLayout = findViewById(R.id.textLayout);
        startButton = findViewById(R.id.btn_start);

        // Stored as soon as the screen is created, so the screen counts as shown even if the user
        // leaves without tapping start.
        ConsentPrefs.setConsentShown(this, true);
        rayobyte = new Rayobyte(AgreementActivity.this, "YOUR_RAYOBYTE_API_KEY", new Rayobyte.StatusListener() {
            @Override
            public void onSuccess() {
                Log.i("mytag","Connect Successfully");
            }

            @Override
            public void onError(String message) {
                Log.i("mytag","Error : "+ message);
            }
        });

        // The no-argument Handler binds to the looper of the thread running onCreate, so both
        // views become visible on that thread 2000 ms later.
        new Handler().postDelayed(() -> {
            textLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
        }, 2000);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved agreement always mirrors the SDK status at the moment of the tap,
                // overwriting any earlier value with true or false.
                if(rayobyte.getUserAgreementStatus())
                {
                    ConsentPrefs.setAgreed(AgreementActivity.this, true);
                }
                else
                {
                    ConsentPrefs.setAgreed(AgreementActivity.this, false);
                }
                startActivity(new Intent(AgreementActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
            }

        });

    }
}
