package unnamed;

/**
 * The current version ids of a venue's two map files (SLI and SLNR).
 */
public final class IndoorVersionInfoModel implements JsonObject {

    public final String sliVersionId;
    public final String slnrVersionId;

    public IndoorVersionInfoModel(String sliVersionId, String slnrVersionId) {
        this.sliVersionId = sliVersionId;
        this.slnrVersionId = slnrVersionId;
    }
}
