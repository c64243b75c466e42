// Stand-in for the Cast framework: how a cast device is to load a media item.
package com.google.android.gms.cast;

public class MediaLoadOptions {

    private final boolean autoplay;

    private MediaLoadOptions(Builder builder) {
        this.autoplay = builder.autoplay;
    }

    public static class Builder {
        private boolean autoplay = true;

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return new MediaLoadOptions(this);
        }
    }
}
