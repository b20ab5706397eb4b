/*
 * Common lifecycle and query contract for location filters: attach a listener, start or stop
 * sensing, reseed the position with a spread, and read the current estimate.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

public interface LocationFilter {
    void setListener(FilterListener l);

    void clearListener();

    boolean isReady();

    void start();

    void stop();

    void setPosition(SLCoordinate3D pos, double stdDev) throws SLIndoorLocationException;

    boolean isRunning();

    SLCoordinate3D getPosition();

    double getAccuracy();
}
