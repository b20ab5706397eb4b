package unnamed;

/**
 * Like {@link HeadingDependentUpdate}, but a particle whose nearest node is a dead end keeps the
 * square root of its weight, so particles that walked into a dead end fade out more slowly.
 */
public final class HeadingDependentSoftDeadEndUpdate extends UpdateStrategy {

    public HeadingDependentSoftDeadEndUpdate(NetworkMap map) {
        super(map);
    }

    @Override
    public void computeWeights(ParticleSet particles, StepVector motion) {
        weights = new double[particles.size()];
        for (int i = 0; i < particles.size(); i++) {
            NetworkPosition position = particles.get(i);
            NodeLink link = networkMap.getLink(position.linkId);
            if (!NetworkMap.crossesFloors(link) || settings.allowFloorCrossing) {
                double weight = headingWeight(deviation(motion, link));
                weights[i] = link.nearestNode(position.distance).isSingleLink() ? Math.sqrt(weight) : weight;
            }
            particles.setWeight(i, weights[i]);
        }
    }
}
