package com.galtanor.slutilities.type;

/**
 * An external venue map coordinate with the level id of that map instead of a floor number.
 */
public class MicelloCoordinate3D {

    private final MicelloCoordinate2D coordinate2D;
    private final int levelId;

    public MicelloCoordinate3D(MicelloCoordinate2D coordinate2D, int levelId) {
        this.coordinate2D = coordinate2D;
        this.levelId = levelId;
    }

    public final MicelloCoordinate2D getCoordinate2D() {
        return coordinate2D;
    }

    public final int getLevelId() {
        return levelId;
    }

    @Override
    public String toString() {
        return "MicelloCoordinate3D [" + coordinate2D + ", levelId=" + levelId + "]";
    }
}
