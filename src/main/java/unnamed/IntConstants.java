package unnamed;

/**
 * Class to outsource constant integer values.
 * 
 */
final class IntConstants {
    public static final int FIRST;
    public static final int SECOND;
    private static final int THIRD = 3;

    private static final int [] values;

    protected IntConstants() {
    }

    /**
     * Static initialize block.
     */
    static {
        // Because these are assigned in a static block, they are not compile-time constants and
        // are not inlined into other classes.
        FIRST = 1;
        SECOND = 2;
        values = new int[] { FIRST, SECOND, THIRD };
    }

    /**
     * Clones the values.
     * 
     * @return A new array with its clones.
     */
    public static int[] copyValues() {
        // Returns a copy, so callers cannot change the shared array.
        return values.clone();
    }

}
