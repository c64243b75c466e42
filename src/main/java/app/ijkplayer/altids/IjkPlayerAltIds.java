/*
 * Declares one int constant inside a nested holder class, with no behavior.
 */
package app.ijkplayer.altids;

public final class IjkPlayerAltIds
{
    public static final class DummyAltIdHolder
    {
        public static final int ijkplayer_dummy = 2131886257;
    }
}
