/*
 * Shows a swipeable gallery of published photos and lets a signed-in user add a picture with a
 * comment. GetData asks RESTManager to fetch photos into the database, then reads them back into
 * parallel lists of image, comment and id strings that Adapter_Gallery and the description text
 * draw from. Taps fade the info panel, top bar and shadow in and out, and in landscape a timer
 * fades them out once after loading. The camera button opens a chooser whose picture ends up in
 * one shared temp file; a comment dialog shows it rotated by its EXIF orientation, and UploadImage
 * decodes and rotates it from the same file. The lists and the load state go into the saved
 * instance state, and a download cancelled in onPause is started again in onResume.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Gallery;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.SingleFlipGallery;

public class Activity_Gallery_OLD extends BaseMenuActivity implements View.OnClickListener, InterestingEvent{
	
	private final String TAG = getClass().getSimpleName();
	
	//Dailog
	private Dialog_Loader dialog;

	
	//Restmanager
	private RESTManager restMgr;
	
	//GalleryGetData
	GetData getDataAsync;
	//UploadImage
	UploadImage uploadImageAsync;
	
	//layout
	RelativeLayout layout;
	ImageView shadow;
	RelativeLayout info;
	RelativeLayout topBar;
	TextView name;
	TextView description;
	LinearLayout mintButton;
	ImageView buttonIcon;
	LinearLayout buttonIconBG;
	
	//Camera Stuff
	File cameraFile;
	private Uri cameraFileUri;
	/**
	 * Request code sent with the picture chooser; onActivityResult only handles results that carry
	 * it.
	 */
	static final int PICTURE_RESULT = 11;
	Bitmap smallPic;
	
	//variables
	String comment;
	boolean commentDialogVisible;
	String memberID;
	
	String moduleColor;
	
	//galleryobjects
	SingleFlipGallery gallery;
	private ArrayList<String> imageArray;
	private ArrayList<String> descriptioneArray;
	private ArrayList<String> idArray;
	private ArrayList<String> nameArray;
	Adapter_Gallery galleryAdapter;
	/**
	 * True while the info panel, top bar and shadow are visible; toggleInfo flips it and onClick
	 * reads it to choose between leaving the screen and showing the info again.
	 */
	Boolean showInfo = true;	
	
	//fading
	Boolean InitialFadeTimerActive = true;
	
	/**
	 * Shared by the info panel, top bar and shadow, so all three fade together.
	 */
	Animation fadeIn;
	Animation fadeOut;
	Animation textFadeIn;
	EzGraphicsFactory2 base64;
	
	/**
	 * Set only by initGallery in landscape; toggleInfo cancels it if the user toggles before it
	 * fires.
	 */
	CountDownTimer initialFadeTimer;
	
	/**
	 * Counts gallery selection changes; when it reaches CLEARCACHE_TICKER_MAX the adapter's memory
	 * cache is cleared and the count restarts at zero.
	 */
	int clearCacheTicker;
	final int CLEARCACHE_TICKER_MAX = 10;
	
	/**
	 * Index into the parallel lists and the gallery; set by each selection, saved in
	 * onSaveInstanceState and used by initGallery to restore the selection.
	 */
	private int currentPos = 0;
	private final String CURRENT_POS = "currentPos";
	private final String LOADED_CARUSEL = "loadedCarusel";
	/**
	 * Restored from the saved state; when true, onCreate shows the saved lists and skips a new
	 * download.
	 */
	private boolean alreadyLoadedCarusel = false;
	/**
	 * Read from shared preferences; 1 and 2 pick alternate backgrounds and icons, any other value
	 * keeps the layout defaults.
	 */
	int theme;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setTitleBar();
	    getSlidingMenu().setTouchModeAbove(2);
	    
	    EzSPHolder spHolder = new EzSPHolder(this);
	    theme = spHolder.getInt("theme");
	    
	    // A missing extra makes equals throw NullPointerException, so both a null and an empty
	    // extra end up as "#333333"; any other value must be a string Color.parseColor accepts,
	    // such as "#RRGGBB".
	    try {
			moduleColor = getIntent().getStringExtra("moduleColor");
			if (moduleColor.equals("")) {
				moduleColor = "#333333";
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			moduleColor = "#333333";
		}
	    
	    //INITIATE LAYOUT	
		mintButton = (LinearLayout)findViewById(R.id.contentdisplayer_button);
		buttonIcon = (ImageView)findViewById(R.id.mintbuttonimage);
		buttonIconBG = (LinearLayout)findViewById(R.id.mintbuttonimagebackground);
		buttonIconBG.setBackgroundColor(Color.parseColor(moduleColor));
		buttonIcon.setBackgroundResource(R.drawable.camera_icon);
		
		mintButton.setVisibility(View.VISIBLE);
		mintButton.setOnClickListener(this);
	    shadow = (ImageView)findViewById(R.id.topShadowTop);
		layout = (RelativeLayout)findViewById(R.id.activity_gallery_layout);
		info = (RelativeLayout)findViewById(R.id.activity_gallery_info_layout);
		topBar = (RelativeLayout)findViewById(R.id.top_bar);
		name = (TextView)findViewById(R.id.activity_gallery_info_name);
		description = (TextView)findViewById(R.id.activity_gallery_info_description);
		gallery = (SingleFlipGallery)findViewById(R.id.activity_gallery_gallery);
	    
		layout.setOnClickListener(this);

		textFadeIn = AnimationUtils.loadAnimation(this, R.anim.gallerytextfadein);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
		
		// Keeps each view in the end state of the animation, so faded-out views stay hidden until
		// fadeIn runs.
		fadeIn.setFillAfter(true);
		fadeOut.setFillAfter(true);

	    imageArray = new ArrayList<String>();
	    descriptioneArray = new ArrayList<String>();
	    idArray = new ArrayList<String>();
	    nameArray = new ArrayList<String>();
	    
	    // One temp file is used as camera output, as the copy target for a picked image, and as
	    // the source for the thumbnail and upload; getExifOrientation rebuilds the same path by
	    // hand.
	    cameraFile = new File(Environment.getExternalStorageDirectory(), "/mint_temp_picture.png");
        EzLog.d(TAG, "EXTERNAL STORAGE DIRECTORY = " + Environment.getExternalStorageDirectory());

	    //Initiate objects
	    base64 = new EzGraphicsFactory2();
	    restMgr = new RESTManager(this);
	    
	    // Theme 1 only changes the info background; theme 2 also swaps the button, home icon, text
	    // color and camera icon for dark variants.
	    switch(theme) {
        case 1:
        	Drawable infoBakkground = getResources().getDrawable(R.drawable.background_mercury);
        	infoBakkground.setAlpha(220);
        	info.setBackgroundDrawable(infoBakkground);
        	break;
        case 2: 
	        mintButton.setBackgroundResource(R.drawable.btn_circle_bg_dark);	     
	        ImageView homeIcon = (ImageView)findViewById(R.id.homeicon);
	        homeIcon.setBackgroundResource(R.drawable.icon_home_star_dark);
	        description.setTextColor(Color.parseColor(getResources().getString(R.color.DarkItemHeaderText)));
	        description.setShadowLayer(3, 0, 2, Color.parseColor("#000000"));
        	Drawable bg = getResources().getDrawable(R.drawable.background_darkest);
        	bg.setAlpha(220);
        	info.setBackgroundDrawable(bg);
	        buttonIcon.setBackgroundResource(R.drawable.camera_icon_dark);
        	break;
        }
        
      // After a restart the lists are taken from the bundle and the gallery is rebuilt straight
      // away; initGallery tolerates a null imageArray.
      if (savedInstanceState != null) {
  		EzLog.d(TAG,"CURRENTPOS FROM INSTANCE = "+savedInstanceState.getInt(CURRENT_POS));
      	currentPos = savedInstanceState.getInt(CURRENT_POS);
      	alreadyLoadedCarusel = savedInstanceState.getBoolean(LOADED_CARUSEL);
      	imageArray = savedInstanceState.getStringArrayList("imageArray");
	    descriptioneArray = savedInstanceState.getStringArrayList("descriptioneArray");
	    nameArray = savedInstanceState.getStringArrayList("nameArray");
	    idArray = savedInstanceState.getStringArrayList("idArray");
      	initGallery();
      	
      	if (savedInstanceState.getBoolean("dialogVisible")) {
          	showCommentDialog();
      	}
      }  
      // A download starts only on a fresh start, or when the saved state says the last download
      // had not finished cleanly.
      if (getDataAsync == null && !alreadyLoadedCarusel) {
  	    getDataAsync = new GetData();
  	    getDataAsync.execute();     
      }
	}
	
	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {
		return null;
	}
	
	@Override
	public void onResume() {
			super.onResume();
			// A download cancelled in onPause is started again.
			if (getDataAsync != null && getDataAsync.isCancelled()) {
				getDataAsync = new GetData();
				getDataAsync.execute();
			}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			// galleryAdapter stays null until initGallery has bound at least one image, so the
			// NullPointerException is caught.
			galleryAdapter.clearCacheMemory();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		

		if (getDataAsync != null) {
			// Cancelling only an unfinished, uncancelled task leaves isCancelled true, which
			// onResume uses as its signal to start a new download.
			if (!getDataAsync.isCancelled() && getDataAsync.getStatus() != AsyncTask.Status.FINISHED) {
			getDataAsync.cancel(true);	
			}
		}
		}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt(CURRENT_POS, gallery.getSelectedItemPosition());
		// Stored as true unless a download is unfinished or was cancelled, so a restored activity
		// then shows the saved lists instead of refetching.
		savedInstanceState.putBoolean(LOADED_CARUSEL, getDataAsync == null
				|| (getDataAsync.getStatus() == AsyncTask.Status.FINISHED && !getDataAsync.isCancelled()));
		// Lets onCreate reopen the comment dialog after a configuration change.
		savedInstanceState.putBoolean("dialogVisible", commentDialogVisible);
		savedInstanceState.putStringArrayList("imageArray",imageArray);
		savedInstanceState.putStringArrayList("descriptioneArray",descriptioneArray);
		savedInstanceState.putStringArrayList("nameArray",nameArray);
		savedInstanceState.putStringArrayList("idArray",idArray);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Goes fullscreen only when the display is wider than it is tall, e.g. 1280x720 but not
	 * 720x1280.
	 */
	public void setTitleBar() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		
		if (width > height) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Hiding also cancels a pending landscape fade timer, so the timer cannot flip the views back
	 * after the user already toggled them.
	 */
	private void toggleInfo() {
		if (showInfo) {
			info.startAnimation(fadeOut);
			topBar.startAnimation(fadeOut);
			shadow.startAnimation(fadeOut);
			showInfo = false;
			if (initialFadeTimer != null) {
				if (InitialFadeTimerActive) {
					initialFadeTimer.cancel();
					InitialFadeTimerActive = false;
				}
			}
		}
		else {
			info.startAnimation(fadeIn);
			topBar.startAnimation(fadeIn);
			shadow.startAnimation(fadeIn);
			showInfo = true;
		}
	}

	/**
	 * Taps on the gallery background or info panel only act on the shown state: with info visible
	 * the activity closes when the current id is "-1" or when currentPos has no entry (e.g. an
	 * empty list gives IndexOutOfBoundsException at index 0); otherwise nothing happens, and with
	 * info hidden the tap brings it back.
	 */
	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
	        case R.id.backarrow:
	            getSlidingMenu().showMenu(true);
	            break;
	        case R.id.activity_contentdisplayer_iconlayout:
	            getSlidingMenu().showMenu(true);
	        	break;
	        case R.id.menu_right:
	            getSlidingMenu().showSecondaryMenu(true);
	            break;
	        case R.id.activity_gallery_layout:
			if (showInfo) {
				try {
				if (idArray.get(currentPos).equals("-1")) {
				finish();	
				}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					finish();
				}
				
			} else {
				toggleInfo();	
			}
			break;
		case R.id.activity_gallery_info_layout:
			if (showInfo) {
				try {
					if (idArray.get(currentPos).equals("-1")) {
					finish();	
					}
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						finish();
					}
			} else {
				toggleInfo();	
			}
			break;
		case R.id.contentdisplayer_button:
				startCameraIntent();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICTURE_RESULT && resultCode == RESULT_OK) {
			try {
				// A picked image arrives as a content URI and is copied into cameraFile; a capture
				// written through EXTRA_OUTPUT is already in cameraFile, so with null data the
				// copy is skipped.
				if (data != null) {
					File pictureToCopy = new File(getRealPathFromURI(data.getData()));
					this.copy(pictureToCopy, cameraFile);
				}

			showCommentDialog();
			} catch (NullPointerException e) {
				EzLog.d(TAG,"FAIL ONACTIVITYRESULT..");
				showPictureDialogWhenAndroidBug();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream; the nested finally blocks
	 * close the output and then the input even if a read or write fails.
	 */
	private void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	    OutputStream out = new FileOutputStream(dst);
	    try {

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    } finally {
	    out.close();
	    }
	    } finally {
	    in.close();
	    }
	}
	
	
	/**
	 * With no cursor from the content resolver, the URI's own path is used (as for a file URI);
	 * otherwise the first row's MediaStore DATA column gives the file path.
	 */
	private String getRealPathFromURI(Uri contentURI) {
	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null); 
	    if (cursor == null) { 
	      return contentURI.getPath();
	    } else { 
	      try {
	      cursor.moveToFirst(); 
	      int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	      return cursor.getString(idx); 
	      } finally {
	      cursor.close();
	      }
	    }
	}
	
	private void showPictureDialogWhenAndroidBug() {
		showCommentDialog();
	}
	
	
	/**
	 * commentDialogVisible is set here and cleared by the cancel listener; the upload button calls
	 * cancel, so the flag also drops when an upload starts, and onSaveInstanceState records it.
	 */
	private void showCommentDialog() {
		final Dialog commentDialog = new Dialog(this);
		commentDialogVisible = true;
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.setContentView(R.layout.camera_comment_dialog);
		
		commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
	        public void onCancel(DialogInterface dialog) {
				commentDialogVisible = false;
			}
	    });
		
		
		final ImageView pictureHolder = (ImageView)commentDialog.findViewById(R.id.cameracomment_image);
		final EditText commentField = (EditText)commentDialog.findViewById(R.id.cameracomment_edittext);
		// The thumbnail is decoded from cameraFile with the argument 120, while the upload decodes
		// with 220.
		smallPic = base64.decodeFile(cameraFile, 120);
		Drawable d = rotate(smallPic);
		if (d != null) {
		pictureHolder.setImageDrawable(d);
		pictureHolder.invalidate();
		} 

		Button upload = (Button)commentDialog.findViewById(R.id.cameracomment_btn_upload);
		upload.setBackgroundColor(Color.parseColor(moduleColor));
		upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment = commentField.getText().toString();
				commentDialog.cancel();
				uploadImageAsync = new UploadImage();
				uploadImageAsync.execute();
			}
		});
		
		LinearLayout background = (LinearLayout)commentDialog.findViewById(R.id.cameracomment_layout);
		
        switch(theme) {
        case 2: background.setBackgroundColor(Color.parseColor(getResources().getString(R.color.DarkGrayDark)));
        		break;
        default: break;
        }
		
		commentDialog.show();
	}
	
	// Let the user pick a picture from the gallery or take one with the camera
		private void startCameraIntent() {
			// Only signed-in users reach the chooser; others get the sign-in alternatives dialog
			// with the module color.
			if (new ProfileManager(this).isSignedIn()) {
			cameraFileUri = Uri.fromFile(cameraFile);
		    // The gallery pick is the chooser's main intent and the camera capture is added as an
		    // extra choice; every intent carries cameraFileUri so a capture lands in cameraFile.
		    Intent galIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		    galIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

			Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, galIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a picture");
			Intent[] aIntent = {camIntent};
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, aIntent);
			chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
			
			startActivityForResult(chooserIntent, PICTURE_RESULT);
		} else {
			Dialog_SignIn_Alternatives sign = new Dialog_SignIn_Alternatives(this, "Want to take a picture? Please sign in", moduleColor);
			sign.show();
		}
	}
	
	// Runs in its own thread, fetches the photos and refreshes the gallery.
		private class GetData extends
				AsyncTask<String, Void, String> {
			
			/**
			 * Skips the initGallery call after a download when true.
			 */
			boolean deleteAllCommand = false;
			/**
			 * Becomes true only when getPhotosAndSaveToDB returns without throwing; without it
			 * onPostExecute keeps the current lists and just rebinds them.
			 */
			boolean fetched = false;

			@Override
			protected void onPreExecute() {
				if (dialog != null) {
					dialog.show();
				}
				if (!isCancelled()) {

				}
			}

			@Override
			protected String doInBackground(String... params) {
				// When offline no request is made, fetched stays false and the gallery is rebuilt
				// from the lists already held.
				if (restMgr.networkAvailable()) {
					restMgr.getDelete();
					// Checked between the two REST calls so a cancel from onPause stops the photo
					// fetch after the delete call.
					if (!isCancelled()) {
						try {
							restMgr.getPhotosAndSaveToDB();
							fetched = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(final String result) {
				if (!isCancelled()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (fetched) {
						imageArray.clear();
						descriptioneArray.clear();
						idArray.clear();
						nameArray.clear();
						// The lists are filled again from the published photos just stored.
						DBWriter db = new DBWriter(Activity_Gallery_OLD.this);
						Cursor c = db.getPublishedPhotos();
						// Each row adds to the image, comment and id lists together, so index i in
						// each refers to gallery position i.
						while (c.moveToNext()) {
							imageArray.add(c.getString(c.getColumnIndex("Picture")));
							descriptioneArray.add(c.getString(c.getColumnIndex("Comment")));
							idArray.add(c.getString(c.getColumnIndex("PictureID")));
						}
						c.close();
						db.close();
					}
					if (!deleteAllCommand) {
						initGallery();
					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Emptied lists are never shown; onResume starts a new GetData that refills them.
				imageArray.clear();
				descriptioneArray.clear();
				idArray.clear();
				nameArray.clear();
			}
		}

		
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

	}
	 /**
	  * Binds the adapter only when there is at least one image, restores currentPos and its
	  * comment, and wires taps to toggleInfo and selections to the description and cache counter.
	  */
	 private void initGallery() {
		 if (imageArray != null) {
		if (imageArray.size() > 0) {
			ProgressBar bar = (ProgressBar)findViewById(R.id.galleryitem_progressbar);
			galleryAdapter = new Adapter_Gallery(this, imageArray);
			gallery.setAdapter(galleryAdapter);
			
			gallery.setSelection(currentPos);
			
			try {
				description.setText(asUpperCaseFirstChar(descriptioneArray.get(gallery.getSelectedItemPosition())));
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					toggleInfo();
				}
			});

			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if (!descriptioneArray.get(arg2).equals("") && descriptioneArray != null) {
						description.setText(asUpperCaseFirstChar(descriptioneArray.get(arg2)));
						
						description.startAnimation(textFadeIn);
					} else {
						description.setText("");
					}
					
					// Kept in step with the gallery so onClick and onSaveInstanceState use the
					// shown picture.
					currentPos = arg2;
					
					// E.g. the tenth selection clears the adapter cache and resets the count to 0.
					clearCacheTicker++;
					if (clearCacheTicker >= CLEARCACHE_TICKER_MAX) {
						clearCacheTicker = 0;
						galleryAdapter.clearCacheMemory();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!alreadyLoadedCarusel) {
				}
			} else {
				// In landscape, fade out the info shortly after start

			initialFadeTimer = new CountDownTimer(2000, 1000) {
			     @Override
			     public void onTick(long millisUntilFinished) {
			     }

			     @Override
			     public void onFinish() {
			    	 toggleInfo();
			    	 InitialFadeTimerActive = false;
			     }
			  };
			  initialFadeTimer.start();
			}
		} else {
			// No pictures
			int orientation = getResources().getConfiguration().orientation;
		}
		 } else {
				// No pictures
				int orientation = getResources().getConfiguration().orientation;
		 }
	}
	
	/**
	 * Upper-cases only the first character, e.g. "sunset view" becomes "Sunset view" and "a"
	 * becomes "A"; null and "" come back unchanged.
	 */
	public static final String asUpperCaseFirstChar(final String target) {
	    return (target == null || target.length() == 0) ? target : Character.toUpperCase(target.charAt(0)) + ((target.length() > 1) ? target.substring(1) : "");
	}

	/**
	 * Converts the native heap allocated, total and free byte counts to mebibytes by dividing by
	 * 1048576 (3145728 bytes gives 3.00) and sets up a two-decimal format.
	 */
	public static void logHeap(Class clazz) {
		  Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double(1048576.0);
		  Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		  Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		  DecimalFormat df = new DecimalFormat();
		  df.setMaximumFractionDigits(2);
		  df.setMinimumFractionDigits(2);
		}

	@Override
	public void interestingEvent() {
		getDataAsync = new GetData();
        getDataAsync.execute();	
	}
	
	/**
	 * Turns the EXIF-based angle into a rotation and wraps the result in a BitmapDrawable; 270 is
	 * applied as -90, which gives the same result as a 270 degree clockwise turn.
	 */
	public Drawable rotate(Bitmap bitmap) {
		int rotate = getBitmapRotation();
		EzLog.d(TAG,"1337 rotation = "+rotate);
		switch(rotate) {
		case 90: bitmap = rotate(bitmap, 90);
				break;
		case 180: bitmap = rotate(bitmap, -180);
				break;
		case 270: bitmap = rotate(bitmap, -90);
				break;
		default: break;
		}
		Drawable d = new BitmapDrawable(bitmap);
		return d;
	}
	
	/**
	 * Same mapping as rotate(Bitmap) but returns the bitmap itself, for the upload task.
	 */
	public Bitmap rotateReturnbitmap(Bitmap bitmap) {
		int rotate = getBitmapRotation();
		EzLog.d(TAG,"1337 rotation = "+rotate);
		switch(rotate) {
		case 90: bitmap = rotate(bitmap, 90);
				break;
		case 180: bitmap = rotate(bitmap, -180);
				break;
		case 270: bitmap = rotate(bitmap, -90);
				break;
		default: break;
		}
		
		return bitmap;
	}
	
	/**
	 * Maps only the four plain rotation EXIF values to degrees; flipped or unknown orientations,
	 * and the 0 returned after a read error, give 0.
	 */
	private int getBitmapRotation() {
		int rotation = 0;
		int orientation = getExifOrientation();
		EzLog.d(TAG,"1337 Exif rotation = "+orientation);
			switch (orientation) {
	        case ExifInterface.ORIENTATION_NORMAL:
	            rotation = 0;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotation = 90;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotation = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotation = 270;
	            break;
			}
		return rotation;
	}
	
	/**
	 * Reads the EXIF tag of the shared temp picture, falling back to ORIENTATION_NORMAL when the
	 * tag is absent and to 0 when the file cannot be read.
	 */
	private int getExifOrientation() {
		int orientation = 0;
		String filepath = Environment.getExternalStorageDirectory() + "/mint_temp_picture.png";
		EzLog.d(TAG,"1337 FilePath = "+filepath);
	    try { 
	        ExifInterface ei = new ExifInterface(filepath);
	        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	      } catch (IOException e) { 
	        e.printStackTrace();
	      } 
	    Log.d(TAG, "got orientation " + orientation);
		return orientation;
	}
	

    /**
     * Rotates the supplied bitmap.
     *
     * @param b the bitmap to rotate.
     * @param degrees clockwise.
     * @return the rotated bitmap. If a new bitmap was created, the
     * original one is recycled.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
      // A zero angle or a null bitmap returns the input untouched; otherwise the bitmap is rotated
      // about its center with filtering.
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
     * Decodes cameraFile with the argument 220, rotates it by its EXIF orientation and encodes the
     * bytes to a string through EzGraphicsFactory; afterwards it reloads the gallery when
     * toastStatus is 1.
     */
    private class UploadImage extends AsyncTask<String, Void, String> {
   	 
        int toastStatus;
   	 
   	 
   	 @Override
   	    protected void onPreExecute() {
   		 
        if (!isCancelled()) {
        }
   	 }
   	 @Override
	    protected String doInBackground(String... params) {
   		 
   		 if (!isCancelled()) {
       		 
       		  EzGraphicsFactory drawableFactory = new EzGraphicsFactory();
   		     Bitmap rightsizeBitmap = base64.decodeFile(cameraFile, 220);
   		     rightsizeBitmap = rotateReturnbitmap(rightsizeBitmap);
   		     drawableFactory.encodeBitmapBytesToString(rightsizeBitmap);
       		 }
       		   return null;
   	 }
   	 
   	 @Override
      protected void onPostExecute(final String result) {
          if (!isCancelled()) {
         	 
         	
         	switch(toastStatus) {
         	case 1: 
         		getDataAsync = new GetData();
     	     	getDataAsync.execute();
         		break;
         	}
         	
        	
          }
   	 }
}
}
