/*
 * A route node with a final id, name and floor position; toString returns only the name.
 */
package unnamed;

/**
 * A node of a route graph.
 */
public final class GraphNode {

    public final int id;
    public final String name;
    public final FloorPoint position;

    public GraphNode(int id, String name, FloorPoint position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    @Override
    public String toString() {
        return name;
    }
}
