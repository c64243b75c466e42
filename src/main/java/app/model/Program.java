package app.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One scheduled event: its date key, title, type, start and end in epoch milliseconds and the hosts
 * that carry it, and its status text ("LIVE", "UPCOMING", "MATCH OVER", "Starts in ...").
 */
public class Program {

    private final String date;
    private final String title;
    private final String type;
    private final long start;
    private final long end;
    /**
     * Stored as given, not copied.
     */
    private final ArrayList<Host> hosts;
    private final boolean is24Hour;
    /**
     * Starts empty; only setStatus changes it, and the constructor never computes it.
     */
    private String status = "";

    public Program(String date, String title, String type, long start, long end, ArrayList<Host> hosts, boolean is24Hour) {
        this.date = date;
        this.title = title;
        this.type = type;
        this.start = start;
        this.end = end;
        this.hosts = hosts;
        this.is24Hour = is24Hour;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The event type, for example the league.
     */
    public String getType() {
        return type;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public ArrayList<Host> getHosts() {
        return hosts;
    }

    /**
     * Start and end in local time, for example "18:30 – 20:15", or "06:30 PM – 08:15 PM" when the
     * device does not use the 24-hour clock.
     */
    public String getTimeRange() {
        // A new format on each call, so no SimpleDateFormat is shared between threads. Locale.US
        // keeps AM and PM in English; times use the default timezone, so 17:30 UTC shows as 18:30
        // at UTC+1.
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm a", Locale.US);
        return format.format(start) + " – " + format.format(end);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
