package unnamed;

/**
 * Low-pass filter of reported positions: each new estimate moves the current one by lambda of
 * the way.
 */
public final class LambdaSmoother {

    final AlgorithmConfig config = AlgorithmConfig.getInstance();
    PositionEstimate current;
    int resetCountdown;

    /**
     * current + lambda * (raw - current) on raw's floor, with raw's heading; lambda 1 gives raw.
     */
    PositionEstimate blend(PositionEstimate raw, double lambda) {
        double x = current.getX() + lambda * (raw.getX() - current.getX());
        double y = current.getY() + lambda * (raw.getY() - current.getY());
        double uncertainty = current.getUncertainty() + lambda * (raw.getUncertainty() - current.getUncertainty());
        return new PositionEstimate(x, y, raw.getFloorNr(), raw.getHeading(), uncertainty);
    }
}
