package app.download;

import com.vungle.warren.VungleApiClient;

import app.Request;

/**
 * Loads an asset by id through the api client and builds the report request for it.
 */
public interface AssetLoader {
    /**
     * Returns false when the asset could not be loaded now.
     */
    boolean load(String id, VungleApiClient apiClient);

    /**
     * ReportJob and SendJob hand the returned request straight to AppCore.processRequest.
     */
    Request getReport(String id);
}
