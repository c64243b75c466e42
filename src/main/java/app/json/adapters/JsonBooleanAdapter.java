package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless adapter delegating to JsonReaders.readBoolean; a single shared instance is enough
 * because it keeps no fields.
 */
public final class JsonBooleanAdapter implements JsonReaders.JsonDecoder {

    /**
     * A token that is not a boolean makes nextBoolean throw IllegalStateException, which passes
     * through unwrapped.
     */
    public static final JsonBooleanAdapter INSTANCE = new JsonBooleanAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Advances the reader past one value; the result type depends entirely on readBoolean.
        return JsonReaders.readBoolean(reader);
    }
}
