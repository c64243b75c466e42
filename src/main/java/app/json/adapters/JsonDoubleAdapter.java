package app.json.adapters;

import android.util.JsonReader;

/**
 * Thin stateless wrapper over JsonReaders.readDouble, exposed as a single shared instance.
 */
public final class JsonDoubleAdapter implements JsonReaders.JsonDecoder {

    /**
     * nextDouble also parses a numeric string; NaN and infinities are rejected unless the reader
     * is lenient.
     */
    public static final JsonDoubleAdapter INSTANCE = new JsonDoubleAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Any exception from readDouble passes through unchanged.
        return JsonReaders.readDouble(reader);
    }
}
