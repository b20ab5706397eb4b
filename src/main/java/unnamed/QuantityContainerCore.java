/*
 * Pairs a QuantityContainer with two-way maps between QuantityId and Quantity. The public
 * constructor numbers the quantities itself, while the protected one adopts maps read from JSON so
 * that stored ids survive. QuantityContainerSerializer reads idToQuantity and version when
 * writing.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class QuantityContainerCore implements QuantityIdMapper, JsonObject {
	/**
	 * Written as objectVersion by QuantityContainerSerializer, whose validate accepts only 1.0.0.
	 */
	protected Version version = new Version("1.0.0");
	public QuantityContainer quantities;
	Map<QuantityId, Quantity> idToQuantity;
	private Map<Quantity, QuantityId> quantityToId;
	
	public QuantityContainerCore(QuantityContainer container) {
		this.quantities = container;
		initMappings();
	}
	
	
	/**
	 * Takes both maps as given, without checking that they mirror each other or match the
	 * container.
	 */
	protected QuantityContainerCore(QuantityContainer container, Map<QuantityId, Quantity> idToQuantity, Map<Quantity, QuantityId> quantityToId) {
		this.quantities = container;
		this.idToQuantity = idToQuantity;
		this.quantityToId = quantityToId;
	}
	
	
	/**
	 * Ids are assigned 0, 1, 2 and so on in the container's iteration order, so quantities A then
	 * B get ids 0 and 1. The same insertion order therefore reproduces the same ids.
	 */
	private void initMappings() {
		this.idToQuantity = new HashMap<QuantityId, Quantity>();
		this.quantityToId = new HashMap<Quantity, QuantityId>();
		Iterator<Quantity> it = quantities.iterator();
		Integer counter = 0;
		while (it.hasNext()) {
			QuantityId id = new QuantityId(counter++);
			Quantity data = it.next();
			// Each put must find no earlier entry. A put that replaces a value falls through to
			// the exception.
			if (idToQuantity.put(id, data) == null) {
				if (quantityToId.put(data, id) == null) {
					continue;
				}
			}
			throw new RuntimeException("uid to quantity id mapping error");
		}
	}
	
	
	@Override
	public final Quantity getQuantity(QuantityId id) {
		return idToQuantity.get(id);
	}
	
	@Override
	public final QuantityId getQuantityId(Quantity quantity) {
		return quantityToId.get(quantity);
	}
	
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuantityContainerCore other = (QuantityContainerCore) obj;
		if (quantities == null) {
			if (other.quantities != null)
				return false;
		} else if (!quantities.equals(other.quantities))
			return false;
		if (idToQuantity == null) {
			if (other.idToQuantity != null)
				return false;
		} else if (!idToQuantity.equals(other.idToQuantity))
			return false;
		return true;
	}


	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((quantities == null) ? 0 : quantities.hashCode());
		result = prime * result
				+ ((idToQuantity == null) ? 0 : idToQuantity.hashCode());
		return result;
	}


	@Override
	public final String toString() {
		return "QuantityContainerCore [quantities=" + quantities
				+ ", uidToQuantityIdMap=" + idToQuantity + "]";
	}
}
