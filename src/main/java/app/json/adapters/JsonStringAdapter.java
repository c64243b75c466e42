package app.json.adapters;

import android.util.JsonReader;

/**
 * Stateless adapter: every call hands the reader straight to JsonReaders.readString, so one shared
 * instance serves all callers.
 */
public final class JsonStringAdapter implements JsonReaders.JsonDecoder {

    /**
     * nextString returns a number as its text; a boolean or null token makes it throw
     * IllegalStateException.
     */
    public static final JsonStringAdapter INSTANCE = new JsonStringAdapter();

    public static JsonReaders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Consumes the next value from the reader's current position; the caller must have
        // positioned it there.
        return JsonReaders.readString(reader);
    }
}
