package unnamed;

public enum FilterMode {
    /**
     * No filter for smoothing the result.
     */
    NONE("NONE"),
    /**
     * Lambda filter (low-pass smoothing of the result)
     */
    LAMBDA_FILTER("LAMBDA_FILTER");

    /**
     * The name of the mode.
     */
    public final String label;

    private FilterMode(String Label) {
        this.label = Label;
    }

    /**
     * Label matching ignores case; an unknown label or null throws IllegalArgumentException.
     */
    public static FilterMode fromLabel(String label) {
        for (FilterMode m : getValues()) {
            if (m.label.equalsIgnoreCase(label)) {
                return m;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * values() already returns a new array, so callers may change the returned copy without
     * affecting the enum.
     */
    public static FilterMode[] getValues() {
        FilterMode[] values = FilterMode.values();
        FilterMode[] clone = values.clone();
        return clone;
    }
}
