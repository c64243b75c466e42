package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.ConsentPrefs;
import io.rentatia.sdk.ForegroundService;

/** Job 1: the first start asks for consent on AgreementActivity; later starts go straight home. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /** Starts the launcher the first time, returning the agreement screen it opens with the SDK's service running. */
    private AgreementActivity firstStart() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start MainActivity finishes and hands over to AgreementActivity.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        // The SDK starts its service; Robolectric does not create started services, so it is created here as Android would.
        Intent service = shadowOf(app).getNextStartedService();
        // Flags 0, start id 1, as for a first start of the service.
        Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1);
        return agreement;
    }

    @Test
    public void firstStartShowsAgreementAndAcceptThenLaterStartsGoHome() {
        AgreementActivity agreement = firstStart();
        // The start button stays hidden while the popup first shows.
        assertEquals(View.INVISIBLE, agreement.startButton.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.license_popup2_text)));

        // Two seconds of looper time is enough for the start button to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, agreement.startButton.getVisibility());
        assertTrue(TestSupport.texts(agreement.textLayout).contains(app.getString(R.string.agreement_text)));

        // Accepting closes the popup. Consent is saved only when the start button is pressed.
        dialog.findViewById(R.id.license_popup2_accept).performClick();
        assertFalse(dialog.isShowing());
        agreement.startButton.performClick();
        assertTrue(ConsentPrefs.isAgreed(app));
        assertTrue(agreement.isFinishing());
        Intent home = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // On a later start MainActivity stays open, starts nothing and shows the home pager.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.findViewById(R.id.pager_main).isShown());
    }

    @Test
    public void declinedAgreementStillOpensHomeWithoutConsent() {
        AgreementActivity agreement = firstStart();
        // Declining still lets the start button open home, but consent stays unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.license_popup2_decline).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        agreement.startButton.performClick();
        assertFalse(ConsentPrefs.isAgreed(app));
        assertEquals(MainActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }
}
