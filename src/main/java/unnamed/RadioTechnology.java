/*
 * Lists the supported radio technologies, each with a label, and parses a label back
 * case-insensitively.
 */
package unnamed;

public enum RadioTechnology {
	WIFI_2p4GHz ("WIFI_2p4GHz"),
	WIFI_5GHz ("WIFI_5GHz"),
	WIFI_GENERIC ("WIFI_GENERIC"),
	BLE_IBEACON ("BLE_IBEACON"),
	BLE_SLGENERIC ("BLE_SLGENERIC"),
	BLE_GENERIC ("BLE_GENERIC"),
	UNDEFINED ("UNDEFINED");
	
	final String label;
	
	private RadioTechnology(String label) {
		this.label = label;
	}
	
	/**
	 * Scans all constants, so "ble_ibeacon" yields BLE_IBEACON. No match, including null input,
	 * throws IllegalArgumentException.
	 */
	public static RadioTechnology fromString(String input) {
		for (RadioTechnology state : RadioTechnology.all()) {
			if (state.label.equalsIgnoreCase(input)) {
				return state;
			}
		}
		throw new IllegalArgumentException();
	}
	
	public static RadioTechnology[] all() {
		return RadioTechnology.values().clone();
	}
}
