// Stand-in for the Qubulus QPS indoor positioning service: the broadcasts it sends and their extras.
package com.qubulus.qps;

public final class Intents {
    public static final class Position {
        public enum Extras { LATITUDE, LONGITUDE, MAP }
    }

    public static final class UnknwownPosition {
        public static final String ACTION = "com.qubulus.qps.UNKNOWN";

        public enum Extras { WIFI_OFF, ERROR }
    }
}
