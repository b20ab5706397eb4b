/*
 * Shows the active shopping cart as a full-screen product list with a running total, and offers
 * PayPal or pay-on-site checkout. Amount changes from the adapter go through CartManager only
 * while the active cart is editable, then the list, the total and the InterestingEvent listener
 * are refreshed. Either pay button records paymentType and, if the cart sum is not zero, starts
 * MyAsyncTask to sync the cart in the background. Once the sync succeeds, PayPal opens a browser
 * on a generated URL and pay-on-site opens Dialog_PayOnSite. The pay-on-site button appears only
 * when the current time lies within the stored shopping dates.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzIntents;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.shopping.CartManager;
import se.zaltero.android.nativemint.shopping.PayPalAdressFormatter;

public class Dialog_Checkout extends Dialog implements Interface_ProductAmountChange, View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    Activity activity;

    CartManager cartMgr;

    ListView productList;
    TextView sumTV;

    EzSPHolder spHolder;

    Button btnPaypal, btnPayOnSite, buyMore;
    String color;

    Adapter_Products adapter;

    int theme;

    boolean searchIsActive;

    /**
     * This stays 0 until a pay button is pressed, and MyAsyncTask reads it both in the background
     * and afterwards, so it must be set before initSync runs.
     */
    int paymentType = 0;
    final int PAYMENT_TYPE_PAYPAL = 1;
    final int PAYMENT_TYPE_ONSITE = 2;

    InterestingEvent ie;

    public Dialog_Checkout(Activity context, InterestingEvent ie){
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        activity = context;
        cartMgr = new CartManager(activity);
        spHolder = new EzSPHolder(activity);

        this.ie = ie;

        productList = (ListView) findViewById(R.id.dialog_checkout_listview);
        sumTV = (TextView) findViewById(R.id.dialog_checkout_sum);
        btnPaypal = (Button) findViewById(R.id.dialog_checkout_paypal);
        btnPayOnSite = (Button) findViewById(R.id.dialog_checkout_payOnSite);
        buyMore = (Button) findViewById(R.id.dialog_checkout_buymore);

        btnPaypal.setOnClickListener(this);
        buyMore.setOnClickListener(this);
        // Outside the shopping window, the pay-on-site button and the "or" label between the two
        // buttons are hidden, and no listener is attached.
        if(shouldShowPayOnSite()) {
            btnPayOnSite.setOnClickListener(this);
        } else {
            btnPayOnSite.setVisibility(View.GONE);
            TextView orTV = (TextView) findViewById(R.id.dialog_checkout_or);
            orTV.setVisibility(View.GONE);
        }

        theme = new EzSPHolder(context).getInt("theme");

        updateAdapter();
    }

    private void updateAdapter() {
        ArrayList<ProductCategoryItem> productArray = getProducts();
        EzLog.d(TAG, "CART in dialog the productArray has " + productArray.size() + " amount of items :D");
        adapter = new Adapter_Products(activity, productArray, color, this, false);
        productList.setAdapter(adapter);

        setSum();
    }

    private void setSum(){
        // The displayed total uses calculateCartSum(true), while the empty-cart check and the
        // PayPal amount use calculateCartSum(false).
        String sum = cartMgr.calculateCartSum(true);
        sumTV.setText(sum);
    }

    @Override
    public void changeAmount(String productID, String newAmount) {
        DBWriter db = new DBWriter(activity);
        // The lock is checked before anything is written, so a locked cart is never changed and
        // the user only sees a toast.
        boolean editable = db.isActiveCartEditable();

        if(editable) {
            // Both strings are parsed as integers, so a value that is not a number throws a
            // NumberFormatException here.
            cartMgr.updateOrCreateCartRow(Integer.valueOf(productID), Integer.valueOf(newAmount));

            // The products are reloaded from storage rather than edited in place, so the list
            // shows what the cart manager actually saved.
            ArrayList<ProductCategoryItem> productArray = getProducts();
            adapter.updateProductList(productArray);

            adapter.notifyDataSetChanged();
            // The listener is told about the change so that the owner can refresh its own cart
            // views before the total is recomputed.
            ie.interestingEvent();

            setSum();
        } else {
            Toast.makeText(activity, "Cart is Locked. Please complete your purchase or wait for confirmation." , Toast.LENGTH_LONG).show();
        }
    }

    private ArrayList<ProductCategoryItem> getProducts(){

        ArrayList<ProductCategoryItem> productArray =  new AdapterContentLoader(activity).getProductsForCheckout();

        return productArray;
    }

    private void generateAndSendJson(){

        MyAsyncTask sendEval = new MyAsyncTask();
        sendEval.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.dialog_checkout_buymore:

                Intent intent = new Intent(activity, Activity_ContentDisplayer.class);
                // Passes module "10" as a string extra, and the checkout dialog closes once the
                // activity has started.
                intent.putExtra("moduleID", "10");
                activity.startActivity(intent);

                dismiss();

                break;

            case R.id.dialog_checkout_paypal:

                paymentType = PAYMENT_TYPE_PAYPAL;
                initSync();
                break;

            case R.id.dialog_checkout_payOnSite:

                paymentType = PAYMENT_TYPE_ONSITE;
                initSync();
                break;
        }
    }

    private void initSync(){
        String checkSum = cartMgr.calculateCartSum(false);

        EzLog.d(TAG, "CHECKSUM = " + checkSum);

        // Any sum string that begins with "0", for example "0.00", counts as an empty cart, and no
        // sync is started.
        if(!checkSum.startsWith("0")) {

            MyAsyncTask task = new MyAsyncTask();
            task.execute();
        } else {

            Toast.makeText(activity, "Cart is empty", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean shouldShowPayOnSite(){

        String startTime = spHolder.getString("ShoppingStartDate");
        String endTime = spHolder.getString("ShoppingEndDate");

        EzLog.d(TAG, "DATECALC - StartDate for payonSite = " + startTime);
        EzLog.d(TAG, "DATECALC - EndDate for payonSite = " + endTime);

        EzUnixTime unixTime = new EzUnixTime();

        // The current time in milliseconds is checked against the stored start and end date
        // strings.
        return unixTime.isTimeWithinDates(startTime, System.currentTimeMillis(), endTime);
    }

    /**
     * onPreExecute shows a loader on the UI thread, doInBackground runs the blocking cart sync,
     * and onPostExecute acts on the result back on the UI thread.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        boolean sucess;
        Dialog_Loader dialogLoader;

        @Override
        protected void onPreExecute() {
            dialogLoader = new Dialog_Loader(activity, "Syncing Shopping Cart");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The payment type read from the outer dialog is sent with the sync, and the result is
            // kept in sucess for onPostExecute.
            sucess = cartMgr.syncCart(paymentType);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if(sucess) {

                // Both payment paths need the active cart ID; if it is null, nothing happens apart
                // from closing the loader.
                String cartID = cartMgr.getActiveCartID();

                if(cartID != null) {

                    switch (paymentType){

                        case PAYMENT_TYPE_PAYPAL:

                            // The amount is recalculated with the false flag, and the cart ID is
                            // given to the formatter before the profile's zip code, email and
                            // phone are added.
                            PayPalAdressFormatter adressFormatter = new PayPalAdressFormatter(activity, "TEST", cartMgr.calculateCartSum(false), cartID);
                            ProfileManager profileMgr = new ProfileManager(activity);

                            adressFormatter.addZipCode(profileMgr.getZipCode());
                            adressFormatter.addEmail(profileMgr.getEmail());
                            adressFormatter.addPhone(profileMgr.getPhone());

                            String payPalCall = adressFormatter.generateCompleteAdress();

                            // If no URL can be generated, no browser opens and the checkout dialog
                            // stays open.
                            if (payPalCall != null) {
                                EzLog.d(TAG, "SHOPPINGCART - PayPalAdress = " + payPalCall);
                                new EzIntents(activity).startBrowser(payPalCall);

                                dismiss();
                            }
                            break;

                        case PAYMENT_TYPE_ONSITE:

                            // The on-site dialog receives the same listener, so it can report cart
                            // events the same way this dialog does.
                            Dialog_PayOnSite onSiteDialog = new Dialog_PayOnSite(activity, ie);
                            onSiteDialog.show();

                            dismiss();
                            break;

                    }
                }

            } else {
                EzLog.e(TAG, "FAILED TO SYNC CART!!!");
            }

            // The loader is closed in every outcome, including a failed sync or a missing cart ID.
            dialogLoader.dismiss();
        }
    }
}
