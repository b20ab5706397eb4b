/*
 * Wraps an Integer so node ids can key hash maps and be ordered, comparing and hashing by that
 * value alone.
 */
package unnamed;

/**
 * Class representing an individual node ID.
 */
public final class NodeId implements Comparable {
    public Integer value;
    public NodeId(final Integer value) {
        this.value = value;
    }

    @Override
    public final int compareTo(final Object o) {
        // Casts without checking, so comparing with anything but a NodeId throws
        // ClassCastException; value must be non-null on both sides.
        NodeId id = (NodeId) o;
        return this.value.compareTo(id.value);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NodeId other = (NodeId) obj;
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // For value 5 this gives 31 * 1 + 5 = 36, since an Integer's hash is its int value.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return value.toString();
    }
}
