package com.galtanor.slutilities.service;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

/**
 * Receives what the location service reports: the manager's callbacks plus entering and leaving
 * geofences. Calls arrive on the main thread.
 */
public abstract class SLBroadcastReceiver implements SLIndoorLocationManagerListener {

    public abstract void didEnterGeometry(SLGeometry geometry);

    public abstract void didLeaveGeometry(SLGeometry geometry);
}
