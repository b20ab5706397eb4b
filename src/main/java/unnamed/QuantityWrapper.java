/*
 * Pairs a QuantityId with its QuantityData so that one quantity can be serialized and read back
 * with its id. QuantityContainerSerializer reads the package-private fields directly when
 * building. Equality and hash cover both fields and treat a null as equal only to a null.
 */
package unnamed;

public final class QuantityWrapper implements JsonObject {
	QuantityId id;
	QuantityData data;
	
	public QuantityWrapper(QuantityId id, QuantityData data) {
		this.id = id;
		this.data = data;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuantityWrapper other = (QuantityWrapper) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "QuantityWrapper [uid=" + id + ", data=" + data + "]";
	}
}
