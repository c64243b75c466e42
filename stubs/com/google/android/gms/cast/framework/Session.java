// Stand-in for the Cast framework: a session with a cast device.
package com.google.android.gms.cast.framework;

public abstract class Session {

    public abstract boolean isConnected();
}
