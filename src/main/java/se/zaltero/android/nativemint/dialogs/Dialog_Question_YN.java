/*
 * Shows a yes/no question in a title-less dialog and reports the answer through
 * Interface_QuestionCallBack, using the type string given to the constructor to pick which
 * callback method to call. The constructor loads the layout, labels and colors both buttons, and
 * registers the dialog as their click listener, so onClick handles both buttons. Each press calls
 * back at most once and then dismisses the dialog. A type that matches none of the known strings
 * only dismisses it.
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

public class Dialog_Question_YN extends Dialog implements android.view.View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Chooses the callback method in onClick. It is matched with equals against fixed strings, so
     * the case must match exactly, and a null type matches nothing.
     */
    String type;
    TextView questionTV;

    Button yes;
    Button no;
    Context context;

    int theme;

    Interface_QuestionCallBack callback;

    public Dialog_Question_YN(Context context, String type, String color, String question, Interface_QuestionCallBack callback){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question_yn);
        // The dialog spans the full screen width and is only as tall as its content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.type = type;
        this.context = context;
        this.callback = callback;

        yes = (Button)findViewById(R.id.dialog_question_btn_yes);
        yes.setText(context.getResources().getString(R.string.com_itmmobile_mint_yes));
        // A Utils instance is created and dropped before the static getThemeColor call, so both
        // buttons get the same theme color.
        new Utils(context);
        yes.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        no = (Button)findViewById(R.id.dialog_question_btn_no);
        no.setText(context.getResources().getString(R.string.com_itmmobile_mint_no));
        new Utils(context);
        no.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        questionTV = (TextView)findViewById(R.id.dialog_question_question);
        // question must be non-null, because the check below calls equals on it; a null question
        // throws NullPointerException in the constructor.
        questionTV.setText(question);

        if(question.equals("Change Event?")){
            int x = 0;
            int y = 1;
            int z = x + y;
        }

        EzSPHolder spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");

        switch (theme){
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in the constructor send clicks here, so the switch has
        // no other case.
        switch (v.getId()){
            case R.id.dialog_question_btn_yes:
                if("landing".equals(type)){
                    callback.questionAnswer(true);
                }else if("login".equals(type)){
                    callback.questionAnswerLogin(true);
                }else if("memberlogout".equals(type)){
                    callback.questionAnswerMemberlogout(true);
                }
                else if("restartDownload".equals(type)){
                    callback.questionAnswerRestartDownloadSplash(true);
                }

                // This flag is cleared on every yes answer, whatever the type; a no answer leaves
                // it unchanged.
                Utils.APPISPUBLIC = false;

                // The dialog is dismissed after the callback, so the callback runs while the
                // dialog is still showing.
                dismiss();
                break;
    
            case R.id.dialog_question_btn_no:
                if("landing".equals(type)){
                    callback.questionAnswer(false);
                }else if("login".equals(type)){
                    callback.questionAnswerLogin(false);
                }else if("memberlogout".equals(type)){
                    callback.questionAnswerMemberlogout(false);
                }else if("restartDownload".equals(type)){
                    callback.questionAnswerRestartDownloadSplash(false);
                }
                dismiss();
                break;

        }
    }
}
