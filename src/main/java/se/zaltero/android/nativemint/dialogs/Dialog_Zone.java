/*
 * Builds an untitled dialog for one position event, found by id: it loads the event's rows through
 * DBWriter, then closes the cursor and the database before binding any views. When
 * positioneventImage is non-empty, it is decoded into the zone image's background. Tapping that
 * image opens a web-view dialog when positioneventUrl is non-empty. The close button and the image
 * path both call delegate.zoneInfoReset() first, then dismiss.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalribex.ez.dialogs.Ez_Dialog_WebView;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Map;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;

public class Dialog_Zone extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * The only delegate that this class calls; a caller sets it after construction, and when it is
	 * left null, the NullPointerException is caught and printed.
	 */
	public Activity_Home delegate;
	public Activity_Map delegate2;
	public BaseMenuActivity delegate3;
	
	Adapter_Interests adapter;
	EditText textField;
	
	
	/**
	 * Encoded image string handed to EzGraphicsFactory; when it is null or "", the zone image
	 * keeps its layout background.
	 */
	String positioneventImage=null;
	String positioneventUrl=null;
	
	ImageView zoneimage;
	Context context;
	Button close;
	
	//Constructor
	public Dialog_Zone(Context c,String positioneventID){
		super(c);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_zoneinfo);
		
		this.context=c;
		
		DBWriter db = new DBWriter(context);
		Cursor c1 = db.loadAndUpdatePositionEventsByID(positioneventID);
		if(c1.getCount()>0 && c1.moveToFirst()){
			// the rows are only stepped through; no column is read
			do{
				
			}while(c1.moveToNext());
		
		}
		c1.close();
		db.close();
		
		
		
		zoneimage = (ImageView)findViewById(R.id.zoneimage);
		zoneimage.setOnClickListener(this);
		
		if(positioneventImage!=null&&!positioneventImage.equals("")){
			
			EzGraphicsFactory factory = new EzGraphicsFactory();
			
			Bitmap background=null;
			 background = factory.decodeImageByteStringtoBitmap(positioneventImage);
			
			BitmapDrawable bmDrawable = new BitmapDrawable(background);

            zoneimage.setBackgroundDrawable(bmDrawable);


		}
			
		close = (Button)findViewById(R.id.dialogButton);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Catching the exception here lets the dialog dismiss even if no delegate was set.
				try{
					delegate.zoneInfoReset();
				}
				catch(NullPointerException e){
					e.printStackTrace();
				}
				dismiss();
			}
		});
		
	}
	
	@Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.zoneimage:
            	// A null URL does nothing and leaves the dialog open; "" resets and dismisses
            	// without a web view.
            	if(positioneventUrl!=null){
            	if(!positioneventUrl.equals("")){
					
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					Dialog zonewebview = new Ez_Dialog_WebView(context,positioneventUrl);
					// Default window params are applied to the web-view dialog before it is shown.
					zonewebview.getWindow().setAttributes(params);
					
					try{
						delegate.zoneInfoReset();
					}
					catch(NullPointerException e){
						e.printStackTrace();
					}
            		// The web view is shown first, then this dialog is dismissed.
            		zonewebview.show();
            		dismiss();
            	}
            	
            	else{
            		try{
						delegate.zoneInfoReset();
					}
					catch(NullPointerException e){
						e.printStackTrace();
					}
            		dismiss();
            	}
            	}

                break;
        }

    }
}
