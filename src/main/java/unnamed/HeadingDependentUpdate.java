package unnamed;

/**
 * Weights each particle by the fit of its link's direction to the step only.
 */
public final class HeadingDependentUpdate extends UpdateStrategy {

    public HeadingDependentUpdate(NetworkMap map) {
        super(map);
    }

    @Override
    public void computeWeights(ParticleSet particles, StepVector motion) {
        weights = new double[particles.size()];
        for (int i = 0; i < particles.size(); i++) {
            NodeLink link = networkMap.getLink(particles.get(i).linkId);
            if (!NetworkMap.crossesFloors(link) || settings.allowFloorCrossing) {
                weights[i] = headingWeight(deviation(motion, link));
            }
            particles.setWeight(i, weights[i]);
        }
    }
}
