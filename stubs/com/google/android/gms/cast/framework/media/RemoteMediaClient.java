// Stand-in for the Cast framework: the player of a cast session; no cast device is rebuilt, so a load is only logged.
package com.google.android.gms.cast.framework.media;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

public class RemoteMediaClient {

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
        Log.i("RemoteMediaClient", "load " + mediaInfo);
    }
}
