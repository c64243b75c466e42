package app.analytics;

/**
 * Holds tracked events until AnalyticsJob sends them.
 */
public interface AnalyticsTracker {
    /**
     * Sends the events held so far; returns false when they could not be sent and stay held.
     */
    boolean flush();
}
