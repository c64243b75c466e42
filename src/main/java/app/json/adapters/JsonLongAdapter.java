package app.json.adapters;

import android.util.JsonReader;

/**
 * Forwards to JsonReaders.readLong; having no fields lets INSTANCE be shared freely.
 */
public final class JsonLongAdapter implements JsonReaders.JsonDecoder {

    /**
     * nextLong likewise rejects values that are not exactly a long, such as 1.5.
     */
    public static final JsonLongAdapter INSTANCE = new JsonLongAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // The reader's position moves forward, so calling this twice reads two successive values.
        return JsonReaders.readLong(reader);
    }
}
