/*
 * Makes sure that a map file for a key and type is stored in the app's private files and recorded
 * in the map version table. prepareMap queries the table first. If a matching row exists and its
 * file is present, it returns at once. Otherwise it loads the bytes, from the assets or else a
 * download, and parses them for the map version id. It then deletes the old rows, writes the file
 * and inserts a new row. The DAO is opened at the start and its helper closed in a finally block,
 * so every exit closes the database.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps map files in the app's files folder, registered in the map version table. A map not yet
 * stored is taken from the app's assets ("mapKey.json") or else downloaded from the map server.
 */
public final class MapFileStore {

    /**
     * Gives access to the files folder, the assets and the DAO.
     */
    final Context context;

    public MapFileStore(Context context) {
        this.context = context;
    }

    public static InputStream openStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * Copies 8192-byte chunks until read returns no more bytes; the caller keeps the stream and
     * closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Makes sure a version of the map is stored and registered; an existing stored version is
     * kept.
     */
    public void prepareMap(ServerClient client, String mapKey, MapType mapType) throws IOException {
        MapVersionDao dao = new MapVersionDao(context);
        dao.open();
        try {
            android.database.Cursor cursor = dao.database.query("map_version", dao.columns, "map_key = ? AND map_type = ?",
                    new String[]{mapKey, mapType.name()}, null, null, null);
            // Only the first matching row is used; with no row the map counts as not stored.
            MapVersionEntry entry = cursor.moveToFirst() ? MapVersionDao.readMapVersion(cursor) : null;
            cursor.close();
            // A row whose file is gone from the files folder also counts as not stored, so the map
            // is loaded again.
            if (entry != null && new File(context.getFilesDir(), entry.fileName).exists()) {
                return;
            }
            byte[] data = load(client, mapKey, mapType);
            String versionId;
            try {
                // Parses the whole map only to get its version id; any failure becomes an
                // IOException with the map key, before anything is deleted or written.
                versionId = MapData.parse(new JsonReaderFactory().createReader(new ByteArrayInputStream(data))).getMapInfo().mapVersionId;
            } catch (Exception e) {
                throw new IOException("Map " + mapKey + " cannot be read: " + e.getMessage());
            }
            // For example, key k1 with a type named T gives k1_T.json, so each key and type pair
            // has one file.
            String fileName = mapKey + "_" + mapType.name() + ".json";
            // Runs before the file is written and the new row inserted, so a failed write leaves
            // no new row for this key and type.
            dao.deleteMapVersions(context, mapKey, mapType);
            // MODE_PRIVATE replaces any existing file of this name.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            dao.insertMapVersion(mapKey, versionId, fileName, mapType);
        } finally {
            dao.dbHelper.close();
        }
    }

    private byte[] load(ServerClient client, String mapKey, MapType mapType) throws IOException {
        try {
            // The asset is named by the key alone, so the same asset serves every map type.
            InputStream in = context.getAssets().open(mapKey + ".json");
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // The body is read whole into a byte array by the parse override.
            byte[] data = new Downloader<byte[]>(client, (byte) 0) {
                @Override
                byte[] parse(InputStream in) throws IOException {
                    return readAll(in);
                }
            }.download(Settings2.getInstance().serverUrl + "/maps/" + mapKey + "?type=" + mapType.name(), null);
            // A null result counts as a failed download.
            if (data == null) {
                throw new IOException("Map " + mapKey + " could not be downloaded");
            }
            return data;
        }
    }
}
