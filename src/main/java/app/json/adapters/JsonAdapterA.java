package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless adapter: every call hands the reader straight to JsonReaders.readValueA, so one shared
 * instance serves all callers.
 */
public final class JsonAdapterA implements JsonReaders.JsonDecoder {

    public static final JsonAdapterA INSTANCE = new JsonAdapterA();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Consumes the next value from the reader's current position; the caller must have
        // positioned it there.
        return JsonReaders.readValueA(reader);
    }
}
