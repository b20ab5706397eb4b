/*
 * Parses dotted version text into integer parts and orders versions part by part, padding the
 * shorter one with zeros. Because of that padding, equality and hashing treat trailing zeros as
 * absent.
 */
package unnamed;

/**
 * A dotted version number such as "1.0.0"; equal when all parts are equal, missing parts count
 * as 0.
 */
public final class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String text) {
        // Surrounding whitespace is trimmed; any part that is not an integer, including an empty
        // one such as in "", throws NumberFormatException.
        String[] split = text.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    private int part(int i) {
        return i < parts.length ? parts[i] : 0;
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int c = Integer.compare(part(i), other.part(i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        int result = 0;
        int last = parts.length;
        // Trailing zeros are dropped so "1.0" and "1" hash alike, which equals requires.
        while (last > 0 && parts[last - 1] == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            result = 31 * result + parts[i];
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Prints the parts as parsed, so "1.0" stays "1.0" even though it equals "1".
        for (int i = 0; i < parts.length; i++) {
            b.append(i == 0 ? "" : ".").append(parts[i]);
        }
        return b.toString();
    }
}
