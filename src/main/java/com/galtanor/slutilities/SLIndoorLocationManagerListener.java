package com.galtanor.slutilities;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Receives the output of an {@link SLIndoorLocationManager}, on the thread that made the manager.
 */
public interface SLIndoorLocationManagerListener {

    /**
     * @param uncertaintyRadius meters
     */
    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status);

    /**
     * @param heading compass heading, degrees clockwise from magnetic north, 0 to 360
     */
    void didUpdateHeading(double heading, SLHeadingStatus status);

    void didUpdateMotionType(SLMotionType motionType);

    void didFinishLoadingManager();

    void errorWhileLoadingManager(String errorMsg);

    void errorWifiNotEnabled();

    void errorBleNotEnabled();
}
