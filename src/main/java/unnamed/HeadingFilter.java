/*
 * Estimates the device heading from accelerometer, magnetometer and gyroscope events and publishes
 * it to a HeadingListener. onAcceleration low-pass filters gravity and flags disturbance.
 * onMagnetic projects the field onto the plane perpendicular to gravity, takes a heading corrected
 * by the declination set through updateFromCoordinate, and blends it into filteredHeading through
 * predictHeading. onRotation integrates the rotation rate about gravity into filteredHeading
 * between magnetic samples. The callbacks share gravity, the disturbance flag, gain and the
 * rotation sums, so gravity needs an acceleration sample before magnetic projection is used, and
 * the first magnetic sample seeds the filter.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * A heading filter fusing the magnetic field, the gravity estimated from the accelerometer
 * and the rotation rates of the gyroscope.
 * In heading-only mode the integrated rotation is pulled towards the heading delivered by
 * the {@link HeadingListener}.
 */
public final class HeadingFilter implements SensorListener {

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    // Compenents and objects
    private double heading;             // Odometry heading (rad)
    /**
     * Reused scratch values; after onMagnetic, east and north are the components passed to atan2
     * for the heading.
     */
    private double east, north, up;     // Horizontal (east-north) components of magnetic field

    /**
     * Only ever set to true, by onRotation when gyro integration runs; it stops predictHeading
     * from raising the gain and makes onMagnetic use the weighted fusion path.
     */
    private boolean stepPhase = false;                  // Gyroscope integration active ?
    /**
     * Nanoseconds, written only by onMagnetic, so publishing triggered from onRotation measures
     * its interval against the latest magnetic sample.
     */
    private long timestamp = 0;                         // Time of last magnetic sample
    private long lastPublishTime = 0;                   // Time of last published heading
    private double lastHeading = 0.0;                   // Previous heading value
    /**
     * Set and cleared by onAcceleration; while true, neither onRotation nor onMagnetic changes the
     * heading and both reset the weights.
     */
    private boolean disturbed = false;                  // Device disturbed ?
    /**
     * Remaining acceleration samples that must look undisturbed before disturbed is cleared.
     */
    private int disturbedCountdown = 0;                 // Samples to wait after a disturbance

    private AlgorithmConfig config = AlgorithmConfig.getInstance();  // Algorithm parameters
    /**
     * Receives published headings, and onRotation reads its getHeading as the reference when
     * heading correction applies.
     */
    public HeadingListener headingListener = null;      // Listener for heading Data

    // Parameters
    private boolean headingOnly;        // Heading only mode ?

    // Filter variables
    private double filteredHeading;     // Heading filtered value (rad)
    /**
     * Pull of the magnetic heading: predictHeading moves by gain/(gain+250) of the residual, so
     * 1000 means a strong pull and small values a weak one.
     */
    private double gain;                // Filter gain
    /**
     * Magnetic heading at the previous fused sample; -100 marks "not set yet".
     */
    private double prevHeading;         // Previous heading
    /**
     * Multiplied by stepLength, approximates the rotation since the last magnetic fusion.
     */
    private double stepSum;             // Sum of rotation rates since the last magnetic sample
    private int stepCount;              // Number of rotation samples accumulated

    /**
     * -100 in gravityX marks that no acceleration sample has been seen; the next one seeds all
     * three components.
     */
    private double gravityX, gravityY, gravityZ; // Low-pass filtered gravity
    /**
     * Nanoseconds; -1 means no rotation sample has been seen yet.
     */
    private double lastStepTime;        // Time of the last rotation sample
    /**
     * Seconds between rotation samples; 0.01 is used until two samples have arrived.
     */
    private double stepLength;          // Rotation sample interval (s)
    /**
     * Counts up from a negative warm-up value, then holds the measured acceleration rate in Hz.
     */
    private int stepPeriod;             // Acceleration sample rate (Hz)
    private double periodStart;         // Start time of the rate measurement
    private boolean measuringPeriod;    // Is the sample rate being measured ?
    /**
     * Sum of the weights in the sliding window, compared against the consistency threshold in
     * onMagnetic.
     */
    private double bias;                // Sum of weights in the sliding window

    /**
     * Radians, added to every magnetic heading; zero until updateFromCoordinate runs.
     */
    private double declination;         // Declination relatively to the magnetic North

    private boolean gravityValid;       // Detect if Gravity was detected

    private boolean firstSample;        // First magnetic sample detected ?

    // Objects
    private SlidingWindow samples;      // Samples for weight computation
    private MagneticFieldModel geoModel; // Model to obtain the magnetic declination

    ///////////////////////////////////////////////////////////////////////////
    // Private Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a heading filter.
     * @param headingOnlyValue In this case only heading deltas are taken into account.
     */
    public HeadingFilter(boolean headingOnlyValue) {
        // Init params
        headingOnly = headingOnlyValue;

        // Init filter elements
        filteredHeading = -100;
        gain = 1000;
        prevHeading = -100;
        stepSum = 0;
        stepCount = 0;
        gravityX = -100;
        gravityY = -100;
        gravityZ = -100;
        lastStepTime = -1;
        stepLength = 0.01;
        // The first ten acceleration samples only move periodStart; the rate is then taken from
        // the single interval between the tenth and eleventh samples.
        stepPeriod = -10;
        periodStart = 0;
        measuringPeriod = true;
        bias = 0;

        // Declination starts as zero
        declination = 0;

        // Way to see if Gravity was detected
        gravityValid = false;

        // First magnetic sample
        firstSample = true;

        // Sliding window for weight computation
        samples = new SlidingWindow();

        // Create the magnetic field model
        geoModel = new MagneticFieldModel();
    }

    /**
     * Shifts angle by a full turn when it and heading lie on opposite sides of the ±π/4 band,
     * keeping heading - angle short. Example: heading -3.0, angle 3.0 gives 3.0 - 2π ≈ -3.283, so
     * the residual is 0.283 rather than -6.0.
     */
    private double wrapAngle(double angle) {
        if ((angle > (Math.PI/4)) && (heading < (-Math.PI/4))) {
            angle -= Math.PI*2;
        }
        if ((angle < (-Math.PI/4)) && (heading > (Math.PI/4))) {
            angle += Math.PI*2;
        }
        return angle;
    }

    /**
     * Low-frequency integration of the heading.
     */
    private void predictHeading() {
        // Wrap angle
        filteredHeading = wrapAngle(filteredHeading);

        // Compute the residual and gain
        double residual, delta;
        // Without gyro integration, each magnetic sample raises the gain by 10 so the magnetic
        // heading keeps a lasting pull.
        if (!stepPhase || !config.gyroEnabled) {
            gain = gain + 10;
        }

        // Example: gain 1000 gives delta 0.8, so filteredHeading moves 80% of the residual and
        // gain drops to 200; the next call without gyro takes 210 to delta ≈ 0.457 and gain ≈ 114.
        delta = gain / (gain + 250);
        residual = heading - filteredHeading;
        filteredHeading += residual * delta;

        // Update the gain
        gain -= delta * gain;
    }

    /**
     * Reset the heading filter.
     */
    private void resetFilter() {
        // gravityX -100 makes the next acceleration sample reseed gravity; firstSample makes the
        // next magnetic sample reseed filteredHeading and prevHeading.
        gain = 1000;
        prevHeading = -100;
        stepSum = 0;
        stepCount = 0;
        gravityX = -100;
        bias = 0;
        gravityValid = false;
        firstSample = true;
    }

    /**
     * Publish the heading to the output heading listener.
     */
    private void publishHeading() {
        // Publish the headings
        double publishedHeading = (config.useFilteredHeading ? filteredHeading : heading);
        // Java's remainder keeps the sign of the dividend: 7.0 becomes ≈ 0.717 and -7.0 becomes ≈
        // -0.717.
        publishedHeading %= 2*Math.PI;
        double deltaTime = (timestamp - lastPublishTime) * 1e-9;
        double deltaHeading = Math.abs(publishedHeading - lastHeading);
        // Publishes when enough time has passed or the heading moved far enough; otherwise neither
        // lastPublishTime nor lastHeading changes.
        if ((deltaTime >= config.headingPublishInterval) ||
                (deltaHeading >= config.headingPublishThreshold)) {
            if (headingListener != null) {
                headingListener.onHeadingChanged(publishedHeading, SLHeadingStatus.CONFIRMED);
            }

            // Update the timing state
            lastPublishTime = timestamp;
            lastHeading = publishedHeading;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Functions
    ///////////////////////////////////////////////////////////////////////////

    public final void updateFromCoordinate(SLCoordinate2D coord) {

        // Run the magnetic field model
        MagneticFieldModel model = geoModel;
        // Evaluates a spherical-harmonic field model at the coordinate at zero altitude and keeps
        // only the declination; the model caches the last inputs so unchanged parts are skipped.
        double latitude = coord.getLatitude();
        double longitude = coord.getLongitude();
        model.latitude = latitude;
        model.longitude = longitude;
        model.altitude = 0;
        // time never changes, so after the first call it equals lastTime and the time-adjusted
        // coefficients are not recomputed.
        model.time = 2011;
        model.timeDelta = (model.time - model.epoch);
        model.pi = 3.14159265359;
        model.degToRad = model.pi / 180.0;
        model.longitudeRad = model.longitude * model.degToRad;
        model.latitudeRad = model.latitude * model.degToRad;
        model.sinLongitude = Math.sin(model.longitudeRad);
        model.sinLatitude = Math.sin(model.latitudeRad);
        model.cosLongitude = Math.cos(model.longitudeRad);
        model.cosLatitude = Math.cos(model.latitudeRad);
        model.sinLatitudeSquared = model.sinLatitude * model.sinLatitude;
        model.cosLatitudeSquared = model.cosLatitude * model.cosLatitude;
        // Seeds the multiple-angle recurrences below with sin and cos of the longitude.
        model.sinMultiples[1] = model.sinLongitude;
        model.cosMultiples[1] = model.cosLongitude;
        // Ellipsoid geometry depends only on altitude and latitude, so it is recomputed only when
        // one of them changed since the last call.
        if (model.altitude != model.lastAltitude || model.latitude != model.lastLatitude) {
            model.ellipsoidQ = Math.sqrt(model.semiMajorSquared - model.axesSquaredDiff * model.sinLatitudeSquared);
            model.altitudeQ = model.altitude * model.ellipsoidQ;
            model.radiusRatioSquared = ((model.altitudeQ + model.semiMajorSquared) / (model.altitudeQ + model.semiMinorSquared)) *
                    ((model.altitudeQ + model.semiMajorSquared) / (model.altitudeQ + model.semiMinorSquared));
            model.cosTheta = model.sinLatitude / Math.sqrt(model.radiusRatioSquared * model.cosLatitudeSquared + model.sinLatitudeSquared);
            model.sinTheta = Math.sqrt(1.0 - model.cosTheta * model.cosTheta);
            model.radiusSquared = model.altitude * model.altitude + 2.0 * model.altitudeQ + (model.semiMajorFourth - model.axesFourthDiff * model.sinLatitudeSquared) /
                    (model.ellipsoidQ * model.ellipsoidQ);
            model.radius = Math.sqrt(model.radiusSquared);
            model.ellipsoidD = Math.sqrt(model.semiMajorSquared * model.cosLatitudeSquared + model.semiMinorSquared * model.sinLatitudeSquared);
            // cosAlpha and sinAlpha rotate the computed field components back when the north and
            // vertical components are formed.
            model.cosAlpha = (model.altitude + model.ellipsoidD) / model.radius;
            model.sinAlpha = (model.axesSquaredDiff * model.cosLatitude * model.sinLatitude) / (model.radius * model.ellipsoidD);
        }
        // Angle-addition recurrence: sin(mλ) = sinλ·cos((m-1)λ) + cosλ·sin((m-1)λ), and the
        // matching cosine form, filled for each order up to maxDegree.
        if (model.longitude != model.lastLongitude) {
            model.order = 2;
            while (model.order <= model.maxDegree) {
                model.sinMultiples[model.order] = model.sinMultiples[1] * model.cosMultiples[model.order - 1] +
                        model.cosMultiples[1] * model.sinMultiples[model.order - 1];
                model.cosMultiples[model.order] = model.cosMultiples[1] * model.cosMultiples[model.order - 1] -
                        model.sinMultiples[1] * model.sinMultiples[model.order - 1];
                model.order++;
            }
        }
        // radiusPower starts at (earthRadius/radius)² and gains one factor per degree.
        model.earthRadiusRatio = model.earthRadius / model.radius;
        model.radiusPower = model.earthRadiusRatio * model.earthRadiusRatio;
        model.polarPhiField = 0.0;
        model.phiField = 0.0;
        model.thetaField = 0.0;
        model.radialField = 0.0;
        model.degree = 1;
        while (model.degree <= model.maxDegree) {
            model.radiusPower *= model.earthRadiusRatio;
            model.order = 0;
            model.orderStep = 1;
            // With order 0 and step 1, orderCount is degree + 1, so orders 0 through degree are
            // visited.
            model.orderCount = ((model.degree + model.order + model.orderStep) / model.orderStep);
            while (model.orderCount > 0) {
                // The Legendre values are recomputed only when the geometry changed; otherwise the
                // cached arrays are reused.
                if (model.altitude != model.lastAltitude || model.latitude != model.lastLatitude) {
                    // Diagonal terms come from the previous diagonal scaled by sinTheta.
                    if (model.degree == model.order) {
                        model.legendre[model.degree + model.order * 13] = model.sinTheta *
                                model.legendre[model.degree - 1 + (model.order - 1) * 13];
                        model.legendreDerivative[model.order][model.degree] = model.sinTheta *
                                model.legendreDerivative[model.order - 1][model.degree - 1] +
                                model.cosTheta * model.legendre[model.degree - 1 + (model.order - 1) * 13];
                    }
                    if (model.degree == 1 && model.order == 0) {
                        model.legendre[model.degree + model.order * 13] = model.cosTheta *
                                model.legendre[model.degree - 1 + model.order * 13];
                        model.legendreDerivative[model.order][model.degree] = model.cosTheta *
                                model.legendreDerivative[model.order][model.degree - 1] - model.sinTheta *
                                model.legendre[model.degree - 1 + model.order * 13];
                    }
                    // The general recurrence reads degree-2 entries, which are zeroed first where
                    // the order exceeds degree-2 so they contribute nothing.
                    if (model.degree > 1 && model.degree != model.order) {
                        if (model.order > model.degree - 2) {
                            model.legendre[model.degree - 2 + model.order * 13] = 0.0;
                        }
                        if (model.order > model.degree - 2) {
                            model.legendreDerivative[model.order][model.degree - 2] = 0.0;
                        }
                        model.legendre[model.degree + model.order * 13] = model.cosTheta *
                                model.legendre[model.degree - 1 + model.order * 13] - model.recursionCoefficients[model.order][model.degree] *
                                model.legendre[model.degree - 2 + model.order * 13];
                        model.legendreDerivative[model.order][model.degree] = model.cosTheta *
                                model.legendreDerivative[model.order][model.degree - 1] - model.sinTheta *
                                model.legendre[model.degree - 1 + model.order * 13] - model.recursionCoefficients[model.order][model.degree] *
                                model.legendreDerivative[model.order][model.degree - 2];
                    }
                }
                if (model.time != model.lastTime) {
                    model.timeAdjustedCoefficients[model.order][model.degree] = model.mainCoefficients[model.order][model.degree] + model.timeDelta *
                            model.secularCoefficients[model.order][model.degree];
                    if (model.order != 0) {
                        model.timeAdjustedCoefficients[model.degree][model.order - 1] = model.mainCoefficients[model.degree][model.order - 1] +
                                model.timeDelta * model.secularCoefficients[model.degree][model.order - 1];
                    }
                }
                // Accumulates the theta, phi and radial sums for this degree and order.
                model.legendreTerm = model.radiusPower * model.legendre[model.degree + model.order * 13];
                if (model.order == 0) {
                    model.cosTerm = model.timeAdjustedCoefficients[model.order][model.degree] * model.cosMultiples[model.order];
                    model.sinTerm = model.timeAdjustedCoefficients[model.order][model.degree] * model.sinMultiples[model.order];
                } else {
                    model.cosTerm = model.timeAdjustedCoefficients[model.order][model.degree] * model.cosMultiples[model.order] +
                            model.timeAdjustedCoefficients[model.degree][model.order - 1] * model.sinMultiples[model.order];
                    model.sinTerm = model.timeAdjustedCoefficients[model.order][model.degree] * model.sinMultiples[model.order] -
                            model.timeAdjustedCoefficients[model.degree][model.order - 1] * model.cosMultiples[model.order];
                }
                model.thetaField -= model.radiusPower * model.cosTerm * model.legendreDerivative[model.order][model.degree];
                model.phiField += model.orderFactors[model.order] * model.sinTerm * model.legendreTerm;
                model.radialField += model.degreeFactors[model.degree] * model.cosTerm * model.legendreTerm;
                // Where sinTheta is 0 the phi sum cannot be divided by it, so a separate polar
                // series is built from the order-1 terms.
                if (model.sinTheta == 0.0 && model.order == 1) {
                    if (model.degree == 1) {
                        model.polarLegendre[model.degree] = model.polarLegendre[model.degree - 1];
                    } else {
                        model.polarLegendre[model.degree] = model.cosTheta * model.polarLegendre[model.degree - 1] - model.recursionCoefficients[model.order][model.degree] *
                                model.polarLegendre[model.degree - 2];
                    }
                    model.polarLegendreTerm = model.radiusPower * model.polarLegendre[model.degree];
                    model.polarPhiField += model.orderFactors[model.order] * model.sinTerm * model.polarLegendreTerm;
                }
                model.orderCount--;
                model.order += model.orderStep;
            }
            model.degree++;
        }
        if (model.sinTheta == 0.0) {
            model.phiField = model.polarPhiField;
        } else {
            model.phiField /= model.sinTheta;
        }
        // Rotates the theta and radial sums by alpha into north and vertical components; the east
        // component is the phi sum.
        model.northComponent = (-model.thetaField * model.cosAlpha - model.radialField * model.sinAlpha);
        model.eastComponent = model.phiField;
        model.verticalComponent = (model.thetaField * model.sinAlpha - model.radialField * model.cosAlpha);
        model.horizontalIntensity = Math.sqrt(model.northComponent * model.northComponent + model.eastComponent * model.eastComponent);
        double F = Math.sqrt(model.horizontalIntensity * model.horizontalIntensity + model.verticalComponent * model.verticalComponent);
        // atan2(east, north) gives the declination in radians, divided by degToRad into degrees.
        model.declination = Math.atan2(model.eastComponent, model.northComponent) / model.degToRad;
        double dip = Math.atan2(model.verticalComponent, model.horizontalIntensity);
        double degradf = model.degToRad;
        // Stores the inputs so the next call can skip unchanged geometry, longitude and time work.
        model.lastTime = model.time;
        model.lastAltitude = model.altitude;
        model.lastLatitude = model.latitude;
        model.lastLongitude = model.longitude;

        // Degrees back to radians, e.g. 10° becomes ≈ 0.1745 rad.
        declination = model.declination / 180.0 * Math.PI;
    }

    // SensorListener

    @Override
    public final void onRotation(RotationEvent rotEvent) {
        // Correct rotation, if necessary
        if (config.gyroBiasCorrectionEnabled && (config.gyroBias != null)) {
            // With bias correction on, the event is replaced by one with the configured per-axis
            // bias subtracted.
            GyroBias bias = config.gyroBias;
            SensorSource vec = new SensorSource();
            rotEvent = new RotationEvent(vec,
                    rotEvent.timestamp,
                    rotEvent.x - bias.getX(),
                    rotEvent.y - bias.getY(),
                    rotEvent.z - bias.getZ());
        }

        // Integrate the gyroscope if enabled
        if ((config.useFilteredHeading || headingOnly)
                && config.gyroEnabled) {

            // Update phase variable
            stepPhase = true;

            // No integration when disturbed
            if (!disturbed) {
                // Compute product of Gravity and rotation vector
                double dotGravityRot = -(rotEvent.x * gravityX + rotEvent.y * gravityY + rotEvent.z * gravityZ) /
                        Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);


                // Update sample interval
                if (lastStepTime != -1) {
                    // Interval in seconds from the previous rotation sample; lastStepTime is not
                    // updated while disturbed, so the first interval afterwards spans the whole
                    // disturbance.
                    stepLength = (rotEvent.timestamp - lastStepTime) * 1e-9;
                }

                // Check sample interval plausibility
                if (stepLength > 2) {
                    // A gap over 2 s is not integrated across; the reset makes the next magnetic
                    // sample reseed the heading.
                    resetFilter();
                } else {
                    // High-frequency integration of the gyroscope's z axis
                    filteredHeading += dotGravityRot * stepLength;
                    // Each gyro step adds a little gain so the magnetic pull slowly recovers.
                    gain = gain + 0.02;

                    // In heading-only mode, heading delta \ inverted heading delta
                    // are being applied (cheap way)
                    if (headingOnly || config.headingCorrectionEnabled) {
                        double headingToUse = headingListener.getHeading();

                        // Flips the reference by half a turn when it points more than 90° from
                        // filteredHeading. Example: filtered 0, reference 3.0 gives cos(-3) < 0
                        // and (3 + 2π) % 2π - π ≈ -0.142.
                        if (Math.cos(filteredHeading - headingToUse) > 0) {
                            headingToUse = (headingToUse + Math.PI) % (2 * Math.PI) - Math.PI;
                        } else {
                            headingToUse = (headingToUse + Math.PI + Math.PI) % (2 * Math.PI) - Math.PI;
                        }

                        // Wrap relative to the reference heading
                        if ((filteredHeading > (Math.PI / 4)) && (headingToUse < (-Math.PI / 4))) {
                            // Same ±π/4 wrap as wrapAngle, but relative to the reference heading.
                            filteredHeading -= Math.PI * 2;
                        }
                        if ((filteredHeading < (-Math.PI / 4)) && (headingToUse > (Math.PI / 4))) {
                            filteredHeading += Math.PI * 2;
                        }

                        double turnSign;
                        // The sign of the wrapped difference gives the shorter turn towards the
                        // reference; filteredHeading then moves a fixed rate times stepLength,
                        // e.g. about 0.00044 rad per 0.01 s sample.
                        if (((headingToUse - filteredHeading + Math.PI) % (2 * Math.PI) - Math.PI) < 0) {
                            turnSign = -0.04363323129985824;
                        } else {
                            turnSign = 0.04363323129985824;
                        }

                        filteredHeading += stepLength * turnSign;
                        gain = gain + 0.02;
                    }

                    // Add rotation related data
                    stepSum += dotGravityRot;
                    // These sums feed the weight computed at the next magnetic sample, which then
                    // clears them.
                    stepCount++;
                }

                // Update values for the next sample
                lastStepTime = rotEvent.timestamp;

            } else {
                // Reset the weights while disturbed
                samples.clear();
                // Clearing the window and restoring gain 1000 lets the magnetic heading pull
                // strongly once the disturbance ends.
                gain = 1000;
                prevHeading = -100;
                stepSum = 0;
                stepCount = 0;
                bias = 0;
            }

            // Publish the resulting data
            if (config.gyroEnabled) {
                // Published on every rotation sample, still gated by the interval and threshold
                // tests in publishHeading.
                publishHeading();
            }
        }
    }

    /**
     * Computes the magnetic heading and fuses it into filteredHeading; in heading-only mode with
     * gyro it records only the timestamp.
     */
    @Override
    public final void onMagnetic(MagneticEvent magEvent) {
        SlidingWindow sample;
        double vNorm2;

        // Setup timestamp
        timestamp = magEvent.timestamp;

        if (!headingOnly ||
                !config.gyroEnabled) {

            // No heading modification when disturbed
            if (!disturbed) {
                // Project the magnetic field on the plane perpendicular to gravity and store it
                if (gravityValid) {
                    // vNorm2 = (m·g)/|g|²; subtracting g·vNorm2 leaves the part of the field
                    // perpendicular to gravity.
                    vNorm2 = magEvent.x * gravityX + magEvent.y * gravityY + magEvent.z * gravityZ;
                    vNorm2 /= gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ;
                    east = magEvent.x - gravityX * vNorm2;
                    north = magEvent.y - gravityY * vNorm2;
                    up = magEvent.z - gravityZ * vNorm2;

                    // Then get the magnetic field in the (x, y, z)-frame
                    double tmpY = north * gravityZ - up * gravityY;
                    // north and up are recombined with gravity's y and z parts, and east is scaled
                    // by the length of gravity's y-z part, before the heading is taken from east
                    // and north.
                    double tmpZ = north * gravityY + up * gravityZ;
                    east *= Math.sqrt(gravityY * gravityY + gravityZ * gravityZ);

                    north = tmpY;
                    up = tmpZ;
                } else {
                    // Without a gravity estimate the raw x and y components are used directly.
                    east = magEvent.x;
                    north = magEvent.y;
                }

                // Compute the odometry heading in radian
                heading = -Math.atan2(east, north);

                // Correct with the declination
                heading += declination;
                // The first sample seeds filteredHeading and prevHeading with no fusion, so the
                // filter starts at the magnetic heading.
                if (firstSample) {
                    filteredHeading = heading;
                    gain = 1000;
                    prevHeading = heading;
                    firstSample = false;
                } else {

                    // Fuse with the gyroscope integration
                    if (stepPhase && config.gyroEnabled) {
                        // Time of the sample
                        double timeToUse = magEvent.timestamp;

                        // Wrap prev angle
                        prevHeading = wrapAngle(prevHeading);

                        // Weight computation
                        double weightComponent = Math.pow(heading - prevHeading -
                                stepSum * stepLength, 2) / (stepCount * Math.pow(0.0025, 2) * Math.pow(stepLength, 2) +
                                2 * Math.pow(0.1, 2));

                        // Use a window of individual weight components
                        sample = samples;
                        // weightComponent is the squared mismatch between the magnetic heading
                        // change and stepSum·stepLength, divided by a variance that grows with
                        // stepCount. Example: mismatch 0.1, stepCount 10, stepLength 0.01 gives ≈
                        // 0.01/0.02 = 0.5. It is appended with its time in seconds.
                        ++sample.lastIndex;
                        sample.values[sample.lastIndex] = weightComponent;
                        sample.times[sample.lastIndex] = timeToUse * 1e-9;

                        // Samples older than weightWindowLength seconds leave from the head, and
                        // their values are collected in removedSum.
                        double deltaTime = sample.times[sample.lastIndex] - sample.times[sample.headIndex];
                        while (deltaTime > sample.config.weightWindowLength) {
                            sample.removedSum += sample.values[sample.headIndex];
                            ++sample.headIndex;
                            deltaTime = sample.times[sample.lastIndex] - sample.times[sample.headIndex];
                        }

                        // A full buffer is compacted to the front, dropping at least one sample.
                        // Example: bufferSize 300 and headIndex 50 move entries 50..299 to 0..249,
                        // and lastIndex becomes 249.
                        if (sample.lastIndex == (sample.bufferSize - 1)) {
                            if (sample.headIndex == 0) {
                                sample.removedSum += sample.values[sample.headIndex];
                                ++sample.headIndex;
                            }
                            for (int i = sample.headIndex; i < sample.bufferSize; ++i) {
                                sample.values[i - sample.headIndex] = sample.values[i];
                                sample.times[i - sample.headIndex] = sample.times[i];
                            }
                            sample.lastIndex -= sample.headIndex;
                            sample.headIndex = 0;
                        }
                        // Keeps runningSum equal to the sum of the values still in the window
                        // without re-adding them.
                        sample.runningSum = sample.runningSum + weightComponent - sample.removedSum;
                        sample.removedSum = 0.0;
                        bias = sample.runningSum;

                        // Reset sums
                        stepCount = 0;
                        // Starts a fresh rotation sum for the interval up to the next magnetic
                        // sample.
                        stepSum = 0;

                        // Update the previous heading
                        prevHeading = heading;

                        // Only correct with the magnetic heading when it is consistent
                        if ((bias < (config.weightThreshold * config.weightWindowLength)) || (gain > 100)) {
                            // Fuses only when the window weight is small, meaning magnetic and
                            // gyro agree, or when gain is above 100, as right after a reset.
                            predictHeading();
                        }
                    } else {
                        // Without gyro integration, every magnetic sample is fused.
                        predictHeading();
                    }
                }
            } else {
                // Reset the weights while disturbed
                samples.clear();
                // Unlike the rotation path, prevHeading is kept here.
                gain = 1000;
                stepSum = 0;
                stepCount = 0;
                bias = 0;
            }
            // Publish the resulting data

            if (!headingOnly) {
                // Given the entry condition, one of these two branches always publishes.
                publishHeading();
            } else if (headingOnly && !config.gyroEnabled) {
                publishHeading();
            }
        }
    }

    @Override
    public final void onPressure(PressureEvent presEvent) {
        // Not used.
    }

    /**
     * Measures the sample rate once, then low-pass filters gravity and flags a disturbance when
     * the acceleration across the gravity direction is large.
     */
    @Override
    public final void onAcceleration(AccelerationEvent accelEvent) {
        // Measure the acceleration sample rate
        if (measuringPeriod) {
            double timeToUse = accelEvent.timestamp;
            if (stepPeriod < 0) {
                ++stepPeriod;
                periodStart = timeToUse;
            } else {
                if (stepPeriod == 0) {
                    // Example: 20 ms between the tenth and eleventh samples gives 50 Hz, so
                    // stepPeriod becomes 50.
                    double rate = 1.0 / ((timeToUse - periodStart) * 1e-9);

                    if (rate > 1000) {
                        // Intervals under 1 ms are rejected; -2 skips two more samples before
                        // trying again.
                        stepPeriod = -2;
                    } else {
                        stepPeriod = (int) rate;
                        measuringPeriod = false;
                    }
                }
            }
        }

        // Update Gravity
        if (gravityX == -100) {
            // The first sample seeds gravity directly, which makes the magnetic projection usable.
            gravityX = accelEvent.x;
            gravityY = accelEvent.y;
            gravityZ = accelEvent.z;
            gravityValid = true;
        } else {
            double vNorm2 = accelEvent.x * gravityX + accelEvent.y * gravityY + accelEvent.z * gravityZ;
            vNorm2 /= gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ;
            double east = accelEvent.x - gravityX * vNorm2;
            double north = accelEvent.y - gravityY * vNorm2;
            double up = accelEvent.z - gravityZ * vNorm2;

            double vNorm = Math.sqrt(east * east + north * north + up * up);

            // vNorm is the acceleration magnitude across the current gravity direction; above 1
            // counts as disturbed.
            if (vNorm > 1) {
                if (measuringPeriod) {
                    disturbedCountdown = 25;
                } else {
                    // Waits stepPeriod samples, about one second at the measured rate, or 25 while
                    // the rate is still unknown.
                    disturbedCountdown = stepPeriod;
                }
                disturbed = true;
            } else {
                if (disturbedCountdown > 0) {
                    disturbedCountdown--;
                } else {
                    disturbed = false;
                }
            }

            double alpha = 0.98;
            if (!measuringPeriod) {
                // The smoothing follows the rate: 50 Hz gives 0.97 and 100 Hz gives 0.985, while
                // 0.98 is used until the rate is known.
                alpha = 1 - 1.5 / (double) stepPeriod;
            }
            gravityX = alpha * gravityX + (1 - alpha) * accelEvent.x;
            gravityY = alpha * gravityY + (1 - alpha) * accelEvent.y;
            gravityZ = alpha * gravityZ + (1 - alpha) * accelEvent.z;
        }
    }

    /**
     * Only the filter state is reset; gravity is reseeded by the next acceleration sample.
     */
    @Override
    public final void resetState() {
        resetFilter();
    }
}
