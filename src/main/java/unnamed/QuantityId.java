package unnamed;

/**
 * The number under which a quantity is written in a radio map file.
 */
public final class QuantityId implements Comparable<QuantityId> {

    public final Integer value;

    public QuantityId(Integer value) {
        this.value = value;
    }

    @Override
    public int compareTo(QuantityId other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof QuantityId && value.equals(((QuantityId) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
