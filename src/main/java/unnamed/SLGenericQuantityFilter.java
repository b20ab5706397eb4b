/*
 * Turns an active BLE_SLGENERIC locatable into a new SLGenericSample carrying its sub id, value
 * and timestamp when the container has enabled data for its quantity. Anything else yields null.
 */
package unnamed;

public final class SLGenericQuantityFilter implements QuantityFilter {
	private QuantityContainer container;
	
	public SLGenericQuantityFilter(QuantityContainer container) {
		this.container = container;
	}
	
	@Override
	public final Locatable apply(Locatable locatable) {
		if (locatable.getTechnology().equals(RadioTechnology.BLE_SLGENERIC)) {
			// Unlike the iBeacon filter, this one checks the locatable's active flag and the
			// data's enabled flag.
			if (locatable.isActive()) {
				SLGenericQuantity quantity = locatable.getQuantity().asSLGeneric();
				if (quantity == null) {
					return null;
				}
				QuantityData quantityData = container.getData(quantity);
				if (quantityData != null && quantityData.isEnabled()) {
					double rssi = locatable.getValue();
					Locatable sample = new SLGenericSample(locatable.getQuantityId(), quantity, 
							quantity.getSubId(), rssi, -1, locatable.getTimestamp());
					return sample;
				}
			}
		}
		return null;
	}
}
