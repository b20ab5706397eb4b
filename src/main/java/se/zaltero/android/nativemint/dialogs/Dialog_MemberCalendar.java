/*
 * Shows a full-width sheet pinned to the bottom of the screen with two calendar options and a
 * cancel button. The two options report through the CalendarOptionCallback passed to the
 * constructor, and every one of the three taps closes the dialog. The constructor finds the views
 * and attaches the listeners before setupButton sets the texts and the button color.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_MemberCalendar extends Dialog implements android.view.View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();
    private Button dialogButton;
    private TextView dialogOption1Textview, dialogOption2Textview;
    Context context;
    private CalendarOptionCallback callback;
    /**
     * Implemented by the caller: one method for each option, called just before the dialog closes.
     */
    public interface CalendarOptionCallback {
        public void onShowUpcomingEvent();
        public void onShowPastEvent();
    }

    public Dialog_MemberCalendar(Context context, CalendarOptionCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Set UI having no frame
        setContentView(R.layout.dialog_member_calendar_option);
    
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // The gravity is changed on the window's attributes and written back with setAttributes,
        // which anchors the full-width dialog to the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        this.callback = callback;
        this.context = context;

        dialogOption1Textview = (TextView) findViewById(R.id.calendar_option_1);
        dialogOption2Textview = (TextView) findViewById(R.id.calendar_option_2);
        dialogButton = (Button) findViewById(R.id.calendar_cancel_button);

        this.dialogOption1Textview.setOnClickListener(this);
        this.dialogOption2Textview.setOnClickListener(this);
        this.dialogButton.setOnClickListener(this);
        
        // Must come after the findViewById calls above, because setupButton writes into those
        // views.
        setupButton();
    }

    public void setupButton() {
        dialogOption1Textview.setText("Show upcoming events");
        dialogOption2Textview.setText("Show past events");
        // The button color is looked up by the theme attribute name "ThemeSecondColor" through
        // Utils.
        dialogButton.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
    }
    /**
     * Handles clicks on the two options and the cancel button.
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.calendar_option_1:
            // The callback runs before dismiss, so the caller reacts while the dialog is still on
            // screen.
            callback.onShowUpcomingEvent();
            dismiss();
            break;

        case R.id.calendar_option_2:
            callback.onShowPastEvent();
            dismiss();
            break;

        // Cancel only closes the dialog and calls neither callback method.
        case R.id.calendar_cancel_button:
            dismiss();
            break;
        }
    }
}
