package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A channel that carries an event, read from one entry of the event's host list: its name under
 * "name" and its stream links under "urls" (an array of strings).
 */
public class Host {

    private final String name;
    private final String[] urls;

    public Host(JSONObject object) {
        // A missing name gives "" rather than null.
        name = object.optString("name");
        JSONArray array = object.optJSONArray("urls");
        if (array == null) {
            // A missing or non-array "urls" gives an empty array, never null.
            urls = new String[0];
        } else {
            urls = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not a string becomes its text form.
                urls[i] = array.optString(i);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String[] getUrls() {
        return urls;
    }
}
