/*
 * Declares one int constant inside a nested holder class; its value equals the altids holder's
 * constant.
 */
package app.ijkplayer.ids;

public final class IjkPlayerIds
{
    public static final class DummyIdHolder
    {
        public static final int ijkplayer_dummy = 2131886257;
    }
}
