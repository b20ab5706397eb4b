/*
 * Shows a full-screen checkout dialog with the user's name, the active cart id, the products being
 * bought and the cart total, and confirms on-site payment with a pass key. The confirm button
 * looks gray while the key field is empty, and tapping it with a key entered starts a background
 * request carrying the cart id and the upper-cased key. On success the cart moves to the payment
 * history, the InterestingEvent listener is told and the dialog closes; on failure a toast is
 * shown and the dialog stays open.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products_PayonSite;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Dialog_PayOnSite extends Dialog implements View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();

    Activity activity;
    TextView name;
    TextView sumTV;
    TextView transactionID;
    ListView productList;
    Button confirm;
    EditText password;
    Adapter_Products_PayonSite adapter;
    InterestingEvent ie;

    CartManager cartMgr;
    ProfileManager profileMgr;

    String color;
    EzSPHolder spHolder;
    boolean searchIsActive;
    int theme;

    /**
     * The InterestingEvent listener is called only after a confirmed payment.
     */
    public Dialog_PayOnSite(Activity context, InterestingEvent ie) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payonsite);

        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        activity = context;
        this.ie = ie;

        cartMgr = new CartManager(activity);
        profileMgr = new ProfileManager(activity);

        LinearLayout sumBackground = (LinearLayout) findViewById(R.id.dialog_payonsite_transactionid_layout);
        new Utils(context);
        sumBackground.setBackgroundColor(Utils.getThemeColor("ThemeColor"));

        name = (TextView) findViewById(R.id.dialog_payonsite_name);

        productList = (ListView) findViewById(R.id.dialog_payonsite_listview);

        sumTV = (TextView) findViewById(R.id.dialog_payonsite_sum);
        transactionID = (TextView) findViewById(R.id.dialog_payonsite_transaction_value);

        confirm = (Button) findViewById(R.id.dialog_payonsite_btn_confirm);

        password  = (EditText) findViewById(R.id.dialog_payonsite_passkey);
        // Each edit re-checks the key length, so the button switches between gray and normal as
        // soon as the field becomes empty or non-empty.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() > 0){
                    confirmButtonShouldBeGray(false);
                }else {
                    confirmButtonShouldBeGray(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirm.setOnClickListener(this);
        new Utils(activity);
        confirm.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        // Starts gray because the key field is empty when the dialog opens.
        confirmButtonShouldBeGray(true);

        name.setText(profileMgr.getNameFirst() + " " + profileMgr.getNameLast());
        // The same active cart id is sent later with the confirmation request.
        transactionID.setText(cartMgr.getActiveCartID());

        EzSPHolder sp = new EzSPHolder(context);
        theme = sp.getInt("theme");

        updateAdapter();
    }

    /**
     * Rebuilds the list from the checkout products and refreshes the total, so both always reflect
     * the cart at the time of the call.
     */
    private void updateAdapter(){
        ArrayList<ProductCategoryItem> productArray = getProducts();
        adapter = new Adapter_Products_PayonSite(activity, productArray, color);
        productList.setAdapter(adapter);
        setSum();
    }

    private void setSum(){
        String sum = cartMgr.calculateCartSum(true);
        sumTV.setText(sum);
    }

    private ArrayList<ProductCategoryItem> getProducts(){
        ArrayList<ProductCategoryItem> productArray = new AdapterContentLoader(activity).getProductsForCheckout();
        return productArray;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_payonsite_btn_confirm:

                // Graying only changes the background, the click still arrives, so this length
                // check is what stops an empty key from being sent.
                if(password.getText().length() > 0){
                    MyAsyncTask task = new MyAsyncTask();
                    task.execute();
                }
                break;
        }
    }

    private void confirmButtonShouldBeGray(boolean shouldBeGray) {

        if(shouldBeGray){
            confirm.setBackgroundResource(R.drawable.button_payonsite_gray);
        } else {
            confirm.setBackgroundResource(R.drawable.button_payonsite);
        }
    }

    /**
     * Carries the server's answer from doInBackground to onPostExecute in the sucess field.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        public MyAsyncTask() {
        }

        boolean sucess;
        Dialog_Loader dialogLoader;

        @Override
        protected void onPreExecute() {
            // Created before the request and dismissed in onPostExecute whether or not the payment
            // succeeded.
            dialogLoader = new Dialog_Loader(activity, "Verifing pass key");
        }

        @Override
        protected Void doInBackground(Void... params) {

            RESTManager restMgr = new RESTManager(activity);

            // The key is upper-cased before sending, so "ab12" and "AB12" are sent the same way.
            sucess = restMgr.sendPayOnSiteConfirmation(cartMgr.getActiveCartID(), "3", String.valueOf(password.getText()).toUpperCase());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // History is saved before the listener is told, so its handler sees the cart already
            // recorded.
            if(sucess){
                cartMgr.saveCartToHistory();
                ie.interestingEvent();
                Dialog_PayOnSite.this.dismiss();
                Toast.makeText(activity, "Sucess! Added to payment history", Toast.LENGTH_LONG).show();

            }else {
                Toast.makeText(activity, "Could not confirm payment", Toast.LENGTH_LONG).show();
            }

            dialogLoader.dismiss();
        }
    }
}
