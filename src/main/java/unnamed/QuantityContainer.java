/*
 * Maps each Quantity to its QuantityData in first-insertion order. addQuantity picks the data
 * class for a bare quantity, and add stores data that is already built. Iteration yields the
 * quantities in that order, which QuantityContainerCore uses to number them.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class QuantityContainer implements Iterable<Quantity> {
	/**
	 * Public and mutable. Adding data for a quantity that is already present replaces its value
	 * but keeps its original position in the order.
	 */
	public LinkedHashMap<Quantity, QuantityData> data;
	
	public QuantityContainer() {
		this.data = new LinkedHashMap<Quantity, QuantityData>();
	}

	public final QuantityData getData(Quantity quantity) {
		return this.data.get(quantity);
	}
	
	/** Adds quantity logic, hardcoded quantity support.
	 */
	public void addQuantity(Quantity quantity) {
		QuantityData quantityData = null;
		// The first matching instanceof branch wins, so branch order decides the data class if one
		// quantity type is a subtype of another.
		if (quantity instanceof Wifi24GhzQuantity) {
			quantityData = new Wifi24GhzQuantityData((Wifi24GhzQuantity)quantity);
		} else if (quantity instanceof Wifi5GhzQuantity) {
			quantityData = new Wifi5GhzQuantityData((Wifi5GhzQuantity)quantity);
		} else if (quantity instanceof WifiGenericQuantity) {
			quantityData = new WifiGenericQuantityData((WifiGenericQuantity)quantity);
		} else if (quantity instanceof SLGenericQuantity) {
			quantityData = new SLGenericQuantityData((SLGenericQuantity)quantity);
		} else if (quantity instanceof IBeaconQuantity) {
			quantityData = new IBeaconQuantityData((IBeaconQuantity)quantity);
		} else if (quantity instanceof BleGenericQuantity) {
			quantityData = new BleGenericQuantityData((BleGenericQuantity)quantity);
		}
		this.add(quantityData);
	}
	
	public final void add(QuantityData data) {
		// Keyed by data.getQuantity(), so lookups depend on that quantity's equals and hashCode.
		this.data.put(data.getQuantity(), data);
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuantityContainer other = (QuantityContainer) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((data == null) ? 0 : data.hashCode());
		return result;
	}
	
	@Override
	public final Iterator<Quantity> iterator() {
		return this.data.keySet().iterator();
	}

	@Override
	public final String toString() {
		return "QuantityContainer=" + this.data.toString();
	}
}
