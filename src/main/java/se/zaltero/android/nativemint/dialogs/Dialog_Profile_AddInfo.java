/*
 * Edits one profile contact value: phone, email, Facebook, Twitter or LinkedIn, chosen by the code
 * passed in. The constructor pre-fills the field from ProfileManager and sets the hint and header
 * for that code. The button runs onClick, which saves the text through the matching ProfileManager
 * setter and reports the code and final text to Callback_ProfileUpdate. It then hides the keyboard
 * and dismisses. A code outside 1 to 5 leaves the field unfilled and saves nothing, but the
 * callback is still called.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Profile_AddInfo extends Dialog implements View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    EditText textField;
    Button add;
    Callback_ProfileUpdate ie;
    TextView header;
    ProfileManager profileMgr;
    /**
     * Holds the same constructor argument as editWhat; what is reported to the callback while
     * editWhat picks the setter.
     */
    int what;
    public final static int EDIT_PHONE = 1;
    public final static int EDIT_EMAIL = 2;
    public final static int EDIT_FACEBOOK = 3;
    public final static int EDIT_TWITTER = 4;
    public final static int EDIT_LINKEDIN = 5;
    private int editWhat;

    public Dialog_Profile_AddInfo(Context context, int whatTobeEdited, Callback_ProfileUpdate CB, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_profile_addinfo);
        what = whatTobeEdited;
        // Only the width is widened to the screen; the height keeps the window's existing value.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        this.context = context;
        profileMgr = new ProfileManager(context);
        this.editWhat = whatTobeEdited;
        this.ie = CB;
        textField = (EditText) findViewById(R.id.addinfo_edittext);

        add = (Button) findViewById(R.id.addinfo_btn_go);
        add.setOnClickListener(this);
        // The color argument is only logged; the button color comes from the theme instead.
        EzLog.d(TAG, "Color = " + color);

        Utils u = new Utils(context);
        add.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));

        header = (TextView) findViewById(R.id.addinfo_header);

        // Pre-fills the current stored value so the user edits it rather than retyping.
        switch(whatTobeEdited) {
            case EDIT_PHONE:
                textField.setText(profileMgr.getPhone());
                textField.setHint("What is your phone number?");
                header.setText("PHONE");
                break;
            case EDIT_EMAIL:
                textField.setText(profileMgr.getEmail());
                textField.setHint("What is your email?");
                header.setText("EMAIL");
                break;
            case EDIT_FACEBOOK:
                textField.setText(profileMgr.getFacebook());
                textField.setHint("http://facebook.com/");
                header.setText("FACEBOOK");
                break;
            case EDIT_TWITTER:
                textField.setText(profileMgr.getTwitter());
                textField.setHint("http://twitter.com/");
                header.setText("TWITTER");
                break;
            case EDIT_LINKEDIN:
                textField.setText(profileMgr.getLinkedIn());
                textField.setHint("Please enter linkedin username");
                header.setText("LINKEDIN");
                break;
        }

        // The keyboard mode is switched to always visible only once the field gains focus.
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showKeyboard();
                }
            }
        });

    }

    private void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.addinfo_btn_go:
                String textInput = textField.getText().toString();
                switch(editWhat) {
                    case EDIT_PHONE:
                        profileMgr.setPhone(textInput);
                        break;
                    case EDIT_EMAIL:
                        profileMgr.setEmail(textInput);
                        break;
                    case EDIT_FACEBOOK:
                        if(!textInput.startsWith("http://")){
                            textInput = "http://facebook.com/" + textInput;
                            profileMgr.setFacebook(textInput);
                        }else{
                            profileMgr.setFacebook(textInput);
                        }
                        break;
                    case EDIT_TWITTER:
                        if(!textInput.startsWith("http://")){
                            textInput = "http://twitter.com/" + textInput;
                            profileMgr.setTwitter(textInput);
                        }else{
                            profileMgr.setTwitter(textInput);
                        }
                        break;
                    // LinkedIn is saved exactly as typed, with no prefix added.
                    case EDIT_LINKEDIN:
                        profileMgr.setLinkedIn(textInput);
                        break;
                }
                // The callback gets the final saved text, including any added prefix, together
                // with the original edit code.
                ie.updateProfile(what, textInput);
                // The keyboard is hidden before dismiss() while textField is still attached and
                // its window token is available.
                closekeyboard();
                dismiss();
                break;

            default:
                break;
        }
    }

    private void closekeyboard() {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(textField.getWindowToken(), 0);
    }
}
