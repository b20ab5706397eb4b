/*
 * Shows a title-less loading dialog with a caller-supplied message and a breathing animation on
 * its layout. All setup happens in the constructor, so the dialog is ready before show is called.
 * Once the dialog is attached, its window pixel format is set to 32-bit RGBA.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Loader extends Dialog {

	private final String TAG = getClass().getSimpleName();
	
	TextView messageTV;
	LinearLayout loadLayout;
	Animation breathe;
	ProgressBar progressBar; 
	
	Context context;
	
	public Dialog_Loader(Context context, String mess) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mintloader);
		
		this.context = context;
		
		messageTV 		= (TextView) findViewById(R.id.dialog_mintload_text);
		loadLayout		= (LinearLayout) findViewById(R.id.dialog_mintload_layout);
		breathe			= AnimationUtils.loadAnimation(context, R.anim.load_breathe);
		progressBar 	= (ProgressBar) findViewById(R.id.dialog_load_progress_bar);
		
		messageTV.setText(mess);
		
		// The animation starts here in the constructor, before the dialog is shown.
		loadLayout.startAnimation(breathe);
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
