/*
 * Persists the app's configuration and small counters in the default SharedPreferences, one short
 * key per value. The JSON constructor is the bulk loader: it decodes each field of a config object
 * through TextBuffer.decode and writes it through a setter, while the plain constructor only opens
 * the store for later reads. Getters return a fixed default when a key was never written, and the
 * URL getters append an endpoint path to the stored base URL. Writes use apply(), so readers see
 * them at once and they reach disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenverix.app.util.Banner;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    public final SharedPreferences preferences;
    public final Context context;

    /**
     * Opens the store without writing anything; every getter falls back to its default until the
     * JSON constructor or a setter has run.
     */
    public AppPreferences(Context context) {
        this.context = context;
        // The default store is shared by the whole app, so these keys sit alongside any other
        // default preferences it writes.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each object.get throws JSONException when its key is absent, and the numeric fields throw
     * NumberFormatException if the decoded text is not a number; either aborts the constructor
     * midway, leaving the fields before it already written.
     */
    public AppPreferences(Context context, JSONObject object) throws JSONException {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Of all the fields loaded here, the app key alone goes through CipherUtil before storage;
        // see setEncodedAppKey.
        setEncodedAppKey(TextBuffer.decode(context, object.get("QXJxH1fvqqXejJ7s").toString()));
        setPin(TextBuffer.decode(context, object.get("UGFXNTJZWEJ3WTJs").toString()));
        setDlSlot28(TextBuffer.decode(context, object.get("Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw").toString()));
        setDlSlot29(TextBuffer.decode(context, object.get("Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz").toString()));
        setDlSlot30(TextBuffer.decode(context, object.get("Y2hlaWxlYWRoX29yX3RlZXMw").toString()));
        setDlSlot31(TextBuffer.decode(context, object.get("bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw").toString()));
        setDlSlot32(TextBuffer.decode(context, object.get("dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw").toString()));
        setDlSlot34(TextBuffer.decode(context, object.get("ZGVjcnlwdGV1cl9MaWVu").toString()));
        setDlSlot35(TextBuffer.decode(context, object.get("aW5rMzVfZGVzeGlmcmFkb3Iw").toString()));
        setDlSlot55(TextBuffer.decode(context, object.get("ZGVraWZyaWxvX2xpZ2lsbzAw").toString()));
        setDlSlot45(TextBuffer.decode(context, object.get("bmdhZGVrcmlwUGF0YWxpbmFzazQ1").toString()));
        setContactEmail(TextBuffer.decode(context, object.get("cmFkaWtpc19NZWRpYTAw").toString()));
        setContactRecovery(TextBuffer.decode(context, object.get("SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw").toString()));
        setShareMessage(TextBuffer.decode(context, object.get("cmhhbm51X05lZ2Vz").toString()));
        setSlot21(TextBuffer.decode(context, object.get("Y2FsYWFtb19pa3Mw").toString()));
        setSlot22(TextBuffer.decode(context, object.get("dG9jeW5fYmFpczAw").toString()));
        setSlot23(TextBuffer.decode(context, object.get("dGhlX3RlYXMw").toString()));
        setSlot25(TextBuffer.decode(context, object.get("aXRob2toZW5pX3BhaHMw").toString()));
        setSlot28(TextBuffer.decode(context, object.get("Y29udGFkb3JfYWhpczAw").toString()));
        setSlot29(TextBuffer.decode(context, object.get("YmVsaXJ0ZWNfb250aXMw").toString()));
        setSlot30(TextBuffer.decode(context, object.get("cG9udHNvX3Rlc3Mw").toString()));
        setSlot31(TextBuffer.decode(context, object.get("bmFic2FuYV9pa2l0czAw").toString()));
        setSlot32(TextBuffer.decode(context, object.get("bWFya2llcmlzX2J0aXMw").toString()));
        setSlot33(TextBuffer.decode(context, object.get("ZmFtYW50YXJhbmFfdGF0aTAw").toString()));
        setSlot38(TextBuffer.decode(context, object.get("YmVsZ2lfMzgw").toString()));
        setSlot44(TextBuffer.decode(context, object.get("YmVsa2lpdW1uXzk2").toString()));
        setSlot47(TextBuffer.decode(context, object.get("cGVyZmVrdHVyXzQ3").toString()));
        setSlot48(TextBuffer.decode(context, object.get("Ym9ya3lsd3VyXzQ4").toString()));
        setSlot51(TextBuffer.decode(context, object.get("cHJlZmVjdHVyZTUx").toString()));
        setSlot52(TextBuffer.decode(context, object.get("d2lsYXlhaDUx").toString()));
        setSlot53(TextBuffer.decode(context, object.get("emtvcmVjaHRvazg2").toString()));
        setSlot54(TextBuffer.decode(context, object.get("Ym9rYXJpc2hvbDc3").toString()));
        // Both uBP and the base URL come from the same JSON entry, but only the base URL copy goes
        // through setBaseUrl's scheme check.
        setUbp(TextBuffer.decode(context, object.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setBaseUrl(TextBuffer.decode(context, object.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setWebsite(TextBuffer.decode(context, object.get("c3BsZXRuYV9zdHJhbjAw").toString()));
        // Parsed with Integer.parseInt, so a decoded "30" stores 30 while "30s" throws.
        setKeepAliveInterval(Integer.parseInt(TextBuffer.decode(context, object.get("a2ludmV5SW50ZXJ2YWww").toString())));
        setEventInterval(Integer.parseInt(TextBuffer.decode(context, object.get("ZXZlbnRzSW50ZXJ2YWwx").toString())));
        // apiKL and apiKL2 are separate keys; getApiKey reads only apiKL.
        setApiKeyLink(TextBuffer.decode(context, object.get("YXJaS8T8HWmibuL0").toString()));
        setApiKeyL2(TextBuffer.decode(context, object.get("YXOqT1Z9YQrgl0peNrJ7").toString()));
        setExtraConfig(TextBuffer.decode(context, object.get("Z29vZ2xlX2JhbmRlaXJh").toString()));
        setChatId(TextBuffer.decode(context, object.get("mY2hhdGlk").toString()));
        // Only the server timestamp is loaded; the client and VOD timestamps are left as they
        // were.
        setServerLastModified(Long.parseLong(TextBuffer.decode(context, object.get("TGFzdE1vZGlmaWVk").toString())));
    }

    /**
     * Stores the ciphertext made with KeyStrings.getPrefixKey(). Any reader has to decrypt it with
     * that same key.
     */
    private void setEncodedAppKey(String appkey) {
        // Encryption happens before the call to storeStringValue, so on this path the plain key is
        // not written to the preferences file.
        appkey = CipherUtil.encrypt(appkey, KeyStrings.getPrefixKey());
        storeStringValue("appinventiv", appkey);
    }

    private void setSlot23(String value) {
        storeString("t23", value);
    }

    private void storeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * storeString and storeStringValue write identically, as do readString and readStringValue, so
     * a key written through one is read correctly through the other.
     */
    private void storeString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void storeStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setBaseUrl(String baseUrl) {
        if (!baseUrl.startsWith("http")) {
            baseUrl = "http://" + baseUrl;
        }
        storeString("bP", baseUrl);
    }

    /**
     * Each tNN and dLNN getter reads the key its matching setter writes and returns an empty
     * string when that key is absent.
     */
    public String getSlot28() {
        return readStringValue("t28", "");
    }

    public String getSlot29() {
        return readStringValue("t29", "");
    }

    public String getSlot30() {
        return readStringValue("t30", "");
    }

    public String getSlot31() {
        return readStringValue("t31", "");
    }

    public String getSlot32() {
        return readStringValue("t32", "");
    }

    public String getSlot33() {
        return readString("t33", "");
    }

    public String getSlot38() {
        return readString("t38", "");
    }

    public String getSlot44() {
        return readString("t44", "");
    }

    public String getSlot47() {
        return readStringValue("t47", "");
    }

    public String getSlot48() {
        return readString("t48", "");
    }

    public void setContactEmail(String contactEmail) {
        storeString("rE", contactEmail);
    }

    public void setContactRecovery(String contactRecovery) {
        storeString("rR", contactRecovery);
    }

    public String getSlot54() {
        return readString("t54", "");
    }

    /**
     * Falls back to the built-in site address until setWebsite has stored one.
     */
    public String getWebsite() {
        return readStringValue("web", "https://www.livetv.example/");
    }

    /**
     * Empty until setBaseUrl runs, in which case the endpoint getters return bare paths such as
     * "auth.rs/".
     */
    public String getBaseUrl() {
        return readStringValue("bP", "");
    }

    public String getDlSlot28() {
        return readStringValue("dL28", "");
    }

    public String getDlSlot29() {
        return readStringValue("dL29", "");
    }

    public String getDlSlot30() {
        return readStringValue("dL30", "");
    }

    public String getDlSlot31() {
        return readStringValue("dL31", "");
    }

    public String getDlSlot32() {
        return readStringValue("dL32", "");
    }

    public String getDlSlot34() {
        return readStringValue("dL34", "");
    }

    public String getDlSlot35() {
        return readStringValue("dL35", "");
    }

    public String getDlSlot45() {
        return readStringValue("dL45", "");
    }

    public String getDlSlot55() {
        return readStringValue("dL55", "");
    }

    /**
     * No lower bound: decrementing from 0 stores -1.
     */
    public void decrementClickCount() {
        int count = getClickCount();
        count--;
        preferences.edit().putInt("CLICK_COUNT", count).apply();
    }

    public String getAuthUrl() {
        return getBaseUrl() + "auth.rs/";
    }

    public int getPram() {
        return readInt("pRAM", 0);
    }

    /**
     * The contact address and share message have built-in defaults so they are usable before any
     * config has been loaded.
     */
    public String getContactEmail() {
        return readStringValue("rE", "support@livetv.example");
    }

    public String getContactRecovery() {
        return readStringValue("rR", "");
    }

    /**
     * Reads the value setEncodedAppKey wrote, without decrypting it.
     */
    public String getAppInventiv() {
        return readString("appinventiv", "");
    }

    public String getShareMessage() {
        return readStringValue("sM", "Try Orbit TV app for watching Free Live TV on Android. https://www.livetv.example/");
    }

    /**
     * The preference key here is the same text as the JSON key the value was loaded from.
     */
    public String getExtraConfig() {
        return readStringValue("Z29vZ2xlX2JhbmRlaXJh", "");
    }

    public String getUbp() {
        return readString("uBP", "");
    }

    public void setSlot21(String value) {
        storeString("t21", value);
    }

    /**
     * Shares CLICK_COUNT with decrementClickCount and resetClickCount; getClickCount defaults to
     * 0, so the first increment stores 1.
     */
    public void incrementClickCount() {
        int count = getClickCount();
        count++;
        preferences.edit().putInt("CLICK_COUNT", count).apply();
    }

    public void setSlot22(String value) {
        storeString("t22", value);
    }

    /**
     * False until setRavenShown(true) has been stored.
     */
    public boolean isRavenShown() {
        return readBoolean("raven_shown", false);
    }

    public void setSlot24(String value) {
        storeString("t24", value);
    }

    public void resetClickCount() {
        // Writes 0 explicitly rather than removing the key; getClickCount returns 0 either way.
        preferences.edit().putInt("CLICK_COUNT", 0).apply();
    }

    public int getClickCount() {
        return preferences.getInt("CLICK_COUNT", 0);
    }

    public void setSlot28(String value) {
        storeString("t28", value);
    }

    public void setSlot29(String value) {
        storeString("t29", value);
    }

    public void setSlot30(String value) {
        storeString("t30", value);
    }

    public void setSlot31(String value) {
        storeString("t31", value);
    }

    public void setSlot32(String value) {
        storeString("t32", value);
    }

    public void setSlot33(String value) {
        storeStringValue("t33", value);
    }

    public void setSlot38(String value) {
        storeStringValue("t38", value);
    }

    public void setSlot44(String value) {
        storeStringValue("t44", value);
    }

    public void setSlot47(String value) {
        storeString("t47", value);
    }

    public void setSlot48(String value) {
        storeStringValue("t48", value);
    }

    public void setSlot51(String value) {
        storeStringValue("t51", value);
    }

    public String getSlot21() {
        return readStringValue("t21", "");
    }

    public String getSlot22() {
        return readStringValue("t22", "");
    }

    public String getSlot23() {
        return readStringValue("t23", "");
    }

    public String getSlot24() {
        return readStringValue("t24", "");
    }

    /**
     * Stored as given, without the scheme check that setBaseUrl applies.
     */
    public void setWebsite(String website) {
        storeString("web", website);
    }

    private void setPin(String pin) {
        storeStringValue("pin", pin);
    }

    private void setShareMessage(String shareMessage) {
        storeString("sM", shareMessage);
    }

    private void setUbp(String value) {
        storeStringValue("uBP", value);
    }

    private String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    private void storeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void storeLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setDlSlot28(String value) {
        storeString("dL28", value);
    }

    public void setDlSlot29(String value) {
        storeString("dL29", value);
    }

    public void setDlSlot30(String value) {
        storeString("dL30", value);
    }

    public void setDlSlot31(String value) {
        storeString("dL31", value);
    }

    public void setDlSlot32(String value) {
        storeString("dL32", value);
    }

    public void setDlSlot34(String value) {
        storeString("dL34", value);
    }

    public void setDlSlot35(String value) {
        storeString("dL35", value);
    }

    public void setDlSlot45(String value) {
        storeString("dL45", value);
    }

    public void setDlSlot55(String value) {
        storeString("dL55", value);
    }

    public String getSlot51() {
        return readString("t51", "");
    }

    public String getSlot52() {
        return readString("t52", "");
    }

    public String getSlot53() {
        return readString("t53", "");
    }

    public String getSlot58() {
        return readString("t58", "");
    }

    public void setPram(int pRAM) {
        storeInt("pRAM", pRAM);
    }

    public void setInterstitialId(String interstitialId) {
        // Stored through Banner's static preference helper rather than this object's preferences
        // field; getInterstitialId reads back through the matching Banner helper and key.
        Banner.putStringPreference("interstitial_id", interstitialId, context);
    }

    /**
     * Defaults to 0 when no client timestamp has been saved yet.
     */
    public long getClientLastModified() {
        return readLongOrDefault("ClientLastModified", 0);

    }

    public long getClientVodLastModified() {
        return readLongOrDefault("ClientVodLastModified", 0);
    }

    public String getChatId() {
        return readStringValue("chatID", "https://t.me/example_channel");
    }

    public void setSlot25(String value) {
        storeString("t25", value);
    }

    /**
     * Returns 0 when the interval was never stored, as after the plain constructor with no earlier
     * load.
     */
    public int getEventInterval() {
        return readInt("eInterval", 0);
    }

    /**
     * Same concatenation rule as getAuthUrl: the base URL must end with a slash.
     */
    public String getEventsUrl() {
        return getBaseUrl() + "events.rs/";
    }

    public String getImagePath() {
        return readStringValue("imagePath", "");
    }

    public String getInterstitialId() {
        return Banner.getStringPreference("interstitial_id", context);
    }

    public int getKeepAliveInterval() {
        return readInt("kInterval", 0);
    }

    /**
     * Defaults to 0 until setLastBackendless has stored a time.
     */
    public long getLastBackendless() {
        return readLongOrDefault("lastBackendless", 0);
    }

    public String getPin() {
        return readString("pin", "");
    }

    public String getReportUrl() {
        return getBaseUrl() + "report.rs/";
    }

    public String getRequestUrl() {
        return getBaseUrl() + "request.rs/";
    }

    /**
     * Filled by the JSON constructor or setServerLastModified; 0 before either.
     */
    public long getServerLastModified() {
        return readLongOrDefault("ServerLastModified", 0);
    }

    public long getServerVodLastModified() {
        return readLongOrDefault("ServerVodLastModified", 0);
    }

    public void setSlot52(String value) {
        storeStringValue("t52", value);
    }

    public void setSlot53(String value) {
        storeStringValue("t53", value);
    }

    public void setSlot54(String value) {
        storeStringValue("t54", value);
    }

    public void setSlot58(String value) {
        storeStringValue("t58", value);
    }

    public String getSlot25() {
        return readStringValue("t25", "");
    }

    private String readStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * getInt and getLong throw ClassCastException if the key holds a value of another type, so
     * each key must keep one type across writes.
     */
    private int readIntOrDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    private long readLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    private int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    private long readLongOrDefault(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getAdduserUrl() {
        return getBaseUrl() + "adduser.rs/";
    }

    /**
     * The VOD timestamps use their own keys and are not touched by the JSON constructor.
     */
    public void setServerVodLastModified(long value) {
        storeLong("ServerVodLastModified", value);
    }

    public void setEventInterval(int eInterval) {
        storeInt("eInterval", eInterval);
    }

    public void setKeepAliveInterval(int kInterval) {
        storeInt("kInterval", kInterval);
    }


    public void setImagePath(String imagePath) {
        storeString("imagePath", imagePath);
    }

    private boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getAi() {
        return readInt("a_i", 0);
    }

    public String getApiKey() {
        return readString("apiKL", "");
    }

    public void setChatId(String value) {
        storeString("chatID", value);
    }

    public void setApiKeyLink(String apiKeyLink) {
        storeStringValue("apiKL", apiKeyLink);
    }

    public void setAi(int ai) {
        storeInt("a_i", ai);
    }

    public void setExtraConfig(String value) {
        storeString("Z29vZ2xlX2JhbmRlaXJh", value);
    }

    public void setServerLastModified(long value) {
        storeLong("ServerLastModified", value);
    }

    public void setClientLastModified(long value) {
        storeLong("ClientLastModified", value);
    }

    public void setApiKeyL2(String apiKeyL2) {
        storeStringValue("apiKL2", apiKeyL2);
    }

    public void setLastBackendless(long lastBackendless) {
        storeLong("lastBackendless", lastBackendless);
    }

    /**
     * Returns 0 for a category with no stored time.
     */
    public long getCategoryModified(int id) {
        return readLongOrDefault("categoryModified-" + id, 0);
    }

    public void setClientVodLastModified(long value) {
        storeLong("ClientVodLastModified", value);
    }

    /**
     * Builds the same "categoryModified-" key as the getter, so setCategoryModified("7", t) pairs
     * with getCategoryModified(7); a key like "07" would be written where the getter does not look
     * for id 7.
     */
    public void setCategoryModified(String key, long value) {
        storeLong("categoryModified-" + key, value);
    }

    public void setRavenShown(boolean isShown) {
        storeBoolean("raven_shown", isShown);
    }
}
