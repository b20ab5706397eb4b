package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The particles of the navigation filter: positions on the network with weights.
 */
public final class ParticleSet {

    public List<NetworkPosition> positions;
    public double[] weights;

    /**
     * count particles spread in turn over the start positions, all of equal weight.
     */
    public ParticleSet(int count, List<NetworkPosition> startPositions) {
        positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            positions.add(new NetworkPosition(startPositions.get(i % startPositions.size())));
        }
        weights = uniform(count);
    }

    private static double[] uniform(int count) {
        double[] w = new double[count];
        java.util.Arrays.fill(w, 1.0 / Math.max(1, count));
        return w;
    }

    public int size() {
        return positions.size();
    }

    public NetworkPosition get(int i) {
        return positions.get(i);
    }

    public void set(int i, NetworkPosition position) {
        positions.set(i, position);
    }

    public void setWeight(int i, double weight) {
        weights[i] = weight;
    }

    public void setWeights(double[] newWeights) {
        weights = newWeights.clone();
    }

    /**
     * Replaces the particles by copies of the given positions with the given weights.
     */
    public void setPositions(List<NetworkPosition> newPositions, double[] newWeights) {
        positions = new ArrayList<>(newPositions.size());
        for (NetworkPosition p : newPositions) {
            positions.add(new NetworkPosition(p));
        }
        weights = newWeights.clone();
    }

    /**
     * Systematic resampling: draws as many particles as there are, each in proportion to its
     * weight, and gives all the same weight. With no positive weight nothing is drawn.
     */
    public void resample() {
        int n = size();
        double sum = TimeSource.sum(weights);
        if (n > 0 && sum > 0) {
            List<NetworkPosition> drawn = new ArrayList<>(n);
            double step = sum / n;
            double pointer = RandomSource.nextDouble() * step;
            double cumulative = weights[0];
            int j = 0;
            for (int i = 0; i < n; i++) {
                while (pointer > cumulative && j < n - 1) {
                    cumulative += weights[++j];
                }
                drawn.add(new NetworkPosition(positions.get(j)));
                pointer += step;
            }
            positions = drawn;
        }
        weights = uniform(n);
    }

    @Override
    public String toString() {
        return "ParticleSet [size=" + size() + ", first=" + (positions.isEmpty() ? null : positions.get(0)) + "]\n";
    }
}
