package se.zaltero.android.nativemint.ibeacon;

import java.util.Arrays;

/**
 * An iBeacon: its region (16-byte proximity UUID, major, minor) and, for the event's beacons,
 * the beacon id and position event it belongs to. Scanned beacons also carry the measured power
 * at one metre and the received signal strength, from which the proximity is estimated.
 */
public class IBeacon {

	public static final int PROXIMITY_IMMEDIATE = 1;
	public static final int PROXIMITY_NEAR = 2;
	public static final int PROXIMITY_FAR = 3;
	/** No signal reading. */
	public static final int PROXIMITY_UNKNOWN = 4;

	private byte[] uuid;
	private int major;
	private int minor;
	private int ibeaconId;
	private int positionEventId;
	private boolean easiBeacon;
	private boolean positionEvent;
	private int power;
	private int rssi;

	public IBeacon(byte[] uuid, int major, int minor, int id, int positionEventId) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.ibeaconId = id;
		this.positionEventId = positionEventId;
	}

	public byte[] getUuid() { return uuid; }
	public int getMajor() { return major; }
	public int getMinor() { return minor; }
	public int getIbeaconId() { return ibeaconId; }
	public int getPositionEventId() { return positionEventId; }
	public boolean isEasiBeacon() { return easiBeacon; }
	public void setEasiBeacon(boolean easiBeacon) { this.easiBeacon = easiBeacon; }
	/** True once this beacon's position event has been acted on. */
	public boolean isPositionEvent() { return positionEvent; }
	public void setPositionEvent(boolean positionEvent) { this.positionEvent = positionEvent; }
	public int getRssi() { return rssi; }

	/** Sets the reading of a scan: power is the signal at 1 m, rssi the signal received (dBm). */
	public void setReading(int power, int rssi) {
		this.power = power;
		this.rssi = rssi;
	}

	/** Estimated distance in metres from the log-distance path loss model, -1 without reading. */
	public double getDistance() {
		if (rssi == 0 || power == 0) return -1;
		return Math.pow(10, (power - rssi) / 20.0);
	}

	public int getProximity() {
		double d = getDistance();
		if (d < 0) return PROXIMITY_UNKNOWN;
		if (d < 0.5) return PROXIMITY_IMMEDIATE;
		if (d < 4) return PROXIMITY_NEAR;
		return PROXIMITY_FAR;
	}

	public boolean isSameRegionAs(IBeacon other) {
		return other != null && major == other.major && minor == other.minor && Arrays.equals(uuid, other.uuid);
	}

	public String getUuidHexString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < uuid.length; i++) {
			if (i == 4 || i == 6 || i == 8 || i == 10) sb.append('-');
			sb.append(String.format("%02x", uuid[i] & 0xff));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "IBeacon " + getUuidHexString() + " major " + major + " minor " + minor + " id " + ibeaconId
				+ " rssi " + rssi + " proximity " + getProximity() + (easiBeacon ? " easiBeacon" : "");
	}
}
