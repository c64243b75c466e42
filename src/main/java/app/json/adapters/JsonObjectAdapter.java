package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless wrapper around JsonReaders.readObject; one instance serves every caller.
 */
public final class JsonObjectAdapter implements JsonReaders.JsonDecoder {

    /**
     * Values use readAny's types; a repeated name keeps its last value, in its first position.
     */
    public static final JsonObjectAdapter INSTANCE = new JsonObjectAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Advances the reader by whatever readObject consumes.
        return JsonReaders.readObject(reader);
    }
}
