package unnamed;

/**
 * What is reported when a session starts: the map, the customer, the library version and the
 * device. The timestamp (ms) is set on each attempt and echoed by the server.
 */
public final class UsageInfo {

    public final String mapKey;
    public final String customerId;
    public final String sdkVersion;
    public final AndroidBuildInfo build;
    public long timestamp;

    public UsageInfo(String mapKey, String customerId, String sdkVersion, AndroidBuildInfo build) {
        this.mapKey = mapKey;
        this.customerId = customerId;
        this.sdkVersion = sdkVersion;
        this.build = build;
    }
}
