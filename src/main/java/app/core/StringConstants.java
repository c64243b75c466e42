package app.core;

/**
 * Supplies the fixed strings that KeyStrings appends to its prefixes.
 */
public class StringConstants {
    public static String getSalt() {
        return "ipesdtyx";
    }

    /**
     * Returns the same value for every index.
     */
    public static String getSaltForIndex(int index) {
        return "E7H3F11B";
    }
}
