package com.fenverix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests share: the backend stand-in, the providers a device installs, waiting and reading a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in on the port the app's setting R.string.config_url names (once per JVM) and installs the providers. */
    public static void startApp() throws IOException {
        BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort());
        installProviders();
        // What a device has and Robolectric lacks: a package signed with a self-signed certificate
        // (the events and relay requests send its hash) and the runtime's http.agent (the resolver
        // sends it as its user agent).
        byte[] certificate = TestSupport.class.getResourceAsStream("/signing-cert.der").readAllBytes();
        // This edits the shadow package manager's own record, so later lookups of the package's
        // signatures see this certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.fenverix.app").signatures = new Signature[]{new Signature(certificate)};
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Pixel Build/AP3A)");
    }

    /** What Android does at start from the manifest and Robolectric does not: Picasso.get() needs its provider. */
    public static void installProviders() {
        // The authority is the one the Picasso library registers: the application id followed by
        // ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenverix.app.com.squareup.picasso");
    }

    /** Runs the main looper (and lets network threads answer) until the condition holds; fails after 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time. The looper time that idleFor advances does not count
        // toward the 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Moves the simulated clock 100 ms and runs what falls due. The real sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels do not appear as "" entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
