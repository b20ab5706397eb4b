/*
 * Shows a question in a title-less dialog with one confirm button and one cancel button. The
 * constructor labels and colors both buttons and registers the dialog as their listener. onClick
 * then either reports true through questionAnswer and dismisses, or, for cancel, only dismisses,
 * so the callback never receives false.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Question_YN_Multi extends Dialog implements android.view.View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    String type;
    TextView questionTVa;
    TextView questionTVb;

    Button yesa;
    Button yesb;
    Button cancel;
    Context context;

    int theme;

    Interface_QuestionCallBack callback;

    public Dialog_Question_YN_Multi(Context context, String color, String questiona, String questionb, Interface_QuestionCallBack callback){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question_yn_multi);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.callback = callback;

        // Both buttons share the theme color from Utils; a Utils instance is created and dropped
        // before each static getThemeColor call.
        yesb = (Button)findViewById(R.id.dialog_question_btn_yes_b);
        yesb.setText(context.getResources().getString(R.string.com_itmmobile_mint_yes));
        new Utils(context);
        yesb.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        cancel = (Button)findViewById(R.id.dialog_question_btn_cancel);
        cancel.setText(context.getResources().getString(R.string.com_itmmobile_mint_cancel));
        new Utils(context);
        cancel.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        yesb.setOnClickListener(this);
        cancel.setOnClickListener(this);

        questionTVb = (TextView)findViewById(R.id.dialog_question_question_b);
        // The question shown to the user is questionb.
        questionTVb.setText(questionb);

        EzSPHolder spHolder = new EzSPHolder(context);
        // The theme preference is read into a field; the switch below has only a default case.
        theme = spHolder.getInt("theme");

        switch (theme) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_question_btn_yes_b:
                // Confirm always reports true, so a caller can tell cancel from confirm only by
                // the callback not being called.
                callback.questionAnswer(true);
                dismiss();
                break;
            case R.id.dialog_question_btn_cancel:
                // Cancel closes the dialog without calling the callback.
                dismiss();
                break;
        }
    }
}
