package app.json.adapters;

import android.util.JsonReader;

/**
 * Thin stateless wrapper over JsonReaders.readValueE, exposed as a single shared instance.
 */
public final class JsonAdapterE implements JsonReaders.JsonDecoder {

    public static final JsonAdapterE INSTANCE = new JsonAdapterE();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Any exception from readValueE passes through unchanged.
        return JsonReaders.readValueE(reader);
    }
}
