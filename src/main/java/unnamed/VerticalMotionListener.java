package unnamed;

/**
 * Told by the {@link VerticalMotionDetector} about vertical motion.
 */
public interface VerticalMotionListener {

    /**
     * A finished change of floor, in floors (up is positive).
     */
    void onFloorChange(int floorChange);

    void onMotionStateChanged(FloorChangeState state);
}
