package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenverix.app.util.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: the stream decoders' drop offsets, the request tokens, Checksum's fallback and Codec's pass-through values. */
@RunWith(RobolectricTestRunner.class)
public class LinkUtilsTest {

    final Context context = RuntimeEnvironment.getApplication();

    // 100 distinct characters, so each dropped position shows.
    static final String TEXT;
    static {
        StringBuilder text = new StringBuilder();
        // The characters run from '!' (33) to 33 + 99 = 132.
        for (int i = 0; i < 100; i++) text.append((char) ('!' + i));
        TEXT = text.toString();
    }

    static String without(int... positions) {
        StringBuilder out = new StringBuilder(TEXT);
        // Deletions happen one after another on the already shortened text. Callers list positions
        // highest first so that each one names a place in the full TEXT.
        for (int position : positions) out.deleteCharAt(position);
        return out.toString();
    }

    // The number a token spells: each digit is followed by its own index.
    static long untoken(String token) {
        StringBuilder digits = new StringBuilder();
        int at = 0;
        // Example: "1021" reads digit 1 with index 0, then digit 2 with index 1, and spells 12. A
        // missing or wrong index fails the assert.
        for (int i = 0; at < token.length(); i++) {
            digits.append(token.charAt(at++));
            String index = String.valueOf(i);
            assertTrue(token, token.startsWith(index, at));
            at += index.length();
        }
        return Long.parseLong(digits.toString());
    }

    @Test
    public void eachDecoderDropsItsCharactersAtItsOffsets() {
        // The surrounding space and newline are trimmed before the four characters are dropped.
        assertEquals(without(65, 57, 49, 43), LinkUtils.encodeLink(context, " " + TEXT + "\n"));
        assertEquals(without(63, 53, 43, 33), LinkEncoder.encodeLink(context, TEXT));
        assertEquals(without(64, 53, 42, 33), StringDecoder.decodeString(context, TEXT));
        // buildQuery starts its result with "?" and trims the trailing space.
        assertEquals("?" + without(92, 85, 78, 71), UrlBuilder.buildQuery(context, TEXT + " ", 5));
    }

    @Test
    public void tokensSpellTheTimeAndChecksumFallsBack() {
        long now = System.currentTimeMillis();
        long minute = untoken(LinkUtils.buildSeededToken(1234567)) ^ 1234567;
        // XOR with the seed gives back a time in whole seconds rounded to a minute, so it is a
        // multiple of 60 within a minute of now.
        assertEquals(0, minute % 60);
        assertTrue(Math.abs(now / 1000 - minute) <= 60);
        // XOR with the constant, then subtracting 1825, gives back the current time in
        // milliseconds, taken at most 5 s after now.
        long millis = (untoken(LinkUtils.buildTimeToken(new Checksum("12", 0))) ^ 0x1010024L) - 1825;
        assertTrue(millis >= now && millis - now < 5000);

        assertEquals(20, new Checksum("12", 9).getChecksum());
        // With an empty checksum string, the fallback token spells the same minute as
        // buildSeededToken with the same seed.
        long fallback = untoken(Banner.getFallbackToken(new Exception(), new Checksum("", 1234567))) ^ 1234567;
        // the same minute, or the next one if a minute boundary fell between the two calls
        assertTrue(fallback == minute || fallback == minute + 60);
    }

    @Test
    public void codecPassesItsPlaceholdersThroughAndDecodesTheRest() {
        // These placeholders come back as they are instead of being decoded.
        for (String kept : new String[]{"", "0", "null", "1,1,1,1,1,1,1,1,1"}) {
            assertEquals(kept, Codec.revealIfEncoded(kept));
        }
        // Input that is not Base64 gives an empty string rather than an exception.
        assertEquals("", Codec.revealIfEncoded("not base64!"));
        assertEquals("Arena", Codec.decodeBase64(" sQXJlbmE= "));
        assertEquals("", Codec.decodeBase64(""));
    }
}
