/*
 * Writes the AndroidBuildInfo fields as properties of a JSON object that the caller has already
 * opened. It opens, closes and flushes nothing, so the surrounding object and the flush are the
 * caller's job.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the fields of an {@link AndroidBuildInfo}.
 */
public final class AndroidBuildJson {

    public void write(JsonWriter w, AndroidBuildInfo b) throws IOException {
        // The keys are snake case and some differ from the field names, such as buildId written as
        // "id" and sdkInt as "version_sdk_int"; a reader must use these keys.
        w.writeProperty("id", b.buildId);
        w.writeProperty("display", b.display);
        w.writeProperty("product", b.product);
        w.writeProperty("device", b.device);
        w.writeProperty("board", b.board);
        w.writeProperty("cpu_abi", b.cpuAbi);
        w.writeProperty("cpu_abi2", b.cpuAbi2);
        w.writeProperty("manufacturer", b.manufacturer);
        w.writeProperty("brand", b.brand);
        w.writeProperty("model", b.model);
        w.writeProperty("bootloader", b.bootloader);
        w.writeProperty("hardware", b.hardware);
        w.writeProperty("serial", b.serial);
        w.writeProperty("version_incremental", b.versionIncremental);
        w.writeProperty("version_release", b.versionRelease);
        w.writeProperty("version_sdk_int", b.sdkInt);
        w.writeProperty("version_codename", b.versionCodename);
        w.writeProperty("type", b.type);
        w.writeProperty("tags", b.tags);
        w.writeProperty("fingerprint", b.fingerprint);
        w.writeProperty("time", b.time);
        w.writeProperty("user", b.user);
        w.writeProperty("host", b.host);
    }
}
