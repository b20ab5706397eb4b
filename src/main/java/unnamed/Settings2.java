package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings of the positioning pipeline. One shared instance is used by all parts; a map file may
 * override its fields through its "settings" object.
 */
public final class Settings2 {

    private static final Settings2 INSTANCE = new Settings2();

    public Version sdkVersion = new Version("1.0.0");
    public String serverUrl = "https://positioning.example";

    public PositioningMode positioningMode = PositioningMode.DR_WIFI;
    public MeasurementSources measurementSources = MeasurementSources.WIFI_AND_BEACONS;
    public boolean wifiEnabled = true;
    public FilterMode filterMode = FilterMode.LAMBDA_FILTER;
    public UpdateMode updateMode = UpdateMode.TIME_AND_MEASUREMENT_UPDATE;
    public UpdateType updateType = UpdateType.HEADING_AND_DISTANCE_DEPENDENT_UPDATE;

    /** Step length in meters. */
    public double stepLength = 0.7;
    public int particleCount = 200;
    public int stepsUntilUnconfirmed = 10;
    public boolean stepUpdateEnabled = true;
    public boolean stepMeasurementEnabled = true;
    public boolean floorChangeDetection = true;
    public boolean allowFloorCrossing = false;
    /** Smallest link radius, in meters, over which heading weights are blended in. */
    public double minWeightRadius = 1.0;

    public boolean alwaysReportPosition = false;
    public boolean reportDuringReinit = false;
    /** Sample age limits, in seconds. */
    public double maxSampleAge = 10.0;
    public double maxAgeIncrease = 5.0;
    public double minAgeIncrease = -1.0;

    /** Per-observation log10 score thresholds of the radio updates. */
    public double updateThreshold = -2.0;
    public boolean globalReinit = false;
    public boolean localReinitEnabled = true;
    public int localReinitMinCount = 3;
    public boolean floorReinitEnabled = true;
    public double floorReinitThreshold = -1.5;
    public boolean globalReinitEnabled = true;
    public double globalReinitThreshold = -1.0;
    public double floorChangeThreshold = -1.5;

    public boolean pressureCounterEnabled = true;
    public int maxCounter = 5;
    public int maxNegativeCounter = 3;
    /** Largest time between two scans, in seconds, for which the filter still counts as healthy. */
    public double pressureTimeDiffLimit = 30.0;
    public double wifiTimeDiffLimit = 10.0;

    public static Settings2 getInstance() {
        return INSTANCE;
    }

    public static Settings2 instance() {
        return INSTANCE;
    }

    /**
     * A new instance holding the default values, untouched by map settings.
     */
    public static Settings2 getDefault() {
        return new Settings2();
    }

    /**
     * Reads an object whose names are field names of this class and sets those fields; numbers,
     * booleans, strings and enum names are taken. Unknown names are skipped.
     */
    public void parse(JsonReader reader) throws IOException {
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            JsonToken token = reader.nextToken();
            try {
                Field field = Settings2.class.getField(name);
                if (Modifier.isStatic(field.getModifiers())) {
                    reader.skipChildren();
                    continue;
                }
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(this, reader.getBooleanValue());
                } else if (type == int.class) {
                    field.setInt(this, reader.getIntValue());
                } else if (type == double.class) {
                    field.setDouble(this, reader.getDoubleValue());
                } else if (type == String.class) {
                    field.set(this, reader.getText());
                } else if (type == Version.class) {
                    field.set(this, new Version(reader.getText()));
                } else if (type.isEnum()) {
                    field.set(this, Enum.valueOf(type.asSubclass(Enum.class), reader.getText().toUpperCase()));
                } else {
                    reader.skipChildren();
                }
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                    reader.skipChildren();
                }
            }
        }
    }
}
