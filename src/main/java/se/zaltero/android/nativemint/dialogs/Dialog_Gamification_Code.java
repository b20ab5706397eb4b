/*
 * Asks for a manual check-in code. When the entered text matches a fixed code and the network is
 * up, it hands control to the owning Activity_Gamification through startSignIn and closes itself.
 * The public delegate field must be assigned by the caller before OK is pressed with the right
 * code, since the constructor never sets it. A wrong or empty code, or no network, only shows a
 * toast and leaves the dialog open, while the cancel button just dismisses it.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Gamification_Code extends Dialog implements android.view.View.OnClickListener {

	private String TAG = "Dialog_SignIn_Mint";

	public static final int MODE_SIGNIN = 1;

	LinearLayout masterLayout;
	LinearLayout topLayout;
	TextView headerUser;
	TextView headerPass;
	EditText username;
	EditText password;
	Button signin;
	Button back;

	int MODE;

	Activity activity;
	InterestingEvent ie;

	RESTManager restMgr;
	ProfileManager profileManager;
	
	int theme;

	public Activity_Gamification delegate;

	/**
	 * The activity supplies resources and the toast context, and backs the RESTManager and
	 * ProfileManager created here.
	 */
	public Dialog_Gamification_Code(Activity activity, InterestingEvent ie, int mode) {
		super(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_gamification_code);	
		this.getWindow().setLayout( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		this.activity = activity;
		this.ie = ie;
		this.MODE = mode;

		restMgr = new RESTManager(activity);
		profileManager = new ProfileManager(activity);

		masterLayout = (LinearLayout) findViewById(R.id.gamification_masterlayout);

		topLayout = (LinearLayout) findViewById(R.id.gamification_toplayout);

		headerPass = (TextView) findViewById(R.id.gamification_header_pass);
		headerPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_header_manual_checkin)); 

		password = (EditText) findViewById(R.id.gamification_password);

		signin = (Button) findViewById(R.id.gamification_btn_signin);
		signin.setText(activity.getResources().getString(R.string.com_itmmobile_mint_ok));
		signin.setBackgroundColor(new Utils(activity).getThemeColor("ThemeSecondColor"));
		signin.setOnClickListener(this);


		back = (Button) findViewById(R.id.gamification_btn_back);
		back.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		back.setBackgroundColor(new Utils(activity).getThemeColor("ThemeSecondColor"));
		back.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/** Forces the keyboard to appear. */
	@SuppressWarnings("unused")
	private void showKeyboard() {
		// Asks the window to keep the soft keyboard visible while this dialog has focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Buttons in dialog
	 */
	@Override
	public void onClick(View v) {
		String selfieticketCodeStr = "";

		switch(v.getId())
		{
		case R.id.gamification_btn_back:
		{
			this.dismiss();
			break;
		}

		case R.id.gamification_btn_signin:
		{
			// Leading and trailing spaces are trimmed, so a code typed with surrounding spaces
			// still matches.
			selfieticketCodeStr = password.getText().toString().trim();
			// Only an exact match of the trimmed text with the fixed code continues, and anything
			// else falls through to the missing-code toast.
			if(!selfieticketCodeStr.equals("") && (selfieticketCodeStr.equals("1961")))
			{
				// The network is checked before handing over so the sign-in flow is not started
				// offline, and in that case the dialog stays open with the code still entered.
				if ( restMgr.networkAvailable() )
				{
					// startSignIn runs before dismiss, so the delegate gets control while this
					// dialog is still showing.
					delegate.startSignIn();
					this.dismiss();
				}
				else
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), Toast.LENGTH_LONG).show();
			}
			break;
		}
		}
	}
}
