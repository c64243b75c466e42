/*
 * Reduces a numeric string to an int by XOR-ing, or stores the fallback when the string cannot be
 * parsed.
 */
package app.core;

public class Checksum {
    public int checksum;

    public Checksum(String digits, int fallback) {
        try {
            int result = 15;
            int idx = 0;

            do {
                // digits parses to the same n on every pass, so the result is 15 ^ n ^ (n+1) ^ ...
                // ^ (n+14). For "0" the XOR of 0 through 14 is 15, which gives 0.
                result ^= Integer.parseInt(digits) + idx;
                idx++;
            } while (idx < 15);
            checksum = result;

        } catch (Exception e) {
            checksum = fallback;
        }
    }

    public int getChecksum() {
        return checksum;
    }
}
