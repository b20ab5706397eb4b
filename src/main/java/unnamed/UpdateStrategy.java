package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Weights particles by how well the direction of their link fits a step, and moves particles
 * along the network.
 */
public abstract class UpdateStrategy {

    /** Spread of the heading weight, radians (30 degrees). */
    private static final double HEADING_SIGMA = Math.PI / 6;

    protected final NetworkMap networkMap;
    protected final Settings2 settings = Settings2.getInstance();
    protected double[] weights;

    protected UpdateStrategy(NetworkMap map) {
        networkMap = map;
    }

    /**
     * Sets the weight of each particle for the given step.
     */
    public abstract void computeWeights(ParticleSet particles, StepVector motion);

    /**
     * Gaussian weight of the angle between a step and a link; walking a link backwards fits as
     * well as forwards.
     */
    protected final double headingWeight(double deviationRad) {
        double d = Math.abs(TimeSource.wrapAngle(deviationRad, Math.PI));
        d = Math.min(d, Math.PI - d);
        return Math.exp(-d * d / (2 * HEADING_SIGMA * HEADING_SIGMA));
    }

    /**
     * The deviation between the step's heading, turned into the map frame, and the link.
     */
    protected final double deviation(StepVector motion, NodeLink link) {
        return TimeSource.wrapAngle(networkMap.getGeoRef().relativeOrientation(motion.heading) - link.getHeading(), Math.PI);
    }

    /**
     * Measurement update for a step.
     */
    public final void apply(ParticleSet particles, StepVector motion) {
        computeWeights(particles, motion);
    }

    /**
     * Time update: each particle moves along the network by a random distance of the given
     * spread (meters).
     */
    public final void apply(ParticleSet particles, double spread) {
        for (int i = 0; i < particles.size(); i++) {
            moveAlong(particles, i, RandomSource.gaussian(0.0, spread));
        }
    }

    /**
     * Moves particle i by distance along its link; past a link end it goes on along a random link
     * of that node, and stops at a node without other links.
     */
    final void moveAlong(ParticleSet particles, int i, double distance) {
        NetworkPosition position = new NetworkPosition(particles.get(i).linkId, particles.get(i).distance + distance);
        NodeId node;
        for (int guard = 0; (node = networkMap.getOverflowNode(position)) != null; guard++) {
            List<NodeLink> links = new ArrayList<>(networkMap.getLinksAtNode(node));
            if (links.size() <= 1 || guard > 100) {
                position = networkMap.rebasePosition(position, position.linkId, true);
            } else {
                position = networkMap.rebasePosition(position, links.get(RandomSource.nextInt(links.size())).getLinkId(), false);
            }
        }
        particles.set(i, position);
    }
}
