package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * This interface must be implemented by anyone who is interested in to be notified about the
 * current heading.
 */
public interface HeadingListener {
    /**
     * This callback method is invoked when the heading has changed.
     */
    void onHeadingChanged(double newHeading, SLHeadingStatus status);

    /**
     * Reference heading read by HeadingFilter on gyroscope samples.
     */
    double getHeading();
}
