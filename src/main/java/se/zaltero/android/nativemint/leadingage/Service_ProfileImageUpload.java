/*
 * Uploads the profile picture named by the "profilePic" preference and records whether that
 * succeeded. A start command runs UpdateUserImageAsync, which decodes the file under external
 * storage to a 200-pixel square, turns it upright using its EXIF orientation, encodes it as a
 * string and sends it through RESTManager. Back on the main thread, the task sets the
 * "syncProfileImage" state, deletes the local file after a successful upload and stops the
 * service. getExifOrientation, getBitmapRotation and rotateReturnbitmap form a chain: EXIF code,
 * then degrees, then the rotated bitmap.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.other.SyncManager;

public class Service_ProfileImageUpload extends Service {

	private static final String TAG = "ProfileImageUploadservice";

	private int toastStatus;
	private String responseStringTest;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		stopSelf();
		Log.d(TAG, "STOPPED Profile Image upload SERVICE.");
		return true; 
	}
	
	@Override
	 public void onRebind(Intent intent)
	 {

	 }
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		uploadPicture();		
		
		// 0 is the START_STICKY_COMPATIBILITY value.
		return 0;
	}
	
	
	@Override
	public void onCreate()
	{
		
	}

	@Override
	public void onStart(Intent intent, int startid)
	{
		
	}
	
	

	HttpClient httpclient = new DefaultHttpClient();
	HttpEntity entity; 
	
	private void uploadPicture(){ 

		UpdateUserImageAsync async = new UpdateUserImageAsync();
		async.execute();
		
	}

	
	/**
	 * Each start command creates a new task, and the service stops itself as soon as any one of
	 * them finishes.
	 */
	private class UpdateUserImageAsync extends AsyncTask<Void, Void, Void> {
		private File cameraFile;
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		boolean sucessfulUpload = false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			//convert image into bitmap
			EzGraphicsFactory2 base64 = new EzGraphicsFactory2();
			cameraFile = new File(Environment.getExternalStorageDirectory(), new EzSPHolder(Service_ProfileImageUpload.this).getString("profilePic")); //image string

			try{
				// A missing file skips the upload, so sucessfulUpload stays false and the sync
				// state is set to false.
				if(cameraFile.exists()){

					EzGraphicsFactory drawableFactory = new EzGraphicsFactory();

					Bitmap rightsizeBitmap = base64.decodeFileToSquare(cameraFile, 200);

					// ***** Rotates bitmap according to exif data ***** //
					rightsizeBitmap = rotateReturnbitmap(rightsizeBitmap);

					String base64ImageString = drawableFactory.encodeBitmapBytesToString(rightsizeBitmap);
					sucessfulUpload = new RESTManager(Service_ProfileImageUpload.this).uploadUserImage(base64ImageString);

				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Success writes true straight into the preferences, while failure goes through
			// SyncManager.setSynced.
			if(sucessfulUpload){
				EzSPHolder spHolder = new EzSPHolder(Service_ProfileImageUpload.this);
				spHolder.putBoolean("syncProfileImage", true);
			}else{
				SyncManager syncMgr = new SyncManager(Service_ProfileImageUpload.this);
				syncMgr.setSynced("syncProfileImage", false);
			}

			if(cameraFile != null && sucessfulUpload) {
				// The file is deleted only when its path matches the storage directory plus the
				// current "profilePic" value, read again at this point.
				if(cameraFile.getPath().equals(Environment.getExternalStorageDirectory() + new EzSPHolder(Service_ProfileImageUpload.this).getString("profilePic"))) {
					try { //delete the file, no need to keep it for refreshing.
						cameraFile.getCanonicalFile().delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reached on success and failure alike, so each task run ends the service.
			Service_ProfileImageUpload.this.stopSelf();
		}

	}
	
	@Override
	public void onDestroy(){
		EzLog.d(TAG, "destoryed Profileimage upload service");
	}
	
	
	//Methods for rotating image according to its exif orientation.
	
	public Bitmap rotateReturnbitmap(Bitmap bitmap){
    	
    	
    	int rotation = getBitmapRotation(); // clockwise rotation in multiples of 90 degrees.
		   
		   EzLog.d(TAG, "1337 rotation = "+rotation);
		   // 90 turns the bitmap 90° clockwise, 180 turns it 180°, and 270 turns it 90°
		   // counterclockwise, which equals 270° clockwise. Any other value returns the bitmap
		   // unchanged.
		   switch(rotation){
		   case 90:  bitmap = rotate(bitmap, 90); //right
		   break;
		   
		   case 180: bitmap = rotate(bitmap, -180);
		   break;
		   
		   case 270: bitmap = rotate(bitmap, -90);//left
		   break;}
		   
		   
		   return bitmap;
    }


	/**
	 * Rotates about the bitmap centre with filtering. When createBitmap returns a new object, the
	 * original is recycled, so callers must use only the returned bitmap. Zero degrees or a null
	 * bitmap come back untouched.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) { //Always clockwise if positive if negative counterlockwise
	    if (degrees != 0 && b != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
	        try {
	            Bitmap b2 = Bitmap.createBitmap(
	                b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	            if (b != b2) {
	                b.recycle();
	                b = b2;
	            }
	        } catch (OutOfMemoryError ex) {
	            throw ex;
	        }
	    }

	    return b;
	}
	
	
	/**
	 * Returns the raw EXIF orientation code, not degrees: a missing tag gives ORIENTATION_NORMAL
	 * (1) and an unreadable file gives 0. The path is built by string concatenation, so the
	 * "profilePic" value needs its own leading separator to point inside external storage.
	 */
	private int getExifOrientation() {//Method for retrieving the exif orientation of the profile picture.

	    int rotate = 0;
	    
	    String filepath = Environment.getExternalStorageDirectory()+new EzSPHolder(this).getString("profilePic");
	    EzLog.d(TAG, "FilePath = "+filepath);
	    
	    try {
	    	
	        ExifInterface exif = new ExifInterface(filepath); 
	        
	        int orientation = exif.getAttributeInt(
	                ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_NORMAL);
	        
	        rotate = orientation;
	        
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    

	    Log.d(TAG, "got orientation " + rotate);

	    return rotate;
	}

	private int getBitmapRotation(){ //returns degrees in which the bitmap was rotated (right) by the photographer
		int rotation = 0; //default, no orient
		int orient = getExifOrientation();
		
		EzLog.d(TAG, "Exif rotation = "+orient);
		
		// EXIF codes 6, 3 and 8 mean the picture must be turned 90°, 180° and 270° clockwise to be
		// upright; every other code, mirrored ones included, yields 0.
		switch(orient){
		case 6: rotation = 90;
		break;
		case 3: rotation = 180;
		break;
		case 8: rotation = 270;
		}
		return rotation;
	}
}
