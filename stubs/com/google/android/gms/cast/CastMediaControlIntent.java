// Stand-in for the Cast SDK's receiver ids: the default media receiver, which plays the URL it is sent.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";
}
