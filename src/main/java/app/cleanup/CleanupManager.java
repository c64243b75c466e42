package app.cleanup;

/**
 * Removes what is no longer needed; CleanupJob runs it.
 */
public interface CleanupManager {
    /**
     * Returns nothing, so CleanupJob gets no result from it to act on.
     */
    void cleanup();
}
