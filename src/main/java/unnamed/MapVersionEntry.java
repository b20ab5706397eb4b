package unnamed;

/**
 * Plain holder whose fields match the map_version table's columns; only fileName is public, and
 * toString prints every field.
 */
public final class MapVersionEntry {
    long id;
    String mapKey;
    String versionId;
    public String fileName;
    MapType mapType;

    @Override
    public final String toString() {
        return "MapVersionEntry [id=" + id + ", mapKey=" + mapKey + ", versionId=" + versionId + ", fileName=" + fileName + ", mapType="
                + mapType + "]";
    }
}
