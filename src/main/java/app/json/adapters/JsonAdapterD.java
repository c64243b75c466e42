package app.json.adapters;

import android.util.JsonReader;

/**
 * Forwards to JsonReaders.readValueD; having no fields lets INSTANCE be shared freely.
 */
public final class JsonAdapterD implements JsonReaders.JsonDecoder {

    public static final JsonAdapterD INSTANCE = new JsonAdapterD();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // The reader's position moves forward, so calling this twice reads two successive values.
        return JsonReaders.readValueD(reader);
    }
}
