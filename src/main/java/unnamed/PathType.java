package unnamed;

/**
 * BASE: a floor's network; RADIO: a floor's network with radio data; SUBPATH: a path within a
 * parent sub map.
 */
public enum PathType {
    BASE, RADIO, SUBPATH
}
