// Stand-in for Vungle: how an ad is to be played.
package com.vungle.warren;

public class AdConfig {

    public static final int AUTO_ROTATE = 2;

    private boolean muted;
    private int adOrientation = AUTO_ROTATE;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
