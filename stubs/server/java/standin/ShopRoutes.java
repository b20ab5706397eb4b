package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, shop and offers (data/shop.json, keyed by project id: "ProductCategories",
 * "Products", "Offers"; the shop's "ShoppingStartDate"/"ShoppingEndDate"). Carts sent by the app
 * are kept under "Carts" with ids of their own; they are locked (status 2) and, once paid, completed
 * (status 3).
 *
 * Stand-in for the shop's payment service (manager.shop.example): its PayPal page answers that the
 * order is not paid. Payments are only known from the notifications that the payment provider (the
 * PayPal service, or the till at the shop's desk) posts to /payments/notify with the order id and
 * the code it gave the buyer; nothing here posts one.
 */
final class ShopRoutes {

    private static int lastCartID = 5000, lastRowID = 9000;

    static void register() {
        updatable.put("ProductCategories", pid -> list("shop", "ProductCategories", pid));
        updatable.put("Products", pid -> list("shop", "Products", pid));

        on("GET", "/projects/{p}/ShoppingInfo", r -> {
            JSONObject out = new JSONObject();
            put(out, "ProductCategories", list("shop", "ProductCategories", r.pid()));
            put(out, "Products", list("shop", "Products", r.pid()));
            put(out, "ShoppingStartDate", area("shop").optString("ShoppingStartDate"));
            put(out, "ShoppingEndDate", area("shop").optString("ShoppingEndDate"));
            return out;
        });
        on("GET", "/projects/{p}/offers", r -> changed(list("shop", "Offers", r.pid()), r.since()));
        // A new cart, or one with the id of a kept cart, which it replaces; it comes back verified:
        // with its id, its rows' ids and its dates.
        on("POST", "/Projects/{p}/ShoppingCarts", r -> {
            JSONObject cart = r.json();
            synchronized (StandInServer.class) {
                JSONObject old = cart.has("ShoppingCartID") ? cart(cart.optString("ShoppingCartID")) : null;
                if (old != null && old.optString("ShoppingCartStatusID").equals("3"))
                    throw new Fail(409, "The cart is paid");
                String date = stamp(now());
                put(cart, "ShoppingCartID", old != null ? old.optString("ShoppingCartID") : String.valueOf(++lastCartID));
                put(cart, "TransactionTypeID", cart.optString("TransactionTypeID", "1"));
                // at most locked (2): only a payment, through the PUT below, makes a cart paid (3)
                String status = cart.optString("ShoppingCartStatusID", old != null ? old.optString("ShoppingCartStatusID") : "1");
                put(cart, "ShoppingCartStatusID", String.valueOf(Math.min(2, Integer.parseInt(status))));
                put(cart, "DateCreated", old != null ? old.optString("DateCreated") : date);
                put(cart, "DatePaid", "");
                JSONArray rows = cart.optJSONArray("ShoppingCartRows");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (!row.has("ShoppingCartRowID"))
                        put(row, "ShoppingCartRowID", ++lastRowID);
                    put(row, "DateCreated", row.optString("DateCreated", date));
                    put(row, "DateChanged", date);
                }
                JSONArray carts = list("shop", "Carts", r.pid());
                for (int i = 0; i < carts.length(); i++)
                    if (carts.optJSONObject(i) == old)
                        carts.remove(i);
                carts.put(cart);
            }
            return cart;
        });
        on("GET", "/ShoppingCarts/{c}", r -> {
            JSONObject cart = cart(r.var("c"));
            if (cart == null)
                throw new Fail(404, "No such cart");
            return cart;
        });
        // "ShoppingCarts/<id>&shoppingCartStatusID=<status>?password=<code>": sets the cart's status;
        // status 3 (paid) only with the code of a payment of that cart. Empty answer.
        on("PUT", "/ShoppingCarts/{c}", r -> {
            String[] parts = r.var("c").split("&shoppingCartStatusID=");
            synchronized (StandInServer.class) {
                JSONObject cart = cart(parts[0]);
                if (cart == null)
                    throw new Fail(404, "No such cart");
                String status = parts.length > 1 ? parts[1] : "2";
                if (cart.optString("ShoppingCartStatusID").equals("3"))
                    throw new Fail(409, "The cart is paid");
                if (status.equals("3")) {
                    JSONObject paid = area("shop").optJSONObject("Payments");
                    JSONObject payment = paid == null ? null : paid.optJSONObject(parts[0]);
                    String code = r.q("password");
                    if (payment == null || code == null || !code.equals(payment.optString("Code")))
                        throw new Fail(402, "Not paid");
                    put(cart, "DatePaid", payment.optString("Date"));
                }
                put(cart, "ShoppingCartStatusID", status);
            }
            return "";
        });

        on("GET", "manager.shop.example/payments/paypal/PayPalSend.aspx", r ->
                "Order " + r.q("Orderid") + ", " + r.q("Article") + ", " + r.q("Sum") + ": not paid.");
        // The payment provider's notice of a payment: {"Orderid": cart id, "Code": the buyer's code}.
        on("POST", "manager.shop.example/payments/notify", r -> {
            JSONObject notice = r.json();
            synchronized (StandInServer.class) {
                if (cart(notice.optString("Orderid")) == null)
                    throw new Fail(404, "No such cart");
                JSONObject paid = area("shop").optJSONObject("Payments");
                if (paid == null)
                    put(area("shop"), "Payments", paid = new JSONObject());
                put(notice, "Date", stamp(now()));
                put(paid, notice.optString("Orderid"), notice);
            }
            return "";
        });
    }

    /** The kept cart with this id, of any project, or null. */
    private static JSONObject cart(String id) {
        synchronized (StandInServer.class) {
            JSONObject all = area("shop").optJSONObject("Carts");
            for (java.util.Iterator<String> it = all == null ? java.util.Collections.emptyIterator() : all.keys(); it.hasNext(); ) {
                JSONArray carts = all.optJSONArray(it.next());
                for (int i = 0; i < carts.length(); i++)
                    if (carts.optJSONObject(i).optString("ShoppingCartID").equals(id))
                        return carts.optJSONObject(i);
            }
            return null;
        }
    }
}
