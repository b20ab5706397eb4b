/*
 * Shows a title-less header and message with one themed close button, which dismisses the dialog
 * and then notifies the PushCallback.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.PushCallback;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Push extends Dialog {

    public Dialog_Push(Activity activity, String headerString, String messageString, final PushCallback callback) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_push);

        TextView header = (TextView) this.findViewById(R.id.header);
        header.setText(headerString);
        TextView message = (TextView) this.findViewById(R.id.message);
        message.setText(messageString);
        Button close = (Button) this.findViewById(R.id.close);
        // The dialog is dismissed before callback.onDismiss() runs, so the caller reacts after it
        // has closed.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                callback.onDismiss();
            }
        });

        Utils u = new Utils(activity);
        close.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));
    }

}
