/*
 * Computes single-source shortest paths over directed weighted edges. The constructor groups the
 * edges by source node. setStartNode runs the whole search and keeps distances and predecessors.
 * solve reads a path back from them, so it must follow setStartNode; before that, distance is
 * empty and every end gives null.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Dijkstra's shortest paths over directed weighted edges from one start node.
 */
public final class ShortestPathSolver {

    private final Map<GraphNode, List<GraphEdge>> outgoing = new HashMap<>();
    private final Map<GraphNode, Double> distance = new HashMap<>();
    private final Map<GraphNode, GraphNode> previous = new HashMap<>();

    public ShortestPathSolver(List<GraphEdge> edges) {
        for (GraphEdge edge : edges) {
            List<GraphEdge> list = outgoing.get(edge.from);
            if (list == null) {
                list = new LinkedList<>();
                outgoing.put(edge.from, list);
            }
            list.add(edge);
        }
    }

    public void setStartNode(GraphNode start) {
        distance.clear();
        previous.clear();
        distance.put(start, 0.0);
        // Ordered by the distance known at comparison time; a node may be queued again after a
        // shorter route is found, and the done set skips its stale entries.
        PriorityQueue<GraphNode> queue = new PriorityQueue<>(11, (a, b) -> Double.compare(distance.get(a), distance.get(b)));
        Set<GraphNode> done = new HashSet<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            GraphNode node = queue.poll();
            // A node with no outgoing edges keeps its distance but has nothing to relax.
            if (!done.add(node) || !outgoing.containsKey(node)) {
                continue;
            }
            for (GraphEdge edge : outgoing.get(node)) {
                double d = distance.get(node) + edge.weight;
                Double known = distance.get(edge.to);
                // Example from A with edges A→B 2, A→C 5 and B→C 1: C first gets 5 via A, then 3
                // via B, and its predecessor becomes B.
                if (known == null || d < known) {
                    distance.put(edge.to, d);
                    previous.put(edge.to, node);
                    queue.add(edge.to);
                }
            }
        }
    }

    /**
     * The nodes from the start to end, or null when end cannot be reached.
     */
    public LinkedList<GraphNode> solve(GraphNode end) {
        if (!distance.containsKey(end)) {
            return null;
        }
        LinkedList<GraphNode> path = new LinkedList<>();
        // Walks predecessors back from end to the start, which has none; for the example above
        // solve(C) gives [A, B, C], and solve(A) gives just [A].
        for (GraphNode node = end; node != null; node = previous.get(node)) {
            path.addFirst(node);
        }
        return path;
    }
}
