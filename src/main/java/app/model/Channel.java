package app.model;

import java.io.Serializable;

/**
 * One stream link of a channel, as stored in tbl_streams. The token is the resolver's link type;
 * the stream referer and user agent go with the requests that resolve the link, the referer, user
 * agent and extra headers to the player. Serializable so a player screen can take it as an intent
 * extra.
 */
public class Channel implements Serializable {

    /**
     * No serialVersionUID is declared; changing the fields changes the computed one, so older
     * serialized copies no longer read back.
     */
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
    /**
     * Not set by the long constructor; it stays 0 unless setChannelId is called.
     */
    private int channelId;

    public Channel() {
    }

    /**
     * Arguments map to fields by position; referer and userAgent here are the stream values, not
     * the player ones.
     */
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

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Kept as an int; this class places no range on it.
     */
    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * The stream referer lives under getStreamReferer; getReferer returns the player's referer, a
     * different field.
     */
    public String getStreamReferer() {
        return referer;
    }

    public void setStreamReferer(String referer) {
        this.referer = referer;
    }

    public String getStreamUserAgent() {
        return userAgent;
    }

    public void setStreamUserAgent(String userAgent) {
        this.userAgent = userAgent;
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

    /**
     * The user agent handed to the player.
     */
    public String getUserAgent() {
        return playerUserAgent;
    }

    public void setPlayerUserAgent(String playerUserAgent) {
        this.playerUserAgent = playerUserAgent;
    }

    /**
     * The extra headers handed to the player, as comma-separated name,value pairs.
     */
    public String getExtraHeaders() {
        // For example "X-A,1,X-B,2" stands for the two headers X-A: 1 and X-B: 2.
        return playerHeaders;
    }

    public void setPlayerHeaders(String playerHeaders) {
        this.playerHeaders = playerHeaders;
    }

    /**
     * Comma-separated per-player flags, indexed as PlayerDispatcher numbers the players; "0"
     * means the player cannot take this link.
     */
    public String getPlayerCompatibility() {
        // For example "1,0,1" offers players 0 and 2; SelectionDialog offers no player past the
        // last flag.
        return playerCompatibility;
    }

    public void setPlayerCompatibility(String playerCompatibility) {
        this.playerCompatibility = playerCompatibility;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
