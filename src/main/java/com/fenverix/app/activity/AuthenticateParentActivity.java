package com.fenverix.app.activity;

import android.os.Bundle;

import com.fenverix.app.R;

import f.c.b.e_2;

/**
 * Only sets its layout; all behaviour comes from the layout and the base class.
 */
public class AuthenticateParentActivity extends e_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_parent);
    }
}
