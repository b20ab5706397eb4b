/*
 * Drives the shop screens under Robolectric against the local test server. Each test opens home,
 * enters the shop and picks the ticket category, then works the cart through its list rows and
 * dialogs. Background work is awaited by running the main looper in a polling loop. Cart ids and
 * statuses are checked by fetching the cart from the server.
 */
package se.zaltero.android.nativemint.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalribex.ez.connection.EzHttp;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.dialogs.Dialog_PayOnSite;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.HomeMenuTest;
import se.zaltero.android.nativemint.shopping.CartManager;

/** The shop (module 10): products by category, the cart, both ways to pay, and the history. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The rule starts the local server before any test in the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 1200 times, running pending main-looper tasks and then sleeping 25 ms (about 30
     * s in all). The final assertion fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent once found, because
        // getNextStartedActivity hands each started intent out only once.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app, opens the shop from home and enters the category of fair tickets. */
    private static Activity_ContentDisplayer openShop() throws InterruptedException {
        Activity_Home home = HomeMenuTest.openHome();
        home.gotoModule("10", "");
        // Builds the shop activity from the intent that home started for the module.
        Activity_ContentDisplayer shop = Robolectric.buildActivity(Activity_ContentDisplayer.class, next(home)).setup().get();
        // Runs work the shop posted to the main thread, such as filling the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shop.findViewById(R.id.fragment_shopping_listview);
        assertEquals("Fair tickets", text(list, 0, R.id.name));
        // Tapping the first category switches the list to its products.
        list.performItemClick(null, 0, 0);
        assertEquals("FAIR TICKETS", ((TextView) shop.findViewById(R.id.fragment_shopping_listheader)).getText().toString());
        return shop;
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter and reads a text from it, so it shows the
        // adapter's current data and not what is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int row, int button) {
        // Clicks a button in a freshly built row; its listener acts on the adapter's data for that
        // row.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    private static String sum(Activity shop) {
        return ((TextView) shop.findViewById(R.id.shoppingsum)).getText().toString();
    }

    /** Checks out with the given payment button; gives the id of the cart made on the server. */
    private static String checkOut(Activity shop, int button) throws InterruptedException {
        shop.findViewById(R.id.shoppingbutton).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        // The checkout dialog must repeat the shop's sum before a payment button is pressed.
        assertEquals(sum(shop), ((TextView) checkout.findViewById(R.id.dialog_checkout_sum)).getText().toString());
        checkout.findViewById(button).performClick();
        // Payment talks to the server, so the dialog closes only after that work finishes.
        waitFor(() -> !checkout.isShowing());
        return new CartManager(app()).getActiveCartID();
    }

    private static JSONObject serverCart(String id) throws Exception {
        // Fetches the cart's current server-side JSON by its id.
        return new JSONObject(EntityUtils.toString(EzHttp.getInstance(app()).get("https://api.eventplatform.example/ShoppingCarts/" + id).getEntity()));
    }

    @Test
    public void productsAddedToTheCartShowTheirSum() throws Exception {
        Activity_ContentDisplayer shop = openShop();
        ListView list = shop.findViewById(R.id.fragment_shopping_listview);
        assertEquals("$0.00", sum(shop));
        tap(list, 0, R.id.item_list_product_plus);
        tap(list, 0, R.id.item_list_product_plus);
        // Two taps on plus give the first product a count of 2.
        assertEquals("2 Items", text(list, 0, R.id.item_list_product_amount));
        // the second product from its page
        list.performItemClick(null, 1, 0);
        Dialog product = ShadowDialog.getLatestDialog();
        assertEquals("Fair catalogue", ((TextView) product.findViewById(R.id.productdetail_header)).getText().toString());
        product.findViewById(R.id.shoppingbutton).performClick();
        assertFalse(product.isShowing());
        assertEquals("1 Items", text(list, 1, R.id.item_list_product_amount));
        // Two at $15.00 plus one at $7.50 gives $37.50.
        assertEquals("$37.50", sum(shop));
        tap(list, 0, R.id.item_list_product_minus);
        // One fewer of the first product: $37.50 − $15.00 = $22.50.
        assertEquals("$22.50", sum(shop));

        // back to the categories
        shop.findViewById(R.id.fragment_shopping_backbutton).performClick();
        assertEquals("Fair tickets", text(list, 0, R.id.name));
        // The back button returns to the single category and its ALL ITEMS header.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ALL ITEMS", ((TextView) shop.findViewById(R.id.fragment_shopping_listheader)).getText().toString());
    }

    @Test
    public void payingOnSiteWithTheCodeCompletesTheLockedCartAndTheHistoryListsIt() throws Exception {
        Activity_ContentDisplayer shop = openShop();
        tap((ListView) shop.findViewById(R.id.fragment_shopping_listview), 0, R.id.item_list_product_plus);
        String cart = checkOut(shop, R.id.dialog_checkout_payOnSite);
        // After checkout the server holds the cart with status "2"; once paid it becomes "3".
        assertEquals("2", serverCart(cart).getString("ShoppingCartStatusID"));
        Dialog_PayOnSite payOnSite = (Dialog_PayOnSite) ShadowDialog.getLatestDialog();
        // The transaction value shown to the buyer is the cart id.
        assertEquals(cart, ((TextView) payOnSite.findViewById(R.id.dialog_payonsite_transaction_value)).getText().toString());
        assertEquals("$15.00", text((ListView) payOnSite.findViewById(R.id.dialog_payonsite_listview), 0, R.id.item_payonsite_price));

        // the desk's till reports the payment with the code it gives the buyer
        JSONObject notice = new JSONObject().put("Orderid", cart).put("Code", "K7Q2");
        EzHttp.getInstance(app()).postJson("http://manager.shop.example/payments/notify", notice);

        EditText code = payOnSite.findViewById(R.id.dialog_payonsite_passkey);
        // A wrong code shows the failure toast and leaves the dialog open.
        code.setText("X1");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        waitFor(() -> "Could not confirm payment".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payOnSite.isShowing());
        // The lowercase code is accepted, so the check is case-insensitive.
        code.setText("k7q2");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        waitFor(() -> !payOnSite.isShowing());
        assertEquals("3", serverCart(cart).getString("ShoppingCartStatusID"));

        // the shop opened again shows the paid cart on its purchases tab
        Activity shopAgain = Robolectric.buildActivity(Activity_ContentDisplayer.class, shop.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView carts = shopAgain.findViewById(R.id.fragment_info_list_listview);
        assertEquals(1, carts.getAdapter().getCount());
        assertEquals("Transaction ID: " + cart, text(carts, 0, R.id.item_history_transactionid));
        // The history prints the total as "$15.0", unlike the shop's "$15.00".
        assertEquals("Total: $15.0", text(carts, 0, R.id.item_history_sum));
        assertEquals("PAID", text(carts, 0, R.id.item_history_statustext));
    }

    @Test
    public void aPayPalCheckoutOpensThePaymentPageAndTheCartStaysUnpaid() throws Exception {
        Activity_ContentDisplayer shop = openShop();
        ListView list = shop.findViewById(R.id.fragment_shopping_listview);
        tap(list, 1, R.id.item_list_product_plus);
        String cart = checkOut(shop, R.id.dialog_checkout_paypal);
        // This payment button starts a view intent for an external payment page rather than a
        // dialog.
        Intent browser = next(shop);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = browser.getDataString();
        // The page address carries the second product's price 7.50 and the cart id.
        assertTrue(page, page.startsWith("http://manager.shop.example/payments/paypal/PayPalSend.aspx?Article=TEST&Sum=7.50&Orderid=" + cart));
        JSONObject onServer = serverCart(cart);
        assertEquals("2", onServer.getString("ShoppingCartStatusID"));
        assertEquals("", onServer.getString("DatePaid"));
        // the cart posted again as paid stays unpaid
        EzHttp.getInstance(app()).postJson("https://api.eventplatform.example/Projects/1201/ShoppingCarts",
                onServer.put("ShoppingCartStatusID", 3).put("DatePaid", "2018-05-02T10:00:00"));
        // A client posting the cart as paid does not change it: the status stays "2" and DatePaid
        // stays empty.
        assertEquals("2", serverCart(cart).getString("ShoppingCartStatusID"));
        assertEquals("", serverCart(cart).getString("DatePaid"));

        // the locked cart takes no more products
        tap(list, 1, R.id.item_list_product_plus);
        assertEquals("$7.50", sum(shop));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cart is Locked"));
    }
}
