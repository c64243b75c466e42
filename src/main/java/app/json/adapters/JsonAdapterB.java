package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless adapter delegating to JsonReaders.readValueB; a single shared instance is enough
 * because it keeps no fields.
 */
public final class JsonAdapterB implements JsonReaders.JsonDecoder {

    public static final JsonAdapterB INSTANCE = new JsonAdapterB();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Advances the reader past one value; the result type depends entirely on readValueB.
        return JsonReaders.readValueB(reader);
    }
}
