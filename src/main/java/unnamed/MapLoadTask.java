package unnamed;

import android.database.Cursor;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * Instances of MapLoadTask are used to load a "map" identified by a string.
 */
public final class MapLoadTask implements Runnable {
    /**
     * Package-private so the tasks posted from run() can reach the manager through their loader
     * field.
     */
    final SLIndoorLocationManager manager;
    private String mapKey;
    private SLCoordinate2D origin;

    /**
     * Constructor for a "map load task" with a given mapKey.
     *
     * @param toLoadFrom    - instance of SLIndoorLocationManager the map is loaded into.
     * @param withKey       - key identifying the map to be loaded.
     * @param startingPoint - coordinate handed to the manager together with the loaded map.
     */
    public MapLoadTask(final SLIndoorLocationManager toLoadFrom,
                       final String withKey,
                       final SLCoordinate2D startingPoint) {
        manager = toLoadFrom;
        mapKey = withKey;
        origin = startingPoint;
    }

    /**
     * Every step runs in this one method. The four checked failures are each posted as a reporter
     * carrying only the exception. Anything else propagates out of run().
     */
    @Override
    public final void run() {
        MapFileStore mapFileStore;
        mapFileStore = new MapFileStore(SLIndoorLocationManager.a(manager));
        // Starts as null so the finally block closes only a stream that was actually opened when a
        // later step throws.
        InputStream is = null;
        try {
            // prepare data access
            mapFileStore.prepareMap(manager.a_20,
                    mapKey,
                    MapType.SLNR);

            MapVersionEntry entry;
            MapVersionDao dao = new MapVersionDao(mapFileStore.context);
            dao.open();
            final Cursor cursor = selectMapVersion(dao, mapKey, MapType.SLNR);
            // An empty result means there is no row for this key and type. The cursor is still
            // closed, and the exception is thrown only after the helper is closed too.
            if (cursor.getCount() == 0) {
                entry = null;
                cursor.close();
            } else {
                // If several rows match, only the first is read. The query has no order, so which
                // row comes first is unspecified.
                cursor.moveToFirst();
                entry = MapVersionDao.readMapVersion(cursor);
                cursor.close();
            }
            // Closed before the null check so the missing-entry exception does not leave the
            // helper open.
            dao.dbHelper.close();
            if (entry == null) {
                throw new SLIndoorLocationException(
                        "Error: No entry exists in db!");
            }
            // create file
            File file = new File(mapFileStore.context.getFilesDir(), entry.fileName);
            is = MapFileStore.openStream(file);
            JsonReader reader = new JsonReaderFactory().createReader(is);
            MapData mapData = MapData.parse(reader);
            reader.close();
            manager.mapData = mapData;
            is.close();

            // Posted only after mapData holds the parsed data. Any step that throws before this point
            // means ManagerStartTask is never posted.
            manager.a_25.post(new ManagerStartTask(this));

            // the file is read a second time for the manager
            is = MapFileStore.openStream(file);

            // This receives a fresh stream because the first one was consumed by the parser and
            // closed.
            manager.loadMap(new InputStreamHolder(is), origin);

            is.close();

            manager.selectSingleFloor();
            SLIndoorLocationManager.b(manager);

        } catch (ClientProtocolException e) {
            manager.a_25.post(new NetworkErrorReporter(this, e));
            e.printStackTrace();
        } catch (IOException e) {
            manager.a_25.post(new IoErrorReporter(this, e));
            e.printStackTrace();
        } catch (SLIndoorLocationException e) {
            manager.a_25.post(new LocationErrorReporter(this, e));
            e.printStackTrace();
        } catch (SLIncompatibleVersionException e) {
            manager.a_25.post(new VersionErrorReporter(this, e));
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    private static Cursor selectMapVersion(final MapVersionDao dao,
                                           final String mapKey,
                                           final MapType mapType) {
        // The values are bound as arguments, not spliced into the SQL. String.valueOf turns a null
        // key into the text "null", and the type binds by enum name, for example "SLNR".
        return dao.database.query(
                /* String table */
                "map_version",
                /* String[] columns */
                dao.columns,
                /* String selection */
                "map_key = ? AND map_type = ?",
                /* String[] selectionArgs */
                new String[]{String.valueOf(mapKey), mapType.name()},
                /* String groupBy */
                null,
                /* String having */
                null,
                /* String orderBy */
                null);
    }
}
