package unnamed;

public enum NodeType {
    /** A simple point on the network. */
    STANDARD("STANDARD"),
    /** A building exit or an entrance. */
    EXIT_ENTRANCE("EXIT_ENTRANCE"),
    /** A door between two spaces (rooms). */
    DOOR("DOOR");

    private final String jsonName;

    NodeType(String jsonName) {
        this.jsonName = jsonName;
    }

    public static NodeType fromJsonName(String nodeName) {
        for (NodeType e : NodeType.values()) {
            // Case-insensitive, so "door" gives DOOR. Null or an unknown name throws
            // IllegalArgumentException.
            if (e.jsonName.equalsIgnoreCase(nodeName)) {
                return e;
            }
        }
        throw new IllegalArgumentException();
    }
}
