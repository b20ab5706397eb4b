/*
 * Two-way lookup between quantities and their ids, implemented by QuantityContainerCore.
 */
package unnamed;

public interface QuantityIdMapper {
	public Quantity getQuantity(QuantityId id);
	public QuantityId getQuantityId(Quantity quantity);
}
