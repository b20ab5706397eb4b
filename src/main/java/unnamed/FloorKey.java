/*
 * Wraps a sub map id so it can serve as a key in maps and sets: equality and hash come from the id
 * string, and it prints as the id.
 */
package unnamed;

/**
 * The id of a sub map.
 */
public final class FloorKey {

    private final String id;

    public FloorKey(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FloorKey && id.equals(((FloorKey) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
