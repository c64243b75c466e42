package app.download;

/**
 * Knows which assets have finished downloading.
 */
public interface DownloadManager {
    /**
     * ReportJob reschedules, rather than fails, while this returns false for an id.
     */
    boolean isDownloaded(String id);
}
