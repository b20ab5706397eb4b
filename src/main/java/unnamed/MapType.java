package unnamed;

/**
 * Supported map types.
 */
public enum MapType {

    /**
     * SLI map type.
     */
    SLI("SLI"),

    /**
     * SLNR map type.
     */
    SLNR("SLNR");

    /**
     * The display name identifying this map type.
     */
    private final String displayName;

    /**
     * Creates a map type with the given display name.
     *
     * @param displayName for the map type
     */
    private MapType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Creates a map type based on the given display name of the enum instance.
     *
     * @param displayName identifying the the map type to be fetched
     * @return a map type based on the given display name
     */
    public static MapType fromString(String displayName) {
        // Matching ignores case, so "sli" gives SLI. Null or any other name throws
        // IllegalArgumentException rather than returning null.
        for (MapType mapType : MapType.values()) {
            if (mapType.displayName.equalsIgnoreCase(displayName)) {
                return mapType;
            }
        }
        throw new IllegalArgumentException();
    }
}
