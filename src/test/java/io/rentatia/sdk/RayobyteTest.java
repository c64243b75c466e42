package io.rentatia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 15: the proxy SDK's agreement, status report, pause/resume, revoke, stop and boot restart, shared data and remote config. */
@RunWith(RobolectricTestRunner.class)
public class RayobyteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<String> reports = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test gets its own resumed host activity.
     */
    private final ActivityController<RayobyteActivity> host = Robolectric.buildActivity(RayobyteActivity.class).setup();
    private ServiceController<ForegroundService> service;

    private Rayobyte start() {
        Rayobyte rayobyte = new Rayobyte(host.get(), "key", new Rayobyte.StatusListener() {
            @Override
            public void onSuccess() {
                reports.add("ok");
            }

            @Override
            public void onError(String message) {
                reports.add(message);
            }
        });
        // Robolectric only records startForegroundService, so the intent is handed to the service
        // here.
        runStartedServices();
        return rayobyte;
    }

    /** What Android does with startForegroundService and Robolectric does not: hands each intent to the (created) service. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(ForegroundService.class.getName(), intent.getComponent().getClassName());
            // One service instance takes every intent until it stops itself, as a running service
            // does on Android.
            if (service == null) service = Robolectric.buildService(ForegroundService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
            // A service that called stopSelf is destroyed and the field cleared, so tests can
            // assert null after a stop.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    /** The report the listener gets once the status checks run (2 s after each change). */
    private String reportAfter(boolean server, boolean unmetered, boolean charging) {
        // apply() updates the in-memory preferences at once, so the next status check sees these
        // values.
        prefs.edit().putBoolean("proxy_preferences_service_is_connected_to_server", server)
                .putBoolean("proxy_preferences_network_unmetered", unmetered)
                .putBoolean("proxy_preferences_battery_charging", charging).apply();
        // Clearing first makes the returned value the newest report. With no report within 2 s,
        // the get below throws.
        reports.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return reports.get(reports.size() - 1);
    }

    private void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        runStartedServices();
    }

    @Test
    public void acceptedAgreementReportsStatusAndStoresRemoteConfig() {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Before the agreement is accepted, the status check reports this failure.
        assertEquals("User agreement failure", reports.get(reports.size() - 1));
        // The remote-config values in force are stored for the service.
        SharedPrefranceChecker checker = new SharedPrefranceChecker(app);
        assertTrue(checker.mshared.contains(SharedPrefranceChecker.prefAmountOfSockets));
        assertEquals(90, checker.loadAmountOfSockets());
        assertEquals(Long.valueOf(1310720), checker.loadBandwidthLimitation());
        assertTrue(checker.loadprefServerAddressesList().contains("eu.residential.example"));

        tap(R.id.license_popup2_accept);
        assertTrue(prefs.getBoolean("proxy_preferences_agreement_status", false));
        assertTrue(prefs.getBoolean("proxy_preferences_enabled", false));
        assertTrue(prefs.getBoolean("proxy_preferences_earn_device_active", false));
        assertTrue(prefs.getLong("proxy_preferences_timestamp_of_last_tos", 0) > 0);
        assertNotNull(service);

        assertEquals("ok", reportAfter(true, true, true));
        // Each failure text ends with a space, and several are joined by newlines in the order
        // server, Wifi, battery. A single failure has no newline.
        assertEquals("Server connection failure \nWifi connection failure \nBattery charging or Battery > 25% failure ",
                reportAfter(false, false, false));
        assertEquals("Wifi connection failure ", reportAfter(true, false, true));
        assertEquals("Battery charging or Battery > 25% failure ", reportAfter(true, true, false));

        // Once agreed, a later start does not ask again.
        Dialog asked = ShadowDialog.getLatestDialog();
        start();
        // The same dialog object means the second start showed no new dialog.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pauseResumeFollowTheAgreement() {
        start();
        host.pause();
        assertFalse(prefs.getBoolean("proxy_preferences_activity_is_running", true));
        // The static flag follows the preference, for the service to read.
        assertFalse(ForegroundService.activityRunning);
        host.resume();
        assertTrue(prefs.getBoolean("proxy_preferences_activity_is_running", false));
        assertTrue(ForegroundService.activityRunning);
        tap(R.id.license_popup2_accept);
        // With the agreement given, a paused host still counts as running.
        host.pause();
        // Once the agreement is given, pause no longer clears the running flag.
        assertTrue(prefs.getBoolean("proxy_preferences_activity_is_running", false));
    }

    @Test
    public void declineStopsServiceAndBootRestartsItOnlyUntilStopped() {
        BootCompletedReceiver boot = new BootCompletedReceiver();
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Before any decline, a boot starts the service.
        assertNotNull(shadowOf(app).getNextStartedService());

        start();
        tap(R.id.license_popup2_decline);
        assertFalse(prefs.getBoolean("proxy_preferences_agreement_status", true));
        assertFalse(prefs.getBoolean("proxy_preferences_enabled", true));
        // This flag is what makes the later boot start nothing.
        assertTrue(prefs.getBoolean("proxy_preferences_should_not_start", false));
        assertNull(service);
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void revokeHidesDialogUntilOfferedAgain() {
        Rayobyte rayobyte = start();
        tap(R.id.license_popup2_accept);
        Dialog accepted = ShadowDialog.getLatestDialog();
        rayobyte.revokeAgreement();
        runStartedServices();
        assertFalse(rayobyte.getUserAgreementStatus());
        // The confirm flag stays set until the dialog is offered and accepted again.
        assertTrue(prefs.getBoolean(Rayobyte.PREFERENCES_REVOKE_CONFIRM, false));
        assertNull(service);

        // A revoked agreement is not asked for again at the next start.
        Rayobyte next = start();
        // While the revoke flag is set, a start shows no dialog. Only
        // showAgreementDialogAfterRevoke asks again.
        assertSame(accepted, ShadowDialog.getLatestDialog());
        next.showAgreementDialogAfterRevoke();
        runStartedServices();
        tap(R.id.license_popup2_accept);
        assertTrue(next.getUserAgreementStatus());
        assertFalse(prefs.getBoolean(Rayobyte.PREFERENCES_REVOKE_CONFIRM, true));
    }

    @Test
    public void sharedDataAddsBothDirections() {
        prefs.edit().putLong("proxy_preferences_proxy_client_to_webserver", 1500)
                .putLong("proxy_preferences_webserver_to_proxy_client", 2500).apply();
        // 1500 + 2500 = 4000: both traffic directions are added.
        assertEquals(4000, new Rayobyte(app).sharedData());
    }
}
