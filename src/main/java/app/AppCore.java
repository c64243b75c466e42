package app;

/**
 * The core that jobs hand their requests to.
 */
public interface AppCore {
    /**
     * ReportJob calls this on the job's thread, SendJob on its executor.
     */
    void processRequest(Request request);
}
