package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a session for navigating or navigation related tasks without incorporating platform-specific features.
 * Derived classes supply the location filter to use.
 */
public abstract class NavigationSession implements FilterListener {

    /**
     * Current location.
     */
    public SLCoordinate3D position;
    /**
     * Uncertainty radius of the position.
     */
    public double uncertaintyRadius;
    /**
     * Current location status.
     */
    public SLLocationStatus locationStatus;
    /**
     * Last motion event reported with a position update.
     */
    public LocationUpdate motionEvent;
    /**
     * Current user motion type.
     */
    public SLMotionType motionType;
    /**
     * Current heading.
     */
    public double heading;
    /**
     * Currently selected level information.
     */
    public NetworkMap currentFloor;
    /**
     * Stored map data.
     */
    public MapData mapData;

    /**
     * Shared settings.
     */
    public Settings2 settings;
    /**
     * Set by loadMap and null until then; getShortestPath refuses to run without it.
     */
    public BuildingMap mapReader;
    private RouteGraphBuilder routeGraph;
    private PositioningMode mode;
    private LocationFilter engine;
    /**
     * Wifi setting saved before WIFI_ONLY disables it; the other modes write it back.
     */
    private boolean wifiWasEnabled;
    /**
     * Counts STEP motion events since the last reset.
     */
    private int stepCount;

    /**
     * No engine exists until a floor is selected, so startNavigation and stopNavigation do nothing
     * before then.
     */
    public NavigationSession() {
        engine = null;
        position = null;
        settings = Settings2.getInstance();
        routeGraph = null;
        mapReader = null;
        currentFloor = null;
        stepCount = 0;
    }

    /**
     * The old engine is stopped before being dropped so it cannot keep delivering updates. A wifi
     * setting that WIFI_ONLY turned off is put back first; the current setting then becomes the
     * value later modes restore.
     */
    private void reset() {
        if (engine != null) {
            engine.stop();
        }

        engine = null;
        position = null;
        uncertaintyRadius = 0;
        heading = 0;
        locationStatus = null;
        motionEvent = null;
        motionType = null;
        if (mode == PositioningMode.WIFI_ONLY) {
            settings.wifiEnabled = wifiWasEnabled;
        }
        mode = null;
        wifiWasEnabled = settings.wifiEnabled;
        routeGraph = null;
        currentFloor = null;
        stepCount = 0;
    }

    /**
     * Keeps the current engine only if its exact class equals getEngineClass(); a subclass or any
     * other class is replaced by a fresh engine for currentFloor.
     */
    private void ensureEngine() {
        if (engine == null || !engine.getClass().equals(getEngineClass())) {
            if (engine != null) {
                // replace the engine, carrying over its state
                boolean wasRunning = engine.isRunning();
                SLCoordinate3D lastPosition = engine.getPosition();
                double lastAccuracy = engine.getAccuracy();
                // Stop and detach the old engine before creating its replacement so it cannot call
                // back into this session afterwards.
                engine.stop();
                engine.clearListener();
                engine = createEngine(currentFloor);
                engine.setListener(this);

                try {
                    // A rejected position is only logged; the new engine then keeps whatever
                    // initial position createEngine gave it.
                    engine.setPosition(lastPosition, lastAccuracy);
                } catch (SLIndoorLocationException e) {
                    e.printStackTrace();
                }

                // The new engine is started only if the old one was running, so a stopped session
                // stays stopped.
                if (wasRunning) {
                    engine.start();
                }
            } else {
                engine = this.createEngine(currentFloor);
                engine.setListener(this);
            }
        }
    }

    /**
     * Creates a new instance of a location filter appropriate to the derived class.
     */
    public abstract LocationFilter createEngine(NetworkMap floor);

    /**
     * Returns the class to use as a location filter for this session.
     */
    public abstract Class<? extends LocationFilter> getEngineClass();

    /**
     * Automatically select the first available level for navigation, when only a single level exists.
     */
    public void selectSingleFloor() throws SLIndoorLocationException {
        // Only visible submaps count. With zero or several levels nothing is selected, and
        // selectFloor must be called explicitly.
        List<FloorKey> levels = new ArrayList<>(mapData.getVisibleSubMaps().keySet());
        if (levels.size() == 1) {
            selectFloor(levels.get(0));
        }
    }

    /**
     * Returns information about the loaded map.
     *
     * @return the map information
     */
    public final MapInfo getMapInfo() {
        return mapData.getMapInfo();
    }

    public static String getSdkVersion() {
        return Settings2.getInstance().sdkVersion.toString();
    }

    @Override
    public void onPositionUpdated(SLCoordinate3D position, double uncertainty, SLLocationStatus status, LocationUpdate motionEvent) {
        this.position = position;
        uncertaintyRadius = uncertainty;
        locationStatus = status;
        this.motionEvent = motionEvent;
        // Only STEP events increment the counter; every other event just updates the stored
        // fields.
        if(LocationUpdate.STEP.equals(motionEvent)) {
            stepCount++;
        }
    }

    @Override
    public void onHeadingChanged(double head, SLHeadingStatus headingStatus) {
        heading = head;
    }

    @Override
    public void onMotionTypeChanged(SLMotionType updatedMotionType) {
        motionType = updatedMotionType;
    }

    /**
     * Sets up the engine for the given positioning mode.
     *
     * @param setMode the mode to use
     */
    public void setMode(PositioningMode setMode) {
        PositioningMode previousMode = mode;
        // Mode precedence: subpath floors force SUBPATH, floors without routing force DR_ONLY, and
        // otherwise the requested mode applies. isSubpathRoute reads currentFloor, so a floor must
        // already be selected.
        if(isSubpathRoute()) {
            mode = PositioningMode.SUBPATH;
        }
        else if((currentFloor != null && currentFloor.isRoutable()) == false) {
            mode = PositioningMode.DR_ONLY;
        }
        else {
            mode = setMode;
        }

        switch(mode) {
            case DR_ONLY:
                // DR_ONLY always uses DeadReckoningFilter, whatever getEngineClass returns.
                if(engine == null || engine.getClass() != DeadReckoningFilter.class) {
                    if(engine != null) {
                        boolean wasRunning = engine.isRunning();
                        SLCoordinate3D lastPosition = engine.getPosition();
                        double lastAccuracy = engine.getAccuracy();
                        engine.stop();
                        engine.clearListener();
                        // Carries over the last position and accuracy, the same way ensureEngine
                        // does.
                        engine = new DeadReckoningFilter(currentFloor, lastPosition, lastAccuracy);
                        engine.setListener(this);
                        if(wasRunning) {
                            engine.start();
                        }
                    } else {
                        // A fresh engine starts at the floor's georeference origin on its first
                        // listed floor number, with zero uncertainty.
                        SLCoordinate3D origin = new SLCoordinate3D(currentFloor.getGeoRef().networkLocation, (FloorNr) currentFloor.getFloorNumbers().get(0));
                        engine = new DeadReckoningFilter(currentFloor, origin, 0.0D);
                        engine.setListener(this);
                    }
                }

                // The dead reckoning modes restore the saved wifi setting.
                settings.wifiEnabled = wifiWasEnabled;
                break;
            case WIFI_ONLY:
                ensureEngine();
                // Save the current setting before disabling wifi so that switching to another mode
                // can restore it.
                if (previousMode != PositioningMode.WIFI_ONLY) {
                    wifiWasEnabled = settings.wifiEnabled;
                }
                settings.wifiEnabled = false;
                break;
            case DR_WIFI:
                ensureEngine();
                settings.wifiEnabled = wifiWasEnabled;
                break;
            case SUBPATH:
                ensureEngine();
                settings.wifiEnabled = wifiWasEnabled;
        }

    }

    protected final void loadMap(InputStreamHolder holder, SLCoordinate2D anchor) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
        // Reset first so the old engine is stopped and all floor state is dropped before the new
        // map replaces it.
        reset();
        InputStream stream = holder.getStream();
        try {
            mapReader = BuildingMap.parse(stream);
        } finally {
            stream.close();
        }
        // The anchor is optional; null keeps the location the map itself provides.
        if(anchor != null) {
            mapReader.setNetworkLocation(anchor);
        }

        // selectSingleFloor and getMapInfo read from mapData, so both need a loaded map.
        mapData = mapReader.asCoreMap();
    }

    /**
     * Selects a floor for navigation. This method should be called after the map has been loaded.
     *
     * @param floorKey the floor index to select
     * @throws SLIndoorLocationException if the floor could not be selected
     */
    public void selectFloor(FloorKey floorKey) throws SLIndoorLocationException {
        // reset drops the engine, so selecting a floor always builds a new one through setMode,
        // using the configured positioning mode. The new engine is not started here.
        reset();
        currentFloor = mapReader.getSubMapCore(floorKey);
        setMode(settings.positioningMode);
    }

    /**
     * Returns true if the selected floor uses the subpath route type, otherwise false.
     *
     * @return true if the route type is a subpath, otherwise false
     */
    public final boolean isSubpathRoute() {
        return currentFloor.getPathSpec().getPathType().equals(PathType.SUBPATH);
    }

    /**
     * Returns whether the location engine reports that it is ready.
     *
     * @return the engine's ready state
     */
    public final boolean isEngineRunning() {
        // Needs an engine, which exists only after a floor has been selected.
        return engine.isReady();
    }

    /**
     * Convert a geocoordinate from a derived class format to the internal format.
     *
     * @param geoCoord coordinate to convert
     * @return the converted coordinate
     */
    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D geoCoord) {
        return mapReader.toMicelloCoordinate(geoCoord);
    }

    public FloorNr getFloorNr() {
        // position is null until the first update arrives and after every reset.
        return position.getFloorNr();
    }

    public String getMapVersionId() {
        return currentFloor.getMapInfo().mapVersionId;
    }

    /**
     * Calculates the shortest path between two points.
     *
     * @param startCoordinate starting point of the path
     * @param endCoordinate   ending point of the path
     * @return the constructed path
     * @throws SLIndoorLocationException if the path could not be generated for any reason
     */
    public SLPath getShortestPath(SLCoordinate3D startCoordinate, SLCoordinate3D endCoordinate) throws SLIndoorLocationException {
        // Only mapReader is checked here; currentFloor must also have been selected for the graph
        // to be built.
        if(mapReader == null) {
            throw new SLIndoorLocationException("Map is not available!");
        }

        // The route graph is built once per floor and cached until reset. Each call works on
        // copies of its node map and edge list, so the temporary start and end nodes never enter
        // the cache.
        if(routeGraph == null) {
            routeGraph = new RouteGraphBuilder(currentFloor);
        }

        RouteGraphBuilder builder = routeGraph;
        GraphData graph = new GraphData(new HashMap(builder.nodes), new ArrayList(builder.edges));
        List edges = graph.edges;
        Map<Integer, GraphNode> nodes = graph.nodes;

        // connect the start point to its projection on the nearest link and to both ends of that link
        FloorPoint startPoint = builder.networkMap.getGeoRef().toLocalCoordinate(startCoordinate);
        NetworkPosition startPosition = builder.networkMap.projectPosition(startPoint);
        NodeLink startLink = builder.networkMap.getLink(startPosition.linkId);
        FloorPoint startProjection = builder.networkMap.toPosition(startPosition);
        // New ids are placed above the current maximum so they cannot collide. With a maximum of
        // 41, the start and its overflow get 42 and 43, and the end nodes get 44 and 45.
        int startNodeId = RouteGraphBuilder.maxNodeId(nodes).intValue() + 1;
        GraphNode startNode = new GraphNode(startNodeId, "Node_" + startNodeId, startPoint);
        nodes.put(Integer.valueOf(startNodeId), startNode);
        ++startNodeId;
        GraphNode startOverflowNode = new GraphNode(startNodeId, "Node_" + startNodeId, startProjection);
        nodes.put(Integer.valueOf(startNodeId), startOverflowNode);
        // Straight-line distance from the point to its projection onto the link.
        double startDx = startPoint.getX() - startProjection.getX();
        double startDy = startPoint.getY() - startProjection.getY();
        double startOffset = Math.sqrt(startDy * startDy + startDx * startDx);
        int startEdgeCount = edges.size();
        // Every weight is d / (linkLength + d). An offset of 3 on a link of length 12 gives 3 / 15
        // = 0.2; for non-negative d the result stays below 1.
        edges.add(new GraphEdge("Edge_" + startEdgeCount, startNode, startOverflowNode, startOffset / (startLink.getDistance() + startOffset)));
        // The projection connects to both ends of the link, weighted by its distance along the
        // link from each end.
        GraphNode startLinkStart = nodes.get(startLink.startNode.getNodeId().value);
        double startToLinkStart = startPosition.distance;
        edges.add(new GraphEdge("Edge_" + (startEdgeCount + 1), startOverflowNode, startLinkStart, startToLinkStart / (startLink.getDistance() + startToLinkStart)));
        GraphNode startLinkEnd = nodes.get(startLink.endNode.getNodeId().value);
        // Distance to the far end is the link distance minus the position along it: 10 - 4 gives
        // 6.
        double startToLinkEnd = startLink.getDistance() - startPosition.distance;
        edges.add(new GraphEdge("Edge_" + (startEdgeCount + 2), startOverflowNode, startLinkEnd, startToLinkEnd / (startLink.getDistance() + startToLinkEnd)));
        graph.startNode = startNode;
        graph.startOverflowNode = startOverflowNode;
        graph.startPosition = startPosition;

        // same for the end point, with edges directed towards it
        FloorPoint endPoint = builder.networkMap.getGeoRef().toLocalCoordinate(endCoordinate);
        NetworkPosition endPosition = builder.networkMap.projectPosition(endPoint);
        NodeLink endLink = builder.networkMap.getLink(endPosition.linkId);
        FloorPoint endProjection = builder.networkMap.toPosition(endPosition);
        int endNodeId = RouteGraphBuilder.maxNodeId(nodes).intValue() + 1;
        GraphNode endNode = new GraphNode(endNodeId, "Node_" + endNodeId, endPoint);
        nodes.put(Integer.valueOf(endNodeId), endNode);
        ++endNodeId;
        GraphNode endOverflowNode = new GraphNode(endNodeId, "Node_" + endNodeId, endProjection);
        nodes.put(Integer.valueOf(endNodeId), endOverflowNode);
        double endDx = endPoint.getX() - endProjection.getX();
        double endDy = endPoint.getY() - endProjection.getY();
        double endOffset = Math.sqrt(endDy * endDy + endDx * endDx);
        int endEdgeCount = edges.size();
        // Mirrors the start, but the edges point towards the end node.
        edges.add(new GraphEdge("Edge_" + endEdgeCount, endOverflowNode, endNode, endOffset / (endLink.getDistance() + endOffset)));
        GraphNode endLinkStart = nodes.get(endLink.startNode.getNodeId().value);
        double endToLinkStart = endPosition.distance;
        edges.add(new GraphEdge("Edge_" + (endEdgeCount + 1), endLinkStart, endOverflowNode, endToLinkStart / (endLink.getDistance() + endToLinkStart)));
        GraphNode endLinkEnd = nodes.get(endLink.endNode.getNodeId().value);
        double endToLinkEnd = endLink.getDistance() - endPosition.distance;
        edges.add(new GraphEdge("Edge_" + (endEdgeCount + 2), endLinkEnd, endOverflowNode, endToLinkEnd / (endLink.getDistance() + endToLinkEnd)));
        graph.endNode = endNode;
        graph.endOverflowNode = endOverflowNode;
        graph.endPosition = endPosition;

        // both points on the same link: connect their projections directly
        NetworkPosition pathStart = graph.startPosition;
        NetworkPosition pathEnd = graph.endPosition;
        // Without this direct edge, two points on the same link would be routed through one of the
        // link's end nodes and back.
        if(pathStart.linkId.equals(pathEnd.linkId)) {
            List graphEdges = graph.edges;
            int edgeCount = graphEdges.size();
            GraphNode fromNode = graph.startOverflowNode;
            GraphNode toNode = graph.endOverflowNode;
            // Distance between the two projections along the shared link: positions 2 and 7 give a
            // span of 5.
            double span = Math.abs(pathStart.distance - pathEnd.distance);
            double weight = span / (builder.networkMap.getLink(pathStart.linkId).getDistance() + span);
            graphEdges.add(new GraphEdge("Edge_" + edgeCount, fromNode, toNode, weight));
        }

        ShortestPathSolver solver = new ShortestPathSolver(graph.edges);
        solver.setStartNode(graph.startNode);
        // A null path means the end cannot be reached from the start; it is reported as an
        // exception.
        LinkedList path = solver.solve(graph.endNode);
        if(path == null) {
            throw new SLIndoorLocationException("Shortest path failed.");
        } else {
            double totalLength = 0.0D;
            LinkedList distances = new LinkedList();
            LinkedList coordinates = new LinkedList();
            LinkedList headings = new LinkedList();
            FloorPoint previous = null;
            Iterator iterator = path.iterator();

            while(iterator.hasNext()) {
                GraphNode node = (GraphNode)iterator.next();
                FloorPoint point = node.position;
                // The first node has no predecessor, so for n nodes there are n coordinates but
                // only n - 1 distances and headings.
                if(previous != null) {
                    double distance = previous.distanceTo(point);
                    distances.add(Double.valueOf(distance));
                    totalLength += distance;
                    double angle = previous.headingTo(point);
                    // converted to degrees
                    headings.add(Double.valueOf((builder.networkMap.getGeoRef().relativeOrientation(angle) * 180.0D / 3.141592653589793D)));
                }

                coordinates.add(builder.networkMap.getGeoRef().toGeoCoordinate3D(point));
                previous = point;
            }

            // totalLength is the sum of straight segment lengths between nodes, not the sum of
            // edge weights.
            return new SLPath(coordinates, Double.valueOf(totalLength), distances, headings);
        }
    }

    /**
     * Start user navigation.
     */
    public void startNavigation() {
        if (engine != null) {
            engine.start();
        }
    }

    /**
     * Stop user navigation.
     */
    public void stopNavigation() {
        if (engine != null) {
            engine.stop();
        }
    }
}
