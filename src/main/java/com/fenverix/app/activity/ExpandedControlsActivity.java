package com.fenverix.app.activity;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The cast controls screen that CastOptionsProvider names for the cast notification and the
 * expanded controller; the cast framework's own screen does all the work.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
