// Stand-in for the Cast framework: a source of sessions beyond the default cast one.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
