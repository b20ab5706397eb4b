/*
 * Turns an iBeacon locatable into a fresh IBeaconSample when the container holds present data for
 * its quantity, and returns null to reject anything else.
 */
package unnamed;

public final class IBeaconQuantityFilter implements QuantityFilter {
	private QuantityContainer container;
	
	public IBeaconQuantityFilter(QuantityContainer container) {
		this.container = container;
	}
	
	@Override
	public final Locatable apply(Locatable locatable) {
		if (locatable.getTechnology().equals(RadioTechnology.BLE_IBEACON)) {
			if (locatable.isEnabled()) {
				IBeaconQuantity quantity = locatable.getQuantity().asIBeacon();
				if (quantity == null) {
					return null;
				}
				QuantityData quantityData = container.getData(quantity);
				// Both a known quantity and present data are required. An unknown quantity or
				// absent data falls through to the final null.
				if (quantityData != null && quantityData.isPresent()) {
					double rssi = locatable.getValue();
					Locatable sample = new IBeaconSample(locatable.getQuantityId(), quantity, rssi);
					return sample;
				}
			}
		}
		return null;
	}
}
