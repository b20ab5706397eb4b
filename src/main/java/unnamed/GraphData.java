package unnamed;

import java.util.List;
import java.util.Map;

/**
 * A route graph for one query: nodes by id, edges, and the nodes and network positions added
 * for its start and end points.
 */
public final class GraphData {

    public final Map<Integer, GraphNode> nodes;
    public final List<GraphEdge> edges;
    public GraphNode startNode;
    public GraphNode startOverflowNode;
    public NetworkPosition startPosition;
    public GraphNode endNode;
    public GraphNode endOverflowNode;
    public NetworkPosition endPosition;

    public GraphData(Map<Integer, GraphNode> nodes, List<GraphEdge> edges) {
        this.nodes = nodes;
        this.edges = edges;
    }
}
