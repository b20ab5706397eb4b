package unnamed;

/**
 * A directed, weighted edge of a route graph.
 */
public final class GraphEdge {

    public final String name;
    public final GraphNode from;
    public final GraphNode to;
    public final double weight;

    public GraphEdge(String name, GraphNode from, GraphNode to, double weight) {
        this.name = name;
        this.from = from;
        this.to = to;
        this.weight = weight;
    }
}
