/*
 * Queued by MapLoadTask through manager.a_25 only once the map has been parsed into
 * manager.mapData.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

final class ManagerStartTask implements Runnable {
    private MapLoadTask loader;

    ManagerStartTask(final MapLoadTask startFrom) {
        this.loader = startFrom;
    }

    @Override
    public final void run() {
        // The manager comes from the load task.
        SLIndoorLocationManager.a_6(loader.manager);
    }
}
