/*
 * Passes a locatable through unchanged only when three things hold: the container knows its
 * quantity, that quantity's data is enabled, and the locatable itself is enabled. Otherwise it
 * returns null.
 */
package unnamed;

public final class QuantityEnabledFilter implements QuantityFilter {
	private QuantityContainer container;

	public QuantityEnabledFilter(QuantityContainer container) {
		this.container = container;
	}
	
	@Override
	public final Locatable apply(Locatable locatable) {
		Quantity quantity = locatable.getQuantity();
		QuantityData quantityData = container.getData(quantity);
		if (quantityData == null || quantityData.isEnabled() == false || locatable.isEnabled() == false) {
			return null;
		}
		return locatable;
	}
}
