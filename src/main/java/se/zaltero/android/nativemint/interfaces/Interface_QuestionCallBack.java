package se.zaltero.android.nativemint.interfaces;

/** Receives the answer of a yes/no question dialog; one method per kind of question. */
public interface Interface_QuestionCallBack {

    void questionAnswer(boolean pressedYes);

    void questionAnswerLogin(boolean pressedYes);

    void questionAnswerMemberlogout(boolean pressedYes);

    void questionAnswerRestartDownloadSplash(boolean pressedYes);
}
