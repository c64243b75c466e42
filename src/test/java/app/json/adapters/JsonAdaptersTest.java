package app.json.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 21: each adapter reads the next value from where the JsonReader stands. */
@RunWith(RobolectricTestRunner.class)
public class JsonAdaptersTest {

    @Test
    public void eachAdapterReadsTheNextValue() throws Exception {
        JsonReader reader = new JsonReader(new StringReader(
                "[\"Arena\", true, 7, 9000000000, 2.5, [1, 2.5, null, \"x\", [false]], {\"b\": {\"n\": 3}, \"a\": []}]"));
        // The adapters read one value each from inside the outer array, so the test opens and
        // closes that array itself.
        reader.beginArray();
        assertEquals("Arena", JsonStringAdapter.getInstance().read(reader));
        assertEquals(true, JsonBooleanAdapter.getInstance().read(reader));
        assertEquals(7, JsonIntAdapter.getInstance().read(reader));
        // 9000000000 is beyond the int range and is read as a long.
        assertEquals(9000000000L, JsonLongAdapter.getInstance().read(reader));
        assertEquals(2.5, JsonDoubleAdapter.getInstance().read(reader));
        // Inside arrays, whole numbers come back as Long and fractions as Double. Null stays null
        // and nested arrays become lists.
        assertEquals(Arrays.asList(1L, 2.5, null, "x", Arrays.asList(false)), JsonArrayAdapter.getInstance().read(reader));
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("b", Collections.singletonMap("n", 3L));
        object.put("a", Collections.emptyList());
        Object read = JsonObjectAdapter.getInstance().read(reader);
        assertEquals(object, read);
        // Keys keep the order they have in the document, not sorted order.
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(((Map<?, ?>) read).keySet().toArray()));
        reader.endArray();

        // A value cut short is a read error, thrown unchecked.
        try {
            // The IOException from the truncated input is rethrown wrapped as
            // UncheckedIOException.
            JsonArrayAdapter.getInstance().read(new JsonReader(new StringReader("[1, ")));
            fail();
        } catch (UncheckedIOException expected) {
        }
    }
}
