package app.json.adapters;

import android.util.JsonReader;

/**
 * Holds no state and forwards to JsonReaders.readValueC, so getInstance always returns the same
 * object.
 */
public final class JsonAdapterC implements JsonReaders.JsonDecoder {

    public static final JsonAdapterC INSTANCE = new JsonAdapterC();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Reads exactly what readValueC reads; the reader is advanced, not reset.
        return JsonReaders.readValueC(reader);
    }
}
