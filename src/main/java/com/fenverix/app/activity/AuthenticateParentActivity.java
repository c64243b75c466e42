/*
 * Only inflates the activity_authenticate_parent layout; the class declares no fields, listeners
 * or other behaviour.
 */
package com.fenverix.app.activity;

import android.os.Bundle;

import com.fenverix.app.R;

import androidx.appcompat.app.AppCompatActivity;

public class AuthenticateParentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_parent);
    }
}
