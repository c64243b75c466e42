package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;

import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 17: the parent screen shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateParentActivityTest {

    @Test
    public void showsItsLayout() {
        AuthenticateParentActivity screen = Robolectric.buildActivity(AuthenticateParentActivity.class).setup().get();
        // Reading under android.R.id.content leaves out the window's title bar, so only the
        // layout's own texts are counted.
        assertEquals(Collections.singletonList("Parental authentication"),
                TestSupport.texts(screen.findViewById(android.R.id.content)));
    }
}
