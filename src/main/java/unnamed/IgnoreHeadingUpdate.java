package unnamed;

/**
 * Gives every particle the same weight; steps then move particles without judging them.
 */
public final class IgnoreHeadingUpdate extends UpdateStrategy {

    public IgnoreHeadingUpdate(NetworkMap map) {
        super(map);
    }

    @Override
    public void computeWeights(ParticleSet particles, StepVector motion) {
        weights = new double[particles.size()];
        java.util.Arrays.fill(weights, 1.0);
        particles.setWeights(weights);
    }
}
