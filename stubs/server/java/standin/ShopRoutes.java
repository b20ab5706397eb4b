package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, shop and offers (data/shop.json, keyed by project id: "ProductCategories",
 * "Products", "Offers"; the shop's "ShoppingStartDate"/"ShoppingEndDate"). Carts sent by the app
 * are kept under "Carts" with ids of their own and can be locked.
 */
final class ShopRoutes {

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
        // The cart comes back verified: with its id, its rows' ids and its dates.
        on("POST", "/Projects/{p}/ShoppingCarts", r -> {
            JSONObject cart = r.json();
            synchronized (StandInServer.class) {
                JSONArray carts = list("shop", "Carts", r.pid());
                String date = stamp(now());
                put(cart, "ShoppingCartID", String.valueOf(5001 + carts.length()));
                put(cart, "TransactionTypeID", cart.optString("TransactionTypeID", "1"));
                put(cart, "DateCreated", date);
                JSONArray rows = cart.optJSONArray("ShoppingCartRows");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    put(rows.optJSONObject(i), "ShoppingCartRowID", cart.optString("ShoppingCartID") + "-" + (i + 1));
                    put(rows.optJSONObject(i), "DateCreated", date);
                    put(rows.optJSONObject(i), "DateChanged", date);
                }
                carts.put(cart);
            }
            return cart;
        });
        // "ShoppingCarts/<id>&shoppingCartStatusID=<status>": sets the cart's status; empty answer.
        on("PUT", "/ShoppingCarts/{c}", r -> {
            String[] parts = r.var("c").split("&shoppingCartStatusID=");
            JSONObject all = area("shop").optJSONObject("Carts");
            for (java.util.Iterator<String> it = all == null ? java.util.Collections.emptyIterator() : all.keys(); it.hasNext(); ) {
                JSONArray carts = all.optJSONArray(it.next());
                for (int i = 0; i < carts.length(); i++)
                    if (carts.optJSONObject(i).optString("ShoppingCartID").equals(parts[0])) {
                        put(carts.optJSONObject(i), "ShoppingCartStatusID", parts.length > 1 ? parts[1] : "2");
                        return "";
                    }
            }
            throw new Fail(404, "No such cart");
        });
    }
}
