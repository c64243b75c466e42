/*
 * Caches a live TV catalogue in a local SQLite database with five tables: categories, channels,
 * streams, favourite channels and recently watched channels. addCategory and addChannel fill the
 * catalogue, and addChannel writes one channel row followed by one stream row per playable link,
 * each carrying the parent channel id. The readers rebuild ChannelCategory objects from channel,
 * favourite or recent rows. They attach streams by loading the whole streams table through
 * readStreams and matching channel ids in memory. Favourites and recents keep their own copy of
 * id, image and name, but getFavouriteChannels still reads the channel table for the rows it
 * returns.
 */
package app.livetv.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.model.Account;
import app.model.Channel;
import app.model.ChannelCategory;

import com.fenverix.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As a SQLiteOpenHelper, the platform runs onCreate when the database file is first opened and
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class LiveTvDatabase extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade drop and recreate every table on the next open, which
     * empties the catalogue and also the favourites and recents.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "liveTv.db";

    /**
     * Stream table columns, one row per playable link; a stream belongs to its channel only
     * through the shared channel_id column (CHANNELS_COLUMN_ID).
     */
    public static final String TABLE_STREAMS = "tbl_streams",
    COLUMN_STREAM_ID = "stream_id",
    COLUMN_URL = "url",
    COLUMN_TOKEN = "token",
    COLUMN_QUALITY = "quality",
    COLUMN_REFERER = "referer",
    COLUMN_USER_AGENT = "user_agent",
    COLUMN_PLAYER_REFERER = "player_referer",
    COLUMN_PLAYER_USER_AGENT = "player_user_agent",
    COLUMN_PLAYER_HEADERS = "player_headers",
    COLUMN_PLAYER_COMPATIBILITY = "player_compatibility",
    COLUMN_LINK_PRIORITY = "link_priority";

    /**
     * COLUMN_CHANNEL_ID here and CHANNELS_COLUMN_ID below hold the same text, so the favourites,
     * channels and streams tables all name the channel id column alike.
     */
    public static final String TABLE_FAVOURITE_CHANNEL = "favourite_channel",
    COLUMN_CHANNEL_ID = "channel_id",
    COLUMN_CHANNEL_IMAGE = "channel_image",
    COLUMN_CHANNEL_NAME = "channel_name";

    public static final String SQL_CREATE_FAVOURITE_CHANNEL = "CREATE TABLE " + TABLE_FAVOURITE_CHANNEL + "(" +
                    COLUMN_CHANNEL_ID + " INTEGER," +
                    COLUMN_CHANNEL_IMAGE + " TEXT," +
                    COLUMN_CHANNEL_NAME + " TEXT" + ")";

    public static final String TABLE_RECENT_CHANNEL = "recent_channel",
    COLUMN_RECENT_ID = "recent_id",
    COLUMN_RECENT_IMAGE = "recent_image",
    COLUMN_RECENT_NAME = "recent_name",
    COLUMN_RECENT_TIMESTAMP = "recent_timestamp";

    /**
     * No key or unique constraint exists, so addRecentChannel deletes any earlier row for the
     * channel before inserting to keep one row per channel.
     */
    public static final String SQL_CREATE_RECENT_CHANNEL = "CREATE TABLE " + TABLE_RECENT_CHANNEL + "(" +
                    COLUMN_RECENT_ID + " INTEGER," +
                    COLUMN_RECENT_IMAGE + " TEXT," +
                    COLUMN_RECENT_NAME + " TEXT," +
                    COLUMN_RECENT_TIMESTAMP + " TEXT" + ")";

    /**
     * Kept so getUnlockedCategories can reach the default shared preferences and the string
     * resource that names the lock key.
     */
    public final Context context;

    public static final String TABLE_CATEGORY = "tbl_category";

    public static final String
    COLUMN_CATEGORY_ID = "category_id",
    COLUMN_CATEGORY_NAME = "category_name",
    COLUMN_CATEGORY_IMAGE = "category_image",
    COLUMN_LAST_MODIFIED = "last_modified";

    /**
     * Without a primary key, adding the same category twice stores two rows, and getCategories and
     * getCategoryCount see both.
     */
    public static final String SQL_CREATE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY +
                    "(" + COLUMN_CATEGORY_ID + " INTEGER," +
                    COLUMN_CATEGORY_IMAGE + " TEXT," + COLUMN_CATEGORY_NAME + " TEXT," +
                    COLUMN_LAST_MODIFIED + " INTEGER" + ")";

    public static final String TABLE_CHANNELS = "tbl_channels",
    CHANNELS_COLUMN_ID = "channel_id",
    CHANNELS_COLUMN_IMAGE = "channel_image",
    CHANNELS_COLUMN_NAME = "channel_name",
    COLUMN_EVENT_NAME = "event_name";

    /**
     * Channels point to their category through category_id, the same column name as in the
     * category table; event_name is read back only by getFeaturedChannels.
     */
    public static final String SQL_CREATE_CHANNELS = "CREATE TABLE " + TABLE_CHANNELS +
                    "(" + CHANNELS_COLUMN_ID + " INTEGER," +
                    COLUMN_CATEGORY_ID + " INTEGER," +
                    CHANNELS_COLUMN_IMAGE + " TEXT," +
                    COLUMN_EVENT_NAME + " TEXT," +
                    CHANNELS_COLUMN_NAME + " TEXT" + ")";

    /**
     * The recent_timestamp column exists in this table too, but neither addChannel nor readStreams
     * writes or reads it.
     */
    public static final String SQL_CREATE_STREAMS = "CREATE TABLE " + TABLE_STREAMS + "(" +
                    COLUMN_STREAM_ID + " INTEGER," +
                    CHANNELS_COLUMN_ID + " INTEGER," +
                    COLUMN_URL + " TEXT," +
                    COLUMN_TOKEN + " TEXT," +
                    COLUMN_QUALITY + " TEXT," +
                    COLUMN_REFERER + " TEXT," +
                    COLUMN_USER_AGENT + " TEXT," +
                    COLUMN_PLAYER_REFERER + " TEXT," +
                    COLUMN_PLAYER_USER_AGENT + " TEXT," +
                    COLUMN_PLAYER_HEADERS + " TEXT," +
                    COLUMN_PLAYER_COMPATIBILITY + " TEXT," +
                    COLUMN_LINK_PRIORITY + " INTEGER," +
                    COLUMN_RECENT_TIMESTAMP + " TEXT" +
                    ")";

    public LiveTvDatabase(Context context) {
        // The null cursor factory makes queries return the platform's default cursors; the file is
        // created lazily on the first getReadable or getWritable call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public int clearRecentChannels() {
        SQLiteDatabase db = getWritableDatabase();
        // A where clause of "1" matches every row and makes delete return how many rows it
        // removed, whereas a null clause would not report that count.
        return db.delete(TABLE_RECENT_CHANNEL, "1", null);
    }

    public long addFavourite(ChannelCategory channelCategory) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CHANNEL_ID, channelCategory.getId());
        cv.put(COLUMN_CHANNEL_IMAGE, channelCategory.getImage());
        cv.put(COLUMN_CHANNEL_NAME, channelCategory.getName());
        // Returns the new row id, or -1 if the insert fails; nothing checks for an existing entry,
        // so favouriting a channel twice stores two rows, which removeFavourite later deletes
        // together.
        return getWritableDatabase().insert(TABLE_FAVOURITE_CHANNEL, null, cv);
    }

    public boolean isFavouriteChannelId(String channelId) {
        SQLiteDatabase db = getWritableDatabase();

        String[] whereArgs = new String[]{channelId};

        // The id is passed as a bound argument; SQLite converts the text to a number against the
        // INTEGER column, so "12" matches a stored 12.
        Cursor c = db.rawQuery("SELECT " + COLUMN_CHANNEL_ID + " FROM " + TABLE_FAVOURITE_CHANNEL + " WHERE " + COLUMN_CHANNEL_ID + "=? ", whereArgs);

        // moveToFirst is true exactly when at least one matching row exists, which is all the
        // caller needs.
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public List<Channel> getStreamsForChannel(ChannelCategory channelCategory) {
        SQLiteDatabase db = getReadableDatabase();
        // Only this channel's streams are fetched here, unlike the list readers, which load every
        // stream and filter in memory.
        Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_STREAMS + " WHERE " + CHANNELS_COLUMN_ID + "=" + channelCategory.getId(), null);
        List<Channel> result = new ArrayList<>(readStreams(cursor));
        cursor.close();
        return result;
    }

    public ArrayList<ChannelCategory> getChannelsByCategory(int categoryId) {
        ArrayList<ChannelCategory> categories = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        // Channels come back in whatever order SQLite returns them, as there is no ORDER BY.
        Cursor cursorChannels = db.rawQuery("SELECT * " + " FROM " + TABLE_CHANNELS + " WHERE " + COLUMN_CATEGORY_ID + "=" + categoryId, null);

        // Every stream is loaded once up front, so each channel below only scans this list rather
        // than issuing its own query.
        Cursor cursorStreams = db.rawQuery("SELECT * " + " FROM " + TABLE_STREAMS, null);
        List<Channel> channels = new ArrayList<>(readStreams(cursorStreams));
        cursorStreams.close();

        int channelId = cursorChannels.getColumnIndex(CHANNELS_COLUMN_ID);
        int image = cursorChannels.getColumnIndex(CHANNELS_COLUMN_IMAGE);
        int title = cursorChannels.getColumnIndex(CHANNELS_COLUMN_NAME);

        // A channel with no stream rows still appears, with an empty list; for 10 channels and 200
        // streams the inner loop makes 2000 id comparisons.
        while (cursorChannels.moveToNext()) {
            ChannelCategory channelCategory = new ChannelCategory();

            channelCategory.setId(cursorChannels.getInt(channelId));
            channelCategory.setImage(cursorChannels.getString(image));
            channelCategory.setName(cursorChannels.getString(title));

            ArrayList<Channel> mappedChannels = new ArrayList<>();
            for (Channel channel : channels) {
                if (channel.getChannelId() == channelCategory.getId()) {
                    mappedChannels.add(channel);
                }
            }

            channelCategory.setChannels(mappedChannels);
            categories.add(channelCategory);
        }

        cursorChannels.close();

        return categories;
    }

    public ArrayList<Account> getCategories() {

        ArrayList<Account> categories = new ArrayList<>();

        // Column indexes are looked up on every row here, unlike the channel readers, which
        // resolve them once before the loop.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * " +
                " FROM " + TABLE_CATEGORY, null);

        while (cursor.moveToNext()) {
            Account account = new Account();
            account.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
            account.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_IMAGE)));
            account.setName(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME)));
            // last_modified is an INTEGER column, so getLong keeps values beyond the int range,
            // such as millisecond times.
            account.setLastModified(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED)));

            categories.add(account);
        }

        cursor.close();
        return categories;
    }

    public void removeFavourite(int channelId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM " + " " + TABLE_FAVOURITE_CHANNEL +
                " WHERE " + COLUMN_CHANNEL_ID + "=" + channelId;
        db.execSQL(sql);
    }

    public int getCategoryCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts by fetching every category id and taking the cursor's row count, so duplicate
        // category rows are counted too.
        String countQuery = "SELECT " + COLUMN_CATEGORY_ID + " FROM " + TABLE_CATEGORY;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ChannelCategory> getFavouriteChannels() {
        ArrayList<ChannelCategory> channelCategoryList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Favourites are read without ORDER BY, and their row order becomes the order of the
        // result.
        Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_FAVOURITE_CHANNEL, null);

        Cursor streamsCursor = db.rawQuery("SELECT * " + " FROM " + TABLE_STREAMS, null);
        List<Channel> channels = new ArrayList<>(readStreams(streamsCursor));
        streamsCursor.close();

        ArrayList<String> searchList = new ArrayList<>();
        int channelId = cursor.getColumnIndex(COLUMN_CHANNEL_ID);
        // Ids are collected as strings so they can be joined into the SQL IN list below.
        while (cursor.moveToNext()) {
            searchList.add(String.valueOf(cursor.getInt(channelId)));
        }
        cursor.close();
        Cursor cursorChannels;
        // For favourites 7 and 3 the selection becomes channel_id IN (7,3); channel rows come back
        // in table order, not in favourite order.
        cursorChannels = db.query(TABLE_CHANNELS, null, CHANNELS_COLUMN_ID + " IN" + " (" + TextUtils.join(",", searchList) + ")", null, null, null, null);

        ArrayList<ChannelCategory> channelCategories = new ArrayList<>();

        int channelIdIndex = cursorChannels.getColumnIndex(CHANNELS_COLUMN_ID);
        int imageIndex = cursorChannels.getColumnIndex(CHANNELS_COLUMN_IMAGE);
        int nameIndex = cursorChannels.getColumnIndex(CHANNELS_COLUMN_NAME);

        // Only id, image and name are copied here; category and event name are left unset on
        // favourites.
        while (cursorChannels.moveToNext()) {
            ChannelCategory channelCategory = new ChannelCategory();
            channelCategory.setId(cursorChannels.getInt(channelIdIndex));
            channelCategory.setImage(cursorChannels.getString(imageIndex));
            channelCategory.setName(cursorChannels.getString(nameIndex));
            channelCategories.add(channelCategory);
        }

        cursorChannels.close();

        // keep the order in which the favourites were stored
        for (int i = 0; i < searchList.size(); i++) {
            // Example: favourites [7, 3] and channel rows [3, 7] give the result [7, 3]; a
            // favourite id with no channel row is dropped.
            int id = Integer.parseInt(searchList.get(i));
            for (int j = 0; j < channelCategories.size(); j++) {
                ChannelCategory channelCategory = channelCategories.get(j);
                if (id == channelCategory.getId()) {
                    ArrayList<Channel> mappedChannels = new ArrayList<>();
                    for (Channel mappedChannel : channels) {
                        // Streams are attached only to channels that matched a favourite, using
                        // the list loaded before the favourites cursor was read.
                        if (mappedChannel.getChannelId() == channelCategory.getId()) {
                            mappedChannels.add(mappedChannel);
                        }
                    }

                    channelCategory.setChannels(mappedChannels);
                    channelCategoryList.add(channelCategory);
                    // The search stops at the first matching channel; if the same favourite id is
                    // stored twice, the same ChannelCategory object is added twice.
                    break;
                }
            }
        }

        return channelCategoryList;
    }

    public ArrayList<ChannelCategory> getRecentChannels() {
        ArrayList<ChannelCategory> channelCategoryList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Newest first by the stored timestamp, capped at 20 rows; the cap applies to this read
        // only, not to what the table holds.
        Cursor cursor = db.rawQuery("SELECT *  FROM " + TABLE_RECENT_CHANNEL +
                " ORDER BY " + COLUMN_RECENT_TIMESTAMP + " DESC LIMIT 20", null);

        Cursor streamsCursor = db.rawQuery("SELECT * " + " FROM " + TABLE_STREAMS, null);
        List<Channel> channels = new ArrayList<>(readStreams(streamsCursor));
        streamsCursor.close();

        // The recent table has its own column names, so image and name come from the copy saved at
        // play time, not from the channel table.
        int channelId = cursor.getColumnIndex(COLUMN_RECENT_ID);
        int image = cursor.getColumnIndex(COLUMN_RECENT_IMAGE);
        int name = cursor.getColumnIndex(COLUMN_RECENT_NAME);

        while (cursor.moveToNext()) {
            ChannelCategory channelCategory = new ChannelCategory();
            channelCategory.setId(cursor.getInt(channelId));
            channelCategory.setImage(cursor.getString(image));
            channelCategory.setName(cursor.getString(name));

            // As in getChannelsByCategory, streams are matched in memory by channel id; a recent
            // channel whose streams were deleted gets an empty list.
            ArrayList<Channel> mappedChannels = new ArrayList<>();
            for (Channel mappedChannel : channels) {
                if (mappedChannel.getChannelId() == channelCategory.getId()) {
                    mappedChannels.add(mappedChannel);
                }
            }

            channelCategory.setChannels(mappedChannels);
            channelCategoryList.add(channelCategory);
        }

        cursor.close();
        return channelCategoryList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables have no foreign keys between them, so creation order does not matter here.
        db.execSQL(SQL_CREATE_CATEGORY);
        db.execSQL(SQL_CREATE_STREAMS);
        db.execSQL(SQL_CREATE_CHANNELS);
        db.execSQL(SQL_CREATE_FAVOURITE_CHANNEL);
        db.execSQL(SQL_CREATE_RECENT_CHANNEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table, including the favourites and recents, is dropped, so any version change
        // discards all stored data before onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STREAMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNELS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_CHANNEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_CHANNEL);
        onCreate(db);
    }

    public ArrayList<ChannelCategory> getFeaturedChannels() {
        ArrayList<ChannelCategory> channelCategories = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase db = getWritableDatabase();
        // Only channels stored under category id 38 are returned.
        cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_CHANNELS
                + " WHERE " + COLUMN_CATEGORY_ID + "=38", null);

        int channelId = cursor.getColumnIndex(CHANNELS_COLUMN_ID);
        int image = cursor.getColumnIndex(CHANNELS_COLUMN_IMAGE);
        int title = cursor.getColumnIndex(CHANNELS_COLUMN_NAME);
        int eventName = cursor.getColumnIndex(COLUMN_EVENT_NAME);
        while (cursor.moveToNext()) {
            ChannelCategory channelCategory = new ChannelCategory();
            channelCategory.setId(cursor.getInt(channelId));
            channelCategory.setName(cursor.getString(title));
            channelCategory.setImage(cursor.getString(image));
            // This is the only reader that copies event_name onto the result.
            channelCategory.setEventName(cursor.getString(eventName));
            // No streams are attached; each featured entry carries an empty list instead of a null
            // one.
            channelCategory.setChannels(new ArrayList<Channel>());
            channelCategories.add(channelCategory);
        }

        cursor.close();
        return channelCategories;
    }

    /**
     * Maps each stream row to a Channel; the caller owns the cursor and must close it, and the
     * cursor must start before the first row, as fresh query cursors do.
     */
    private ArrayList<Channel> readStreams(Cursor cursor) {
        ArrayList<Channel> channels = new ArrayList<>();

        // Indexes are resolved once before the loop; with SELECT * on the streams table every
        // named column is present.
        int streamId = cursor.getColumnIndex(COLUMN_STREAM_ID);
        int streamUrl = cursor.getColumnIndex(COLUMN_URL);
        int streamToken = cursor.getColumnIndex(COLUMN_TOKEN);
        int streamQuality = cursor.getColumnIndex(COLUMN_QUALITY);
        int streamReferer = cursor.getColumnIndex(COLUMN_REFERER);
        int streamUserAgent = cursor.getColumnIndex(COLUMN_USER_AGENT);
        int playerReferer = cursor.getColumnIndex(COLUMN_PLAYER_REFERER);
        int playerUserAgent = cursor.getColumnIndex(COLUMN_PLAYER_USER_AGENT);
        int playerHeaders = cursor.getColumnIndex(COLUMN_PLAYER_HEADERS);
        int playerCompatibility = cursor.getColumnIndex(COLUMN_PLAYER_COMPATIBILITY);
        int linkPriority = cursor.getColumnIndex(COLUMN_LINK_PRIORITY);
        int channelId = cursor.getColumnIndex(CHANNELS_COLUMN_ID);

        while (cursor.moveToNext()) {
            Channel channel = new Channel();
            channel.setId(cursor.getInt(streamId));
            channel.setUrl(cursor.getString(streamUrl));
            channel.setToken(cursor.getInt(streamToken));
            channel.setQuality(cursor.getString(streamQuality));
            channel.setStreamReferer(cursor.getString(streamReferer));
            channel.setStreamUserAgent(cursor.getString(streamUserAgent));

            channel.setPlayerReferer(cursor.getString(playerReferer));
            channel.setPlayerUserAgent(cursor.getString(playerUserAgent));
            channel.setPlayerHeaders(cursor.getString(playerHeaders));
            channel.setPlayerCompatibility(cursor.getString(playerCompatibility));
            channel.setPriority(cursor.getInt(linkPriority));

            // The owning channel id is what the list readers compare against ChannelCategory ids
            // to group streams.
            channel.setChannelId(cursor.getInt(channelId));

            channels.add(channel);
        }

        return channels;
    }

    public long addRecentChannel(ChannelCategory channelCategory) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_RECENT_ID, channelCategory.getId());
        cv.put(COLUMN_RECENT_IMAGE, channelCategory.getImage());
        cv.put(COLUMN_RECENT_NAME, channelCategory.getName());
        // The timestamp is the current time in milliseconds, so a later play sorts first in
        // getRecentChannels.
        cv.put(COLUMN_RECENT_TIMESTAMP, System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the old row first keeps one entry per channel; replaying channel 5 removes its
        // old row and inserts a fresh one with the new time.
        db.delete(TABLE_RECENT_CHANNEL, COLUMN_RECENT_ID + "=" + channelCategory.getId(), null);
        // Returns the new row id, or -1 if the insert fails after the old entry was already
        // removed.
        return db.insert(TABLE_RECENT_CHANNEL, null, cv);
    }

    public void deleteChannelsByCategory(int categoryId) {
        SQLiteDatabase db = getWritableDatabase();
        // Channel ids are read first because streams link only to channels, not to categories.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CHANNELS + " WHERE " + COLUMN_CATEGORY_ID + "=" + categoryId, null);
        int channelId = cursor.getColumnIndex(CHANNELS_COLUMN_ID);
        while (cursor.moveToNext()) {
            // Each channel's streams are removed while the channel cursor is open; deleting from
            // the streams table does not disturb the channels cursor.
            db.execSQL("DELETE FROM " + TABLE_STREAMS + " WHERE " + CHANNELS_COLUMN_ID + "=" + cursor.getInt(channelId));
        }

        cursor.close();

        // The channel rows go last, after their ids were used to find the streams; favourites and
        // recents for these channels stay.
        db.execSQL("DELETE FROM " + TABLE_CHANNELS + " WHERE " + COLUMN_CATEGORY_ID + "=" + categoryId);
    }

    public boolean isFavouriteChannel(int channelId) {
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_FAVOURITE_CHANNEL
                + " WHERE " + COLUMN_CHANNEL_ID + "=" + channelId;

        Cursor cursor = db.rawQuery(query, null);
        // getCount counts every matching row; any count above zero means the channel is a
        // favourite.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public void clearCategories() {
        // Only category rows are removed; channels, streams, favourites and recents stay as they
        // were.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_CATEGORY);
    }

    public ArrayList<Account> getUnlockedCategories() {
        ArrayList<Account> categories = new ArrayList<>();

        // Same read as getCategories, plus a filter on ids stored in preferences.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * " +
                " FROM " + TABLE_CATEGORY, null);


        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // The empty set default means that if nothing is saved under the lock key, no category is
        // excluded.
        Set<String> set = prefs.getStringSet(context.getString(R.string.key_category_lock),
                new HashSet<String>());

        while (cursor.moveToNext()) {
            Account account = new Account();
            account.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
            account.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_IMAGE)));
            account.setName(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME)));
            account.setLastModified(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED)));

            // Ids are compared as decimal strings, so category 12 is skipped only when the set
            // holds "12"; the row is still read before the check.
            if (set != null && set.contains(String.valueOf(account.getId()))) {
                continue;
            }

            categories.add(account);
        }

        cursor.close();
        return categories;
    }

    public long addCategory(Account account) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CATEGORY_ID, account.getId());
        cv.put(COLUMN_CATEGORY_IMAGE, account.getImage());
        cv.put(COLUMN_CATEGORY_NAME, account.getName());
        cv.put(COLUMN_LAST_MODIFIED, account.getLastModified());
        // Returns the new row id or -1; no existing row is checked, so adding a category twice
        // stores two rows.
        return getWritableDatabase().insert(TABLE_CATEGORY, null, cv);
    }

    public void addChannel(ChannelCategory channel) {
        ContentValues values = new ContentValues();
        values.put(CHANNELS_COLUMN_ID, channel.getId());
        values.put(CHANNELS_COLUMN_NAME, channel.getName());
        values.put(CHANNELS_COLUMN_IMAGE, channel.getImage());
        values.put(COLUMN_CATEGORY_ID, channel.getCategoryId());
        // Category id and event name are stored here so getChannelsByCategory and
        // getFeaturedChannels can select and show them.
        values.put(COLUMN_EVENT_NAME, channel.getEventName());

        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(TABLE_CHANNELS, null, values);

        // getChannels must not be null, since the loop iterates it directly; an empty list stores
        // the channel with no streams.
        for (Channel streamChannel : channel.getChannels()) {
            values = new ContentValues();

            values.put(COLUMN_STREAM_ID, streamChannel.getId());
            // Each stream is linked to the parent channel's id, not to any channel id held by the
            // stream object, so it will group under this channel when read back.
            values.put(CHANNELS_COLUMN_ID, channel.getId());

            values.put(COLUMN_URL, streamChannel.getUrl());
            values.put(COLUMN_TOKEN, streamChannel.getToken());
            values.put(COLUMN_QUALITY, streamChannel.getQuality());
            values.put(COLUMN_REFERER, streamChannel.getStreamReferer());
            values.put(COLUMN_USER_AGENT, streamChannel.getStreamUserAgent());

            // The player columns are filled from getReferer, getUserAgent and getExtraHeaders,
            // while readStreams reads them back through setPlayerReferer, setPlayerUserAgent and
            // setPlayerHeaders.
            values.put(COLUMN_PLAYER_REFERER, streamChannel.getReferer());
            values.put(COLUMN_PLAYER_USER_AGENT, streamChannel.getUserAgent());
            values.put(COLUMN_PLAYER_HEADERS, streamChannel.getExtraHeaders());
            values.put(COLUMN_PLAYER_COMPATIBILITY, streamChannel.getPlayerCompatibility());
            values.put(COLUMN_LINK_PRIORITY, streamChannel.getPriority());

            // Each insert is separate, so a failure partway leaves the channel row and the streams
            // written before it in place.
            db.insert(TABLE_STREAMS, null, values);
        }
    }
}
