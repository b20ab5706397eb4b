package unnamed;

/**
 * The server's answer to a usage info: the echoed timestamp, the session id and which location
 * uploads it accepts, with their batch sizes.
 */
public final class UsageInfoResponse {

    public long timestamp;
    public String deviceSessionId;
    public boolean singleUploadReady;
    public int singleBatchSize;
    public boolean batchUploadReady;
    public int batchSize;
}
