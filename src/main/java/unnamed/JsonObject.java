package unnamed;

/**
 * An object that a {@link JsonModel} builds from JSON and writes back.
 */
public interface JsonObject {
}
