package app.json.adapters;

import android.util.JsonReader;

/**
 * Holds no state and forwards to JsonReaders.readInt, so getInstance always returns the same
 * object.
 */
public final class JsonIntAdapter implements JsonReaders.JsonDecoder {

    /**
     * nextInt rejects a number with a fraction or outside int range instead of truncating it.
     */
    public static final JsonIntAdapter INSTANCE = new JsonIntAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Reads exactly what readInt reads; the reader is advanced, not reset.
        return JsonReaders.readInt(reader);
    }
}
