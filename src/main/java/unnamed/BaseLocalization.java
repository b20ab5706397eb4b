package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * A floor's network together with the building's radio map.
 */
public final class BaseLocalization extends NetworkMap {

    final RadioMap radioMap;

    public BaseLocalization(SubMapCore subMap, MapInfo mapInfo, GeoReference geoRef, NetworkGraphCore graph, RadioMap radioMap) throws SLIndoorLocationException {
        super(subMap, mapInfo, geoRef, graph);
        this.radioMap = radioMap;
    }
}
