/*
 * Shows a full-width dialog with a single document button that opens a web link. The constructor
 * hides the button when the link is null, empty or the text "null". Otherwise it colors the button
 * with the theme color and wires it to onClick. Links containing ".pdf" first ask for confirmation
 * in an AlertDialog. All other links go straight to an ACTION_VIEW intent.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Dialog_Dialog_Options_Info extends Dialog implements View.OnClickListener{

	private final String TAG = this.getClass().getSimpleName();

	Button document;
	String docWebLink;

  Context context;
  String color;

	public Dialog_Dialog_Options_Info(Context context, String color, String docWebLink){
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_dialog_options_info);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.context = context;
    this.color = color;

	 // Only the local parameter becomes "", so the checks below cannot throw on a null link.
	 if(docWebLink == null){
		  docWebLink = "";
	  }

		document = (Button) findViewById(R.id.dialog_dialog_options_info_document);
		
		CustomLabels customLabels = new CustomLabels(context);
		String arg_documentLabel = customLabels.getCustomLabel(CustomLabels.FragmentLabel.INFO_DOCUMENT);
		// The custom label is applied unless it is empty, "null" or exactly "DokumentLink";
		// otherwise the layout text stays.
		if (arg_documentLabel.equals("")||arg_documentLabel.equals("null")||arg_documentLabel.equals("DokumentLink")) {
		} else {
			document.setText(arg_documentLabel);
		}
		if (docWebLink.equals("")||docWebLink.equals("null")) {
			document.setVisibility(View.GONE);
		} else {
			 // The field is set only in this branch, and onClick is reachable only through the
			 // listener set here, so docWebLink is always set when onClick reads it.
			 this.docWebLink = docWebLink;
			 new Utils(context);
			 document.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
			 document.setOnClickListener(this);
		}

		int theme = new EzSPHolder(context).getInt("theme");
		switch (theme) {
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_dialog_options_info_document:

      // contains matches anywhere in the link, so "file.pdf?dl=1" also triggers the confirmation.
      if(docWebLink.contains(".pdf")) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialogBuilder.setMessage("This will download a PDF file to your phone. Continue?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            Intent openBrowser = new Intent(Intent.ACTION_VIEW);
            // Both paths build the same VIEW intent with type "text/html" and start it from the
            // stored context.
            openBrowser.setDataAndType(Uri.parse(docWebLink), "text/html");
            context.startActivity(openBrowser);

          }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // "No" closes only the confirmation; the options dialog itself stays open.
            dialog.cancel();
          }
        });

        AlertDialog pdfDialog = dialogBuilder.create();
        pdfDialog.setTitle("PDF");
        pdfDialog.show();
      } else {

        Intent openBrowser = new Intent(Intent.ACTION_VIEW);
        openBrowser.setDataAndType(Uri.parse(docWebLink), "text/html");
        context.startActivity(openBrowser);

      }

			break;

		default:
			break;
		}
	}
	

}
