package se.zaltero.android.nativemint.ibeacon;

/** Told by IBeaconProtocol what its scans find. */
public interface IBeaconListener {

	/** A beacon not in range before came into range. */
	void enterRegion(IBeacon ibeacon);

	/** A beacon in range was not seen in the last scan. */
	void exitRegion(IBeacon ibeacon);

	/** A beacon was seen for the first time in this scan. */
	void beaconFound(IBeacon ibeacon);

	/** One of IBeaconProtocol.SEARCH_STARTED, SEARCH_END_EMPTY, SEARCH_END_SUCCESS. */
	void searchState(int state);

	/** One of IBeaconProtocol's ERROR_ codes, or a ScanCallback.SCAN_FAILED_ code. */
	void operationError(int status);
}
