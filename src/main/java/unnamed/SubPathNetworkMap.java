package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * The network of a sub path, on which positions follow the path.
 */
public final class SubPathNetworkMap extends NetworkMap {

    public SubPathNetworkMap(SubMapCore subMap, MapInfo mapInfo, GeoReference geoRef, NetworkGraphCore graph) throws SLIndoorLocationException {
        super(subMap, mapInfo, geoRef, graph);
    }
}
