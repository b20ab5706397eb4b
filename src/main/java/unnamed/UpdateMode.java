/*
 * Selects whether particle updates use time, measurements, or both; onStep performs beacon
 * measurement updates only for the two measurement modes.
 */
package unnamed;

public enum UpdateMode {
    TIME_UPDATE_ONLY("TIME_UPDATE_ONLY"),
    MEASUREMENT_UPDATE_ONLY("MEASUREMENT_UPDATE_ONLY"),
    TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE");

    private final String label;

    private UpdateMode(String Label) {
        this.label = Label;
    }

    /**
     * Matches labels case-insensitively. Any label with no match, null included, throws
     * IllegalArgumentException.
     */
    public static UpdateMode fromLabel(String label) {
        for (final UpdateMode m : UpdateMode.values()) {
            if (m.label.equalsIgnoreCase(label)) {
                return m;
            }
        }

        throw new IllegalArgumentException();
    }
}
