package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless wrapper around JsonReaders.readArray; getInstance and INSTANCE give the same object.
 */
public final class JsonArrayAdapter implements JsonReaders.JsonDecoder {

    /**
     * Elements come back as Long, Double, Boolean, String, null, List or Map, as readAny gives
     * them.
     */
    public static final JsonArrayAdapter INSTANCE = new JsonArrayAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Output and errors come wholly from readArray.
        return JsonReaders.readArray(reader);
    }
}
