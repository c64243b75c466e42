// Stand-in for the YouTube player API: the base of an activity that shows a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
