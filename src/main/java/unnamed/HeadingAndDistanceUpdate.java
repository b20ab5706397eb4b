/*
 * Weights each particle by how well the step heading, taken relative to the network orientation,
 * matches the heading of the link the particle stands on, and pulls that weight toward 1 near the
 * link start. Weights go both into the particle set and into the inherited weights array, which is
 * rebuilt on each call.
 */
package unnamed;

/**
 * Update particle weights using direction and angle weighting
 */
public final class HeadingAndDistanceUpdate extends UpdateStrategy {

    /**
     * Initializes the update strategy.
     *
     */
    public HeadingAndDistanceUpdate(NetworkMap map) {
        super(map);
    }

    @Override
    public final void computeWeights(final ParticleSet particles, StepVector motion) {
        this.weights = new double[particles.size()];
        for (int i = 0; i < particles.size(); i++) {
            NetworkPosition position = particles.get(i);
            final NodeLink link = networkMap.getLink(position.linkId);
            double angularWeight = 0.0;
            // Particles on floor-crossing links get weight 0 unless settings allow crossing; that
            // zero is written to particles.weights directly, and this.weights[i] keeps its 0.0
            // default.
            if (!NetworkMap.crossesFloors(link) || settings.allowFloorCrossing) {
                double deviationRad = TimeSource.wrapAngle(
                        networkMap.getGeoRef().relativeOrientation(motion.heading)
                                - link.getHeading(), Math.PI);
                angularWeight = headingWeight(deviationRad);
                double distance = link.clampPosition(position.distance);
                // Half the link width, but no smaller than settings.minWeightRadius.
                double linkRadius = Math.max(link.getWidth() / 2, settings.minWeightRadius);
                // Below linkRadius the weight blends linearly from 1 at distance 0 to the heading
                // weight at the radius, e.g. heading weight 0.2, radius 2, distance 1 gives (0.2 -
                // 1) / 2 * 1 + 1 = 0.6.
                if (distance < linkRadius) {
                    angularWeight = (angularWeight - 1.0) / linkRadius * distance + 1.0;
                }
                particles.setWeight(i, angularWeight);
                this.weights[i] = angularWeight;
            } else {
                particles.weights[i] = .0;
            }
        }
    }
}
