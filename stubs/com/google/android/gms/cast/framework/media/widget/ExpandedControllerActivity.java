// Stand-in for the Cast framework: the expanded cast-controls screen; no cast device is rebuilt, so it has no session to control.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
