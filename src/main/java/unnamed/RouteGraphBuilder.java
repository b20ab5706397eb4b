package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route graph of a network map: one node per network node, and per link an edge in each
 * direction weighted by its length.
 */
public final class RouteGraphBuilder {

    final NetworkMap networkMap;
    final Map<Integer, GraphNode> nodes = new HashMap<>();
    final List<GraphEdge> edges = new ArrayList<>();

    public RouteGraphBuilder(NetworkMap networkMap) {
        this.networkMap = networkMap;
        for (NetworkNode node : networkMap.getNodes().values()) {
            int id = node.getNodeId().value;
            nodes.put(id, new GraphNode(id, "Node_" + id, node.getPosition()));
        }
        for (NodeLink link : networkMap.getLinks().values()) {
            GraphNode start = nodes.get(link.getStartNodeId().value);
            GraphNode end = nodes.get(link.getEndNodeId().value);
            edges.add(new GraphEdge("Edge_" + edges.size(), start, end, link.getDistance()));
            edges.add(new GraphEdge("Edge_" + edges.size(), end, start, link.getDistance()));
        }
    }

    /**
     * The largest node id, or -1 for no nodes.
     */
    public static Integer maxNodeId(Map<Integer, GraphNode> nodes) {
        return nodes.isEmpty() ? -1 : Collections.max(nodes.keySet());
    }
}
