package unnamed;

/**
 * Passes on, changes or drops (null) one measured sample.
 */
public interface QuantityFilter {

    Locatable apply(Locatable locatable);
}
