/*
 * Shows a full-width dialog with no title bar, holding a title and three rows, each with a heading
 * and a content text. Callers fill these through the setters. Tapping the second content row opens
 * the phone dialer with that text, and tapping the third opens a mail chooser addressed to that
 * text. Setting a row's content also makes that row's heading and content visible; rows never
 * given content keep the visibility the layout gives them. The constructor inflates the layout and
 * finds every view, so it must finish before any setter runs.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Map_Info extends Dialog implements android.view.View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Kept so onClick can start the dialer and mail activities.
     */
    Context context;
    TextView title, header1, header2, header3, content1, content2, content3;


    public Dialog_Map_Info(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Set UI having no frame
        setContentView(R.layout.dialog_map_info);

        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT); //Set dialog to fill all screenwidth

        this.context = context;
        
        this.title = (TextView) findViewById(R.id.dialog_map_item_title);
        this.header1 = (TextView) findViewById(R.id.dialog_map_item_header1);
        this.header2 = (TextView) findViewById(R.id.dialog_map_item_header2);
        this.header3 = (TextView) findViewById(R.id.dialog_map_item_header3);
        this.content1 = (TextView) findViewById(R.id.dialog_map_item_header1_item);
        this.content2 = (TextView) findViewById(R.id.dialog_map_item_header2_item);
        this.content3 = (TextView) findViewById(R.id.dialog_map_item_header3_item);
                
        
        // Only the three content rows get this listener. A tap on content1 matches no case in
        // onClick and does nothing.
        content1.setOnClickListener(this);
        content2.setOnClickListener(this);
        content3.setOnClickListener(this);
        
        
    }
    
    /**
     * Sets the title and the headings of each row.
     * @param title
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }
    
    public void setHeader1(String content) {
        this.header1.setText(content);
    }
    
    public void setHeader2(String content) {
        this.header2.setText(content);
    }
    
    public void setHeader3(String content) {
        this.header3.setText(content);
    }
    
    /**
     * Sets the content in each row. Also makes them visible.
     * @param content
     */
    public void setContent1(String content) {
        this.content1.setText(content);
        this.content1.setVisibility(View.VISIBLE);
        this.header1.setVisibility(View.VISIBLE);
    }
    
    public void setContent2(String content) {
        this.content2.setText(content);
        this.content2.setVisibility(View.VISIBLE);
        this.header2.setVisibility(View.VISIBLE);
    }
    
    public void setContent3(String content) {
        this.content3.setText(content);
        this.content3.setVisibility(View.VISIBLE);
        this.header3.setVisibility(View.VISIBLE);
    }

    /**
     * Handles clicks on the content rows: the second row opens the dialer,
     * the third row opens a mail chooser.
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.dialog_map_item_header2_item:
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call. The URI is built from the row's current text, so content "123"
            // becomes "tel:123".
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL); // Perform
                                                                 // action on
                                                                 // click
            phoneIntent.setData(Uri.parse("tel:" + content2.getText().toString()));
            context.startActivity(phoneIntent);
            break;

        case R.id.dialog_map_item_header3_item:
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            // EXTRA_EMAIL expects a String array, so the single address from the third row is
            // wrapped in a one-element array. Subject and body are left empty.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {content3.getText().toString() });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser asks the user which app should send the mail each time it opens.
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            break;
        }
    }
}
