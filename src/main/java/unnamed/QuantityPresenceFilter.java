/*
 * Passes a locatable through unchanged when the container has data for its quantity, whatever that
 * data's enabled state, and returns null otherwise.
 */
package unnamed;

public final class QuantityPresenceFilter implements QuantityFilter {
	private QuantityContainer container;

	public QuantityPresenceFilter(QuantityContainer container) {
		this.container = container;
	}
	
	@Override
	public final Locatable apply(Locatable locatable) {
		Quantity quantity = locatable.getQuantity();
		QuantityData quantityData = container.getData(quantity);
		if (quantityData == null) {
			return null;
		}
		return locatable;
	}
}
