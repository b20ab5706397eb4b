/*
 * Callback contract through which a location filter pushes heading, position-with-uncertainty and
 * motion-type changes to its consumer.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public interface FilterListener {

	public void onHeadingChanged(double heading, SLHeadingStatus status);

	/**
	 * The uncertainty argument carries the filter's accuracy value, and updateSource tells which
	 * event produced the report.
	 */
	public void onPositionUpdated(SLCoordinate3D position,
			double uncertainty, SLLocationStatus status,
			LocationUpdate updateSource);

	public void onMotionTypeChanged(SLMotionType motionType);
}
