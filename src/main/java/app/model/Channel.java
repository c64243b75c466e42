package app.model;

import java.io.Serializable;

/**
 * One stream link of a channel, as stored in tbl_streams. The url is read through getName and
 * getEncodedName, the token (the resolver's link type) through getSortOrder, the quality through
 * getStreamUrl, the stream referer and user agent through getLogoUrl and getGroup. The player
 * referer, user agent and headers are read through getThumbnail/getReferer,
 * getEpgId/getUserAgent and getStreamKey/getExtraHeaders, the player compatibility flags through
 * getSchedule. Serializable so a player screen can take it as an intent extra.
 */
public class Channel implements Serializable {

    private int id;
    private String url;
    private int token;
    private String quality;
    private String referer;
    private String userAgent;
    private String playerReferer;
    private String playerUserAgent;
    private String playerCompatibility;
    private String playerHeaders;
    private int priority;
    private int channelId;

    public Channel() {
    }

    public Channel(int id, String url, int token, String quality, String referer, String userAgent,
                   String playerReferer, String playerUserAgent, String playerCompatibility,
                   String playerHeaders, int priority) {
        this.id = id;
        this.url = url;
        this.token = token;
        this.quality = quality;
        this.referer = referer;
        this.userAgent = userAgent;
        this.playerReferer = playerReferer;
        this.playerUserAgent = playerUserAgent;
        this.playerCompatibility = playerCompatibility;
        this.playerHeaders = playerHeaders;
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public void setStreamId(int id) {
        this.id = id;
    }

    public String getName() {
        return url;
    }

    public String getEncodedName() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSortOrder() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getStreamUrl() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getLogoUrl() {
        return referer;
    }

    public void setLogoUrl(String referer) {
        this.referer = referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getGroup() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getThumbnail() {
        return playerReferer;
    }

    /**
     * The referer handed to the player.
     */
    public String getReferer() {
        return playerReferer;
    }

    public void setPlayerReferer(String playerReferer) {
        this.playerReferer = playerReferer;
    }

    public String getEpgId() {
        return playerUserAgent;
    }

    /**
     * The user agent handed to the player.
     */
    public String getUserAgent() {
        return playerUserAgent;
    }

    public void setPlayerUserAgent(String playerUserAgent) {
        this.playerUserAgent = playerUserAgent;
    }

    public String getStreamKey() {
        return playerHeaders;
    }

    /**
     * The extra headers handed to the player, as comma-separated name,value pairs.
     */
    public String getExtraHeaders() {
        return playerHeaders;
    }

    public void setPlayerHeaders(String playerHeaders) {
        this.playerHeaders = playerHeaders;
    }

    /**
     * Comma-separated per-player flags, indexed as PlayerDispatcher numbers the players; "0"
     * means the player cannot take this link.
     */
    public String getSchedule() {
        return playerCompatibility;
    }

    public void setSchedule(String playerCompatibility) {
        this.playerCompatibility = playerCompatibility;
    }

    public void setPlayerCompatibility(String playerCompatibility) {
        this.playerCompatibility = playerCompatibility;
    }

    public int getPriority() {
        return priority;
    }

    public void setLinkPriority(int priority) {
        this.priority = priority;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
