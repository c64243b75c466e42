package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless wrapper around JsonReaders.readValueF; getInstance and INSTANCE give the same object.
 */
public final class JsonAdapterF implements JsonReaders.JsonDecoder {

    public static final JsonAdapterF INSTANCE = new JsonAdapterF();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Output and errors come wholly from readValueF.
        return JsonReaders.readValueF(reader);
    }
}
