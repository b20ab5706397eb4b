/*
 * Keeps a single position estimate in the map's local frame by dead reckoning. Each step callback
 * moves the point one step length along the latest heading and grows a 2x2 position covariance.
 * Every change is pushed to the registered FilterListener. Heading comes from a HeadingFilter and
 * floor shifts from a VerticalMotionDetector, and both report back through this object's listener
 * methods. start() must therefore run before any updates arrive, and stop() detaches all three
 * sources again.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public class DeadReckoningFilter implements LocationFilter, VerticalMotionListener, HeadingListener, StepListener {

    private static final Settings2 settings = Settings2.getInstance();

    private final StepCounter motionState;

    private final HeadingFilter positionFilter;

    private NetworkMap environment;

    private FloorPoint position;

    private double heading;

    private double varianceX;
    private double varianceY;
    private double covariance;

    private boolean running;

    private VerticalMotionDetector motionDetector;

    private FilterListener listener;

    private double stepVariance;

    private double headingVariance;

    /**
     * Makes this object the listener of the step counter, the heading filter and the vertical
     * motion detector, and converts the start coordinate into the map's local frame. The
     * covariance stays zero here; only the public constructor seeds it.
     */
    private DeadReckoningFilter(NetworkMap environment, SLCoordinate3D position) {
        stepVariance = 0.09;
        // squared heading noise of 3.6 degrees, in radians
        headingVariance = 0.0039478417604357436;
        heading = 0;
        varianceX = 0;
        covariance = 0;
        varianceY = 0;
        running = false;
        listener = null;
        motionState = new StepCounter();
        motionState.listener = this;
        this.environment = environment;
        this.position = environment.getGeoRef().toLocalCoordinate(position);
        StepVector displacement = new StepVector(0, 0);
        positionFilter = new HeadingFilter(false);
        positionFilter.updateFromCoordinate(position.getCoordinate2D());
        positionFilter.headingListener = this;
        heading = 0;
        motionDetector = new VerticalMotionDetector();
        motionDetector.setListener(this);
    }

    /**
     * Seeds an uncorrelated, circular uncertainty. For example, a stdDev of 2 sets both variances
     * to 4, and getAccuracy then returns 2.
     */
    public DeadReckoningFilter(NetworkMap environment, SLCoordinate3D position, double stdDev) {
        this(environment, position);
        this.varianceX = stdDev * stdDev;
        this.varianceY = stdDev * stdDev;
        this.covariance = 0;
    }

    private SLMotionType currentMotionType() {
        return SimpleFilter.motionTypeFor(motionState.walkingState.getState(), motionDetector.getVerticalMotion());
    }

    /**
     * Reports are always tagged CONFIRMED and STEP, and each position report is followed by a
     * motion-type report.
     */
    private void notifyUpdate() {
        if (listener != null) {
            listener.onPositionUpdated(environment.getGeoRef().toGeoCoordinate3D(position), getAccuracy(), SLLocationStatus.CONFIRMED, LocationUpdate.STEP);
            listener.onMotionTypeChanged(currentMotionType());
        }
    }

    @Override
    public final double getHeading() {
        return 0;
    }

    @Override
    public final SLCoordinate3D getPosition() {
        return new SLCoordinate3D(environment.getGeoRef().toGeoCoordinate3D(position));
    }

    @Override
    public final void clearListener() {
        listener = null;
    }

    @Override
    public final void onHeadingChanged(double heading, SLHeadingStatus status) {
        this.heading = heading;
        if (listener != null) {
            listener.onHeadingChanged(heading, status);
        }
    }

    @Override
    public final void onFloorChange(int floorChange) {
        // The floor changes only when floor change detection is enabled and the shifted floor
        // exists on the map; otherwise the position is left as it was.
        if (Settings2.getInstance().floorChangeDetection) {
            FloorNr floor = environment.shiftFloor(position.getFloorNr(), floorChange);
            if (environment.hasFloor(floor)) {
                position = new FloorPoint(position.getCoordinate(), floor);
            }
        }
    }

    @Override
    public final void setListener(FilterListener l) {
        listener = l;
    }

    @Override
    public final void onMotionStateChanged(FloorChangeState state) {
        if (listener != null) {
            listener.onMotionTypeChanged(this.currentMotionType());
        }
    }

    @Override
    public final void setPosition(SLCoordinate3D pos, double stdDev) {
        // Replaces the point and discards the accumulated covariance, restarting from a circular
        // uncertainty of stdDev.
        position = environment.getGeoRef().toLocalCoordinate(pos);
        this.varianceX = stdDev * stdDev;
        this.covariance = 0;
        this.varianceY = stdDev * stdDev;
        notifyUpdate();
    }

    @Override
    public final void onStateChanged(WalkingState newState, double meanFrequency) {
        if (listener != null) {
            listener.onMotionTypeChanged(this.currentMotionType());
            if (listener != null) {
            }
        }
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final double getAccuracy() {
        // Returns the square root of the larger eigenvalue of [[varianceX, covariance],
        // [covariance, varianceY]], which is the long semi-axis of the one-sigma ellipse. For
        // example, varianceX 4, varianceY 1 and covariance 0 give sqrt(2.5 + sqrt(6.25 - 4)) =
        // sqrt(4) = 2.
        return Math.sqrt((varianceX + varianceY) / 2 + Math.sqrt(((varianceX + varianceY) * (varianceX + varianceY) / 4) - varianceX * varianceY + covariance * covariance));
    }

    @Override
    public final void start() {
        // The detector, the step counter and the heading filter are registered before running is
        // set, and stop() releases them in roughly reverse order.
        motionDetector.start();
        motionState.register();
        SensorDispatcher.register(positionFilter);
        running = true;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void stop() {
        running = false;
        motionState.unregister();
        SensorDispatcher.unregister(positionFilter);
        motionDetector.stop();
    }

    @Override
    public final void onReset() {
        // A step moves the point by the configured step length along the current heading, rotated
        // into the map frame by the geo reference.
        StepVector displacement = new StepVector(settings.stepLength, heading);
        double direction = environment.getGeoRef().relativeOrientation(displacement.heading);
        position = new FloorPoint(position.getX() + displacement.length * Math.cos(direction), position.getY() + displacement.length * Math.sin(direction), position.getFloorNr());
        double alpha = environment.getGeoRef().relativeOrientation(displacement.heading);
        // ja, jb, jc and jd form the Jacobian of the x/y displacement with respect to step length
        // and heading angle.
        double ja = Math.cos(alpha);
        double jb = -displacement.length * Math.sin(alpha);
        double jc = Math.sin(alpha);
        double jd = displacement.length * Math.cos(alpha);

        // Adds J·diag(stepVariance, headingVariance)·Jᵀ to the covariance. For example, with alpha
        // 0 and a 0.7 step, varianceX grows by 0.09, varianceY grows by 0.49 times
        // headingVariance, and covariance is unchanged.
        varianceX += ja * ja * stepVariance + jb * jb * headingVariance;
        covariance += ja * stepVariance * jc + jb * jd * headingVariance;
        varianceY += jc * jc * stepVariance + jd * jd * headingVariance;
        notifyUpdate();
    }
}
