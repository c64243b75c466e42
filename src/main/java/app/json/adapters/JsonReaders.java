package app.json.adapters;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Readers for one JSON value each, taken from where the reader stands. A read error is thrown as
 * an UncheckedIOException, since JsonDecoder.read declares none.
 */
public final class JsonReaders {

    /**
     * Reads the next value from the reader.
     */
    public interface JsonDecoder {
        /**
         * Implementations read exactly one value and leave the reader just after it.
         */
        Object read(JsonReader reader);
    }

    /**
     * Holds only static readers and is never instantiated.
     */
    private JsonReaders() {
    }

    /** A string (a number is read as its text). */
    public static Object readString(JsonReader reader) {
        try {
            return reader.nextString();
        } catch (IOException e) {
            // The IOException is kept as the cause, so callers can unwrap the original error.
            throw new UncheckedIOException(e);
        }
    }

    /** A boolean. */
    public static Object readBoolean(JsonReader reader) {
        try {
            return reader.nextBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An int. */
    public static Object readInt(JsonReader reader) {
        try {
            return reader.nextInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A long. */
    public static Object readLong(JsonReader reader) {
        try {
            return reader.nextLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A double. */
    public static Object readDouble(JsonReader reader) {
        try {
            return reader.nextDouble();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An array, as a List of its values. */
    public static Object readArray(JsonReader reader) {
        try {
            List<Object> list = new ArrayList<>();
            // Throws when the next token does not open an array; elements go through readAny, so
            // nesting recurses.
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(readAny(reader));
            }
            // Consumes the closing bracket, so the reader sits after the whole array.
            reader.endArray();
            return list;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An object, as a Map of its names to values in their order. */
    public static Object readObject(JsonReader reader) {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                // A repeated name overwrites the earlier value but keeps its first position in the
                // map.
                map.put(reader.nextName(), readAny(reader));
            }
            reader.endObject();
            return map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // An element of an array or object: whichever kind of value comes next. A number is a Long
    // when it is whole and fits, else a Double.
    private static Object readAny(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_ARRAY:
                return readArray(reader);
            case BEGIN_OBJECT:
                return readObject(reader);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case NUMBER:
                // Read as text so both types can be tried: "42" gives Long 42, while "1.5" and
                // "1e3" give Double.
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            // Only STRING remains here: callers check hasNext, and names are consumed before their
            // values.
            default:
                return reader.nextString();
        }
    }
}
