/*
 * Holds one snapshot of Android build properties in public mutable fields. It gives those fields
 * value semantics and JSON output. equals and hashCode cover the same 23 fields, so two instances
 * with identical values compare equal and hash alike. JSON writing is handed to a new
 * AndroidBuildJson on each call, and toString renders every field for logging.
 */
package unnamed;

import java.io.IOException;

/**
 * Container of the Android device build data.
 */
public final class AndroidBuildInfo implements JsonSerializable
{
	/**
	 * All fields are public and settable, and equals and hashCode read them. If a field changes
	 * after the instance is stored in a hash-based collection, the instance stays filed under its
	 * old hash and lookups miss it.
	 */
	public String buildId;
	public String display;
	public String product;
	public String device;
	public String board;
	public String cpuAbi;
	public String cpuAbi2;
	public String manufacturer;
	public String brand;
	public String model;
	public String bootloader;
	public String hardware;
	public String serial;
	public String versionIncremental;
	public String versionRelease;
	/**
	 * A primitive with no null state: it reads 0 until assigned and is compared by value.
	 */
	public int sdkInt;
	public String versionCodename;
	public String tags;
	public String fingerprint;
	/**
	 * Compared by value in equals and hashed by folding its two 32-bit halves together.
	 */
	public long time;
	public String user;
	public String type;
	public String host;


	/**
	 * Returns the same constant for every instance, which marks the record kind to code handling
	 * JsonSerializable values.
	 */
	@Override
	public final BuildType getBuildType()
	{
		return BuildType.ANDROID_BUILD;
	}

	/**
	 * Each call creates its own AndroidBuildJson and passes it the writer and this instance. Write
	 * errors and IO errors propagate to the caller unchanged.
	 */
	@Override
	public final void writeJson(JsonWriter w) throws JsonWriteException, IOException
	{
		AndroidBuildJson json = new AndroidBuildJson();
		json.write(w, this);
	}

	/**
	 * Every field must match, and the first mismatch returns false. String fields match when both
	 * are null or both hold equal text, so null and an empty string differ. Fields are checked in
	 * an order unrelated to their declaration, which does not affect the result.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		// Requires the exact same class before the cast, so the cast below cannot fail.
		if (getClass() != obj.getClass())
		{
			return false;
		}

		AndroidBuildInfo other = (AndroidBuildInfo)obj;

		// This null-safe pattern repeats for each String field: a null here matches only a null on
		// the other side, and otherwise String.equals decides.
		if (this.device == null) {
			if (other.device != null)
				return false;
		} else if (!this.device.equals(other.device))
			return false;

		if (this.cpuAbi2 == null) {
			if (other.cpuAbi2 != null)
				return false;
		} else if (!this.cpuAbi2.equals(other.cpuAbi2))
			return false;

		if (this.brand == null) {
			if (other.brand != null)
				return false;
		} else if (!this.brand.equals(other.brand))
			return false;

		if (this.cpuAbi == null) {
			if (other.cpuAbi != null)
				return false;
		} else if (!this.cpuAbi.equals(other.cpuAbi))
			return false;

		if (this.manufacturer == null) {
			if (other.manufacturer != null)
				return false;
		} else if (!this.manufacturer.equals(other.manufacturer))
			return false;

		if (this.product == null) {
			if (other.product != null)
				return false;
		} else if (!this.product.equals(other.product))
			return false;

		if (this.display == null) {
			if (other.display != null)
				return false;
		} else if (!this.display.equals(other.display))
			return false;

		if (this.fingerprint == null) {
			if (other.fingerprint != null)
				return false;
		} else if (!this.fingerprint.equals(other.fingerprint))
			return false;

		if (this.hardware == null) {
			if (other.hardware != null)
				return false;
		} else if (!this.hardware.equals(other.hardware))
			return false;

		if (this.host == null) {
			if (other.host != null)
				return false;
		} else if (!this.host.equals(other.host))
			return false;

		if (this.buildId == null) {
			if (other.buildId != null)
				return false;
		} else if (!this.buildId.equals(other.buildId))
			return false;

		if (this.board == null) {
			if (other.board != null)
				return false;
		} else if (!this.board.equals(other.board))
			return false;

		if (this.model == null) {
			if (other.model != null)
				return false;
		} else if (!this.model.equals(other.model))
			return false;

		if (this.bootloader == null) {
			if (other.bootloader != null)
				return false;
		} else if (!this.bootloader.equals(other.bootloader))
			return false;

		if (this.serial == null) {
			if (other.serial != null)
				return false;
		} else if (!this.serial.equals(other.serial))
			return false;

		if (this.tags == null) {
			if (other.tags != null)
				return false;
		} else if (!this.tags.equals(other.tags))
			return false;

		// time is a primitive long, so it is compared directly with no null handling.
		if (this.time != other.time)
			return false;

		if (this.type == null) {
			if (other.type != null)
				return false;
		} else if (!this.type.equals(other.type))
			return false;

		if (this.user == null) {
			if (other.user != null)
				return false;
		} else if (!this.user.equals(other.user))
			return false;

		if (this.versionCodename == null) {
			if (other.versionCodename != null)
				return false;
		} else if (!this.versionCodename.equals(other.versionCodename))
			return false;

		if (this.versionIncremental == null) {
			if (other.versionIncremental != null)
				return false;
		} else if (!this.versionIncremental.equals(other.versionIncremental))
			return false;

		if (this.versionRelease == null) {
			if (other.versionRelease != null)
				return false;
		} else if (!this.versionRelease.equals(other.versionRelease))
			return false;

		// sdkInt is the last field checked; reaching the return means all 23 fields matched.
		if (this.sdkInt != other.sdkInt)
			return false;

		return true;
	}

	/**
	 * Uses the 31-multiplier scheme over exactly the fields equals compares, so equal objects
	 * always get equal hashes. Null strings contribute 0, and int overflow wraps around as Java
	 * arithmetic does.
	 */
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (board == null ? 0 : board.hashCode());
		result = prime * result + (bootloader == null ? 0 : bootloader.hashCode());
		result = prime * result + (brand == null ? 0 : brand.hashCode());
		result = prime * result + (cpuAbi == null ? 0 : cpuAbi.hashCode());
		result = prime * result + (cpuAbi2 == null ? 0 : cpuAbi2.hashCode());
		result = prime * result + (device == null ? 0 : device.hashCode());
		result = prime * result + (display == null ? 0 : display.hashCode());
		result = prime * result + (fingerprint == null ? 0 : fingerprint.hashCode());
		result = prime * result + (hardware == null ? 0 : hardware.hashCode());
		result = prime * result + (host == null ? 0 : host.hashCode());
		result = prime * result + (buildId == null ? 0 : buildId.hashCode());
		result = prime * result + (manufacturer == null ? 0 : manufacturer.hashCode());
		result = prime * result + (model == null ? 0 : model.hashCode());
		result = prime * result + (product == null ? 0 : product.hashCode());
		result = prime * result + (serial == null ? 0 : serial.hashCode());
		result = prime * result + (tags == null ? 0 : tags.hashCode());
		// Folds the 64-bit time into 32 bits by XORing its high half into its low half. For
		// example, time 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, whose low 32 bits cast
		// to 0.
		result = prime * result + (int)(time ^ (time >>> 32));
		result = prime * result + (type == null ? 0 : type.hashCode());
		result = prime * result + (user == null ? 0 : user.hashCode());
		result = prime * result + (versionCodename == null ? 0 : versionCodename.hashCode());
		result = prime * result + (versionIncremental == null ? 0 : versionIncremental.hashCode());
		result = prime * result + (versionRelease == null ? 0 : versionRelease.hashCode());
		result = prime * result + sdkInt;
		return result;
	}

	/**
	 * Some labels differ from field names: buildId prints as id, sdkInt as version_sdk_int, and
	 * the ABI and version fields use underscored names. Null fields print as "null".
	 */
	@Override
	public final String toString()
	{
		return "AndroidOSBuild " +
				"[id=" + this.buildId + ", " +
				"display=" + this.display + ", " +
				"product=" + this.product + ", " +
				"device=" + this.device + ", " +
				"board=" + this.board + ", " +
				"cpu_abi=" + this.cpuAbi + ", " +
				"cpu_abi2=" + this.cpuAbi2 + ", " +
				"manufacturer=" + this.manufacturer + ", " +
				"brand=" + this.brand + ", " +
				"model=" + this.model + ", " +
				"bootloader=" + this.bootloader + ", " +
				"hardware=" + this.hardware + ", " +
				"serial=" + this.serial + ", " +
				"version_incremental=" + this.versionIncremental + ", " +
				"version_release=" + this.versionRelease + ", " +
				"version_sdk_int=" + this.sdkInt + ", " +
				"version_codename=" + this.versionCodename + ", " +
				"type=" + this.type + ", " +
				"tags=" + this.tags + ", " +
				"fingerprint=" + this.fingerprint + ", " +
				"time=" + this.time + ", " +
				"user=" + this.user + ", " +
				"host=" + this.host +
				"]";
	}
}
