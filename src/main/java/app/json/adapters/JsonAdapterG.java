package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless wrapper around JsonReaders.readValueG; one instance serves every caller.
 */
public final class JsonAdapterG implements JsonReaders.JsonDecoder {

    public static final JsonAdapterG INSTANCE = new JsonAdapterG();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Advances the reader by whatever readValueG consumes.
        return JsonReaders.readValueG(reader);
    }
}
