/*
 * Builds a navigable graph from a NetworkGraphCore. Each node id becomes a NetworkNode keyed by
 * that id. Each link id then becomes a NodeLink that points at its two end nodes and is appended
 * to both end nodes' link lists, so every node knows its adjacent links.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

public class NetworkGraph {

	protected Map<NodeId, NetworkNode> nodes;
	protected Map<LinkId, NodeLink> links;
	
	public NetworkGraph(NetworkGraphCore networkGraphCore) throws SLIndoorLocationException {
		super();
		build(networkGraphCore);
	}

	/**
	 * Nodes must be filled before links, because each link looks up its end nodes in the map. A
	 * key that differs from the object's own id aborts the build with an exception.
	 */
	private void build(NetworkGraphCore networkGraphCore) throws SLIndoorLocationException {
		this.nodes = new HashMap<NodeId, NetworkNode>();
		for (NodeId nodeId : networkGraphCore.getNodeIds()) {
			NodeCore node = networkGraphCore.getNode(nodeId);
			if (!nodeId.equals(node.getNodeId()))
				throw new SLIndoorLocationException("Node error!");
			nodes.put(nodeId, new NetworkNode(node));
		}
		
		this.links = new HashMap<LinkId, NodeLink>();
		for (LinkId linkId : networkGraphCore.getLinkIds()) {
			Link link = networkGraphCore.getLink(linkId);
			if (!linkId.equals(link.getLinkId()))
				throw new SLIndoorLocationException("Link error!");
			NetworkNode startNode = nodes.get(link.getStartNodeId());
			NetworkNode endNode = nodes.get(link.getEndNodeId());
			NodeLink nodeLink = new NodeLink(link, startNode, endNode);
			this.links.put(linkId, nodeLink);
			// A link whose start and end are the same node is added to that node's list twice.
			nodes.get(startNode.getNodeId()).links.add(nodeLink);
			nodes.get(endNode.getNodeId()).links.add(nodeLink);
		}
		
	}
	
	public NodeLink getLink(LinkId linkId) {
		return links.get(linkId);
	}

	@Override
	public String toString() {
		return "NetworkGraph [nodes=" + nodes + ", links=" + links + "]";
	}
}
