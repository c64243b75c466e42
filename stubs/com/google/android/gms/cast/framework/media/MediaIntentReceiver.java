// Stand-in for the Cast framework: the actions the cast media notification's buttons send.
package com.google.android.gms.cast.framework.media;

public class MediaIntentReceiver {

    public static final String ACTION_REWIND = MediaIntentReceiver.class.getName() + ".REWIND";
    public static final String ACTION_TOGGLE_PLAYBACK = MediaIntentReceiver.class.getName() + ".TOGGLE_PLAYBACK";
    public static final String ACTION_FORWARD = MediaIntentReceiver.class.getName() + ".FORWARD";
    public static final String ACTION_STOP_CASTING = MediaIntentReceiver.class.getName() + ".STOP_CASTING";
}
