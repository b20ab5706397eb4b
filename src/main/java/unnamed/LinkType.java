package unnamed;

/**
 * Available types for links.
 */
public enum LinkType {

    /**
     * For segments in indoor spaces without specific properties.
     */
    STANDARD("STANDARD", 0),
    
    /**
     * For segments which represent staircases.
     */
    STAIRS("STAIRS", 1),
    
    /**
     * For segments which represent elevators.
     */
    ELEVATOR("ELEVATOR", 2),
    
    /**
     * For segments which represent escalators.
     */
    ESCALATOR("ESCALATOR", 3),
    
    /**
     * For segments which represent a highway.
     */
    STANDARD_HIGHWAY("STANDARD_HIGHWAY", 4);

    /**
     * The identifier to print.
     */
    private final String displayName;

    /**
     * Creates a new link type with the given display name.
     *
     * @param displayName for the enumeral
     * @param index position of the type, not stored
     */
    private LinkType(String displayName, int index) {
        // The index is ignored; ordinal() follows declaration order instead.
        this.displayName = displayName;
    }

    /**
     * Matches the display name ignoring case, so "stairs" gives STAIRS. Null or unknown input
     * throws IllegalArgumentException.
     */
    public static LinkType fromString(String typeString) {
        for(LinkType type : values()) {
            if(type.displayName.equalsIgnoreCase(typeString)) {
                return type;
            }
        }

        throw new IllegalArgumentException();
    }
}
