package com.fenverix.app.activity;

import static com.fenverix.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.core.ConsentPrefs;
import backend.BackendServer;

/** Job 16: the channel request from the main menu, posted with the user id and the Referer the backend checks; its answer shown. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRequestTest {

    @Test
    public void theTypedChannelIsPostedAndTheAnswerShown() throws Exception {
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        // A fixed ANDROID_ID makes the user_id on the stored request predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.progressBar.getVisibility() == View.GONE);
        int before = BackendServer.getRequests().size();

        // sent with no name, the backend refuses it
        assertEquals("The request could not be sent", send(main, ""));
        assertEquals(before, BackendServer.getRequests().size());

        String answer = send(main, "Sky Arena");
        // The running count depends on earlier tests in the same JVM, so both "request" and
        // "requests" are allowed.
        assertTrue(answer, answer.matches("Request for Sky Arena received \\(\\d+ requests? so far\\)"));
        List<Map<String, Object>> stored = BackendServer.getRequests();
        assertEquals("Sky Arena", stored.get(stored.size() - 1).get("channel_name"));
        assertEquals("a1b2c3d4", stored.get(stored.size() - 1).get("user_id"));
    }

    private static String send(MainActivity main, String name) {
        // Fires the menu item directly, without opening the overflow menu.
        shadowOf(main).clickMenuItem(R.id.menu_request);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        // Clears earlier toasts, so the wait below returns only this send's answer.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // Returns null when the tree has no EditText.
        return null;
    }
}
