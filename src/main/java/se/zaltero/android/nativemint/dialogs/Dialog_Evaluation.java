/*
 * Shows a rating form for one event with three star ratings and a free-text comment, and submits
 * it from a background task. The submit button's click starts MyAsyncTask. The task shows a
 * progress dialog, builds a JSON object from the current widget values, and posts it through
 * RESTManager. It uses the authenticated or the anonymous call depending on ProfileManager's
 * sign-in state. The outcome flag set on the background thread decides, in onPostExecute, between
 * a thank-you toast that closes the form and a failure toast that keeps it open for another try.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Evaluation extends Dialog implements android.view.View.OnClickListener {

	/** Tag for debugging purposes */
	private final String TAG = this.getClass().getSimpleName();

	Context context;
	Adapter_Interests adapter;
	ProfileManager profileMgr;

	// Fields
	RatingBar speaker;
	RatingBar content;
	RatingBar relevance;
	EditText comments;

	String eventID;
	int theme;

	/**
	 * eventID is kept and sent with the evaluation, and agendaName is appended after a space to
	 * the header text.
	 */
	public Dialog_Evaluation(Context context, final String eventID, final String color, final String agendaName) {
		super(context);	
		this.profileMgr = new ProfileManager(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_evaluation);
		// Applied after setContentView so the window fills the screen width while its height
		// follows the content.
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT );

		// Get theme id.
		EzSPHolder spHolder = new EzSPHolder(context);
		theme = spHolder.getInt("theme");

		this.context = context;

		this.eventID = eventID;

		speaker = (RatingBar) findViewById(R.id.dialog_evaluation_rating_speaker);
		content = (RatingBar) findViewById(R.id.dialog_evaluation_rating_content);
		relevance = (RatingBar) findViewById(R.id.dialog_evaluation_rating_relevance);

		comments = (EditText) findViewById(R.id.dialog_evaluation_comments_et);

		for (int x = 0; x < 3; x++)
		{
		}

		Button evaluateSend = (Button) findViewById(R.id.dialog_evaluation_btn_evaluate);
		evaluateSend.setText(context.getResources().getString(R.string.com_itmmobile_mint_submit));
		evaluateSend.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		evaluateSend.setOnClickListener(this);

		TextView speakerTV = (TextView) findViewById(R.id.dialog_evaluation_speaker);
		speakerTV.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_speaker));

		TextView contentTV = (TextView) findViewById(R.id.dialog_evaluation_content);
		contentTV.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_content));

		TextView relevanceTV = (TextView) findViewById(R.id.dialog_evaluation_relevance);
		relevanceTV.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_relevance));

		TextView commentsTV = (TextView) findViewById(R.id.dialog_evaluation_other);
		commentsTV.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_comments));

		TextView headerTV = (TextView) findViewById(R.id.dialog_evaluation_header);
		headerTV.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_header)+" "+agendaName);

		switch(theme)
		{
		case 1:
		{
		}
		}
		
		
		
	}

	/**
	 * Handles click on buttons in this dialog.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.dialog_evaluation_btn_evaluate:
		{
			// Each press starts a new task, so pressing again before a result arrives sends the
			// evaluation again.
			generateAndSendJson();
			break;
		}
		}

	}

	private void generateAndSendJson() {
		MyAsyncTask sendEval = new MyAsyncTask();
		sendEval.execute();


	}

	/**Sends the evaluation with or without authentication depending on if the user is signed in or not.*/
	private class MyAsyncTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog mProgressDialog;
		/**
		 * Starts false and is set only by a completed REST call, so a missing network or a
		 * JSONException both end in the failure toast.
		 */
		boolean sucess;
		@Override
		protected void onPostExecute(Void result) {

			if(sucess)
			{
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_thankyou), Toast.LENGTH_LONG).show();
				// Closes the evaluation dialog itself only on success; on failure the entered
				// ratings and text remain for a retry.
				dismiss();
			}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_failed), Toast.LENGTH_LONG).show();
			}

			// The progress dialog is closed on both outcomes, after the toast is queued.
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the progress dialog is visible for
			// the whole send.
			mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_sending_header), context.getResources().getString(R.string.com_itmmobile_mint_evaluation_sending_message));
		}

		@Override
		protected Void doInBackground(Void... params) {
			boolean networkAvailable = new RESTManager(context).networkAvailable();
			// Without a network the JSON is never built and the task returns with sucess still
			// false.
			if(networkAvailable)
			{
				try {
					JSONObject evaluation = new JSONObject();

					// Name is always sent as an empty string, while the keys ValueQuestion1 to
					// ValueQuestion3 carry the speaker, content and relevance ratings in that
					// order.
					evaluation.put("Name", "");
					evaluation.put("TextQuestion1", comments.getText().toString());
					// The cast drops the fractional part of each rating, so 3.5 stars is sent as 3
					// and 0.5 as 0.
					evaluation.put("ValueQuestion1", (int)speaker.getRating());
					evaluation.put("ValueQuestion2", (int)content.getRating());
					evaluation.put("ValueQuestion3", (int)relevance.getRating());

					// A signed-in user's evaluation goes through the authenticated call and anyone
					// else's through the plain one, both with the same JSON and eventID.
					if ( profileMgr.isSignedIn() )
					{
						sucess = new RESTManager(context).sendEvaluationWithAuth(evaluation, eventID);
					}
					else
					{
						sucess = new RESTManager(context).sendEvaluation(evaluation, eventID);
					}
				} catch (JSONException e) {
					EzLog.e(TAG, "failed to build jsonobject or send evaluation");
					e.printStackTrace();
				}				
			}

			return null;
		}


	}

}
