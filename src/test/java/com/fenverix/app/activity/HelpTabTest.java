package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ConsentPrefs;

/** Job 8: the Help tab shows the help text with its links. */
@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {

    @Test
    public void helpTabShowsTextWithLinks() throws Exception {
        TestSupport.startApp();
        // Marks consent as shown, so MainActivity stays open instead of finishing into
        // AgreementActivity as it does on a first start.
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 is Help. The assertion below checks that the pager followed the tab, not just that
        // the tab looks selected.
        main.tabLayout.getTabAt(4).select();
        // Runs the page change the tab selection posts, so the pager's current item is read after
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.tab_help), main.tabLayout.getTabAt(main.viewPager.getCurrentItem()).getText());

        TextView help = main.findViewById(R.id.tv_help);
        assertTrue(help.isShown());
        String text = help.getText().toString();
        assertTrue(text, text.startsWith("Watching a channel") && text.contains("Pick a category, then tap a channel."));
        assertTrue(text, text.contains("MX Player or VLC."));
        // Links are checked in the order getSpans returns them: the first player, then the second.
        URLSpan[] links = ((Spanned) help.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", links[0].getURL());
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc", links[1].getURL());
        // Without LinkMovementMethod the links still show but a tap on them does nothing.
        assertTrue(help.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
    }
}
