package unnamed;

/**
 * A unique link id.
 */
public final class LinkId implements Comparable {

    /**
     * The value.
     */
    public Integer value;

    /**
     * Creates a new link id.
     *
     * @param value number of this link id
     */
    public LinkId(Integer value) {
        this.value = value;
    }

    /**
     * Compares the values of two link ids, same as {@link #compareTo(Object)}.
     *
     * @param other the other link id
     * @return -1 if <code>this < other</code>, 0 if <code>this == other</code> and 1 if
     *         <code>this > other</code>
     */
    public final int compareValue(LinkId other) {
        // Orders links by their integer value. A null value throws here and in toString, though
        // equals and hashCode accept it.
        return this.value.compareTo(other.value);
    }

    @Override
    public final int compareTo(Object other) {
        // Throws ClassCastException for anything that is not a LinkId.
        return compareValue((LinkId) other);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LinkId other = (LinkId) obj;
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
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return value.toString();
    }
}
