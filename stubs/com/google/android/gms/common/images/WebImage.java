// Stand-in for the Play services WebImage: an image address handed to the cast metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
