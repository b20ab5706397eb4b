package se.zaltero.android.nativemint.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Scans for iBeacons with Android's Bluetooth LE scanner. An iBeacon advertises Apple's
 * manufacturer data (company 0x004C): type 0x02, length 0x15, the 16-byte proximity UUID, major
 * and minor (big-endian) and the signed measured power at 1 m. Each scan lasts SCAN_PERIOD ms.
 * A beacon first seen enters its region; one in range that a scan after reset() did not see exits.
 */
public class IBeaconProtocol {

	public static final int SEARCH_STARTED = 1;
	public static final int SEARCH_END_EMPTY = 2;
	public static final int SEARCH_END_SUCCESS = 3;

	public static final int ERROR_NO_SCANNER = 100;
	public static final int ERROR_NOT_ALLOWED = 101;

	public static final int APPLE_COMPANY_ID = 0x004C;
	public static final long SCAN_PERIOD = 10000;

	private static IBeaconProtocol instance;
	private static BluetoothAdapter adapter;

	private IBeaconListener listener;
	private boolean scanning = false;
	private BluetoothLeScanner scanner;
	/** Beacons in range, one per region. */
	private final ArrayList<IBeacon> inRange = new ArrayList<IBeacon>();
	/** Beacons seen since the last reset. */
	private final ArrayList<IBeacon> found = new ArrayList<IBeacon>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scanTimeout = new Runnable() {
		public void run() {
			scanIBeacons(false);
		}
	};

	private final ScanCallback callback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			IBeacon beacon = parse(result.getScanRecord(), result.getRssi());
			if (beacon != null) onBeacon(beacon);
		}

		@Override
		public void onBatchScanResults(java.util.List<ScanResult> results) {
			for (ScanResult r : results) onScanResult(0, r);
		}

		@Override
		public void onScanFailed(int errorCode) {
			handler.removeCallbacks(scanTimeout);
			scanning = false;
			if (listener != null) listener.operationError(errorCode);
		}
	};

	private IBeaconProtocol() {
	}

	public static synchronized IBeaconProtocol getInstance(Context context) {
		if (instance == null) instance = new IBeaconProtocol();
		return instance;
	}

	/** Finds the Bluetooth adapter; true if there is one and it is on. */
	public static boolean configureBluetoothAdapter(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void setListener(IBeaconListener listener) {
		this.listener = listener;
	}

	public boolean isScanning() {
		return scanning;
	}

	/** Starts a scan of SCAN_PERIOD ms (true) or ends the running one (false). */
	public void scanIBeacons(boolean enable) {
		if (enable) {
			if (scanning) return;
			scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
			if (scanner == null) {
				if (listener != null) listener.operationError(ERROR_NO_SCANNER);
				return;
			}
			try {
				scanner.startScan(callback);
			} catch (SecurityException e) {
				if (listener != null) listener.operationError(ERROR_NOT_ALLOWED);
				return;
			}
			scanning = true;
			handler.postDelayed(scanTimeout, SCAN_PERIOD);
			if (listener != null) listener.searchState(SEARCH_STARTED);
		} else if (scanning) {
			handler.removeCallbacks(scanTimeout);
			scanning = false;
			try {
				scanner.stopScan(callback);
			} catch (RuntimeException e) {
				// the adapter was turned off meanwhile: the scan has ended anyway
			}
			for (IBeacon b : new ArrayList<IBeacon>(inRange)) {
				if (indexOf(found, b) < 0) {
					inRange.remove(b);
					if (listener != null) listener.exitRegion(b);
				}
			}
			if (listener != null) listener.searchState(found.isEmpty() ? SEARCH_END_EMPTY : SEARCH_END_SUCCESS);
		}
	}

	public void stopScan() {
		scanIBeacons(false);
	}

	/** Forgets what was seen, so the next scan reports its beacons as found again. */
	public void reset() {
		found.clear();
	}

	/** The iBeacon in a scan record, or null if the record holds none. */
	static IBeacon parse(ScanRecord record, int rssi) {
		if (record == null) return null;
		byte[] d = record.getManufacturerSpecificData(APPLE_COMPANY_ID);
		if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15) return null;
		int major = ((d[18] & 0xff) << 8) | (d[19] & 0xff);
		int minor = ((d[20] & 0xff) << 8) | (d[21] & 0xff);
		IBeacon beacon = new IBeacon(Arrays.copyOfRange(d, 2, 18), major, minor, 0, 0);
		beacon.setReading(d[22], rssi);
		return beacon;
	}

	private void onBeacon(IBeacon beacon) {
		int i = indexOf(found, beacon);
		if (i < 0) {
			found.add(beacon);
			if (listener != null) listener.beaconFound(beacon);
		} else {
			found.set(i, beacon);
		}
		i = indexOf(inRange, beacon);
		if (i < 0) {
			inRange.add(beacon);
			if (listener != null) listener.enterRegion(beacon);
		} else {
			inRange.set(i, beacon);
		}
	}

	private static int indexOf(ArrayList<IBeacon> list, IBeacon beacon) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSameRegionAs(beacon)) return i;
		}
		return -1;
	}
}
