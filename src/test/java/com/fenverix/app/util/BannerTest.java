package com.fenverix.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: Banner's Base64 helpers that the stream requests use. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void base64HelpersEncodeAndSkipTheirPrefix() {
        // The encoded text keeps a trailing newline.
        assertEquals("aHR0cDovLzEyNy4wLjAuMTo4MTEyL2xpdmUubTN1OA==\n", Banner.base64Encode("http://127.0.0.1:8112/live.m3u8"));
        // Surrounding whitespace is trimmed and the prefix "xyz" is skipped before decoding.
        assertEquals("Arena", Banner.decodeBase64Trimmed(" xyzQXJlbmE=\n"));
    }
}
