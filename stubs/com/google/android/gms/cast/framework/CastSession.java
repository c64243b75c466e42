// Stand-in for the Cast framework: a session with a cast device and its media player.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastSession extends Session {

    public abstract RemoteMediaClient getRemoteMediaClient();
}
