/*
 * Uploads a picture along with a comment, project id and user id in the background, one thread per
 * start command, and stops once the uploads have finished. onStartCommand copies the intent extras
 * into fields, raises a counter of running uploads under the service lock and starts a thread.
 * Each thread lowers the counter when done, and the one that brings it to zero stops the service.
 * onDestroy shows a toast based on the last upload result written.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import se.zaltero.android.nativemint.connection.RESTManager;

public class Service_PictureUpload extends Service{
	
	private static final String TAG = "MSG SERVICE";
	
	private String userID;
	private String projID;
	private String comment;
	private String photo;
	private  int toastStatus;
	/**
	 * Guarded by the service instance lock; counts upload threads started but not yet finished.
	 */
	private int runningUploads;
	/**
	 * stopSelf(lastStartId) stops the service only if no later start command has arrived, so a
	 * start delivered just as the counter reaches zero is not cut off.
	 */
	private int lastStartId;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		stopSelf();
		Log.d(TAG, "STOPPED MESSANGING SERVICE.");
		return true; 
	}
	
	@Override
	 public void onRebind(Intent intent)
	 {

	 }
	

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		userID = intent.getStringExtra("uID");
		projID = intent.getStringExtra("projID");
		comment = intent.getStringExtra("comment");
		photo = intent.getStringExtra("photo");
		
		Log.d(TAG, "SERVICE! THE USER ID = "+userID);
		Log.d(TAG, "SERVICE! THE PROJECT ID = "+projID);
		Log.d(TAG, "SERVICE! THE COMMENT = "+comment);
		Log.d(TAG, "SERVICE! THE PHOTO LENGTH is = "+photo.length());

		synchronized (this) {
			lastStartId = startId;
			runningUploads++;
		}
		uploadPicture();		
		
		// START_NOT_STICKY: if the process is killed, the system does not restart the service with
		// a null intent.
		return START_NOT_STICKY;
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
		Toast.makeText(this, "Uploading picture", Toast.LENGTH_LONG).show();
		// The fields are overwritten by the next start command, so the thread works on these
		// copies taken at call time.
		final String upPhoto = photo;
		final String upProjID = projID;
		final String upUserID = userID;
		final String upComment = comment;
		Runnable uploadRunnable = new Runnable(){
			public void run(){
				
				RESTManager restMgr = new RESTManager(Service_PictureUpload.this);
				boolean sucess = restMgr.uploadPicture(upPhoto, 0, upProjID, upUserID, upComment);
				
				if(sucess){
					// Shared by every upload thread; whichever thread writes last decides the
					// toast shown in onDestroy.
					toastStatus = 1;}
				else if(!sucess){
					toastStatus = 2;}
				else{
					toastStatus = 3;}
				
				synchronized (Service_PictureUpload.this) {
					runningUploads--;
					if (runningUploads == 0) {
						stopSelf(lastStartId);
					}
				}
				Log.d(TAG, "STOPPED UPLOAD SERVICE");
			}
		};
		//Can be changed to asynctask, is simple thread atm.
		Thread uploadPicture = new Thread(uploadRunnable);
		uploadPicture.start(); 
	}
	
	
	@Override
	public void onDestroy(){
		switch(toastStatus){
		case 1:Toast.makeText(this, "Finished uploading picture", Toast.LENGTH_LONG).show();
			break;
		case 2: Toast.makeText(this, "Failed to upload picture", Toast.LENGTH_LONG).show();
			break;
		}
	}


}
