// Stand-in for the Cast framework: no cast device is rebuilt, so there is never a current session.
package com.google.android.gms.cast.framework;

public class SessionManager {

    public CastSession getCurrentCastSession() {
        return null;
    }
}
