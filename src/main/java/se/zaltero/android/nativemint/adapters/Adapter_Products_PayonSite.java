/*
 * Builds pay-on-site list rows from a shared list of ProductCategoryItem entries, reusing inflated
 * rows through a ViewHolder kept as the row's tag. Category entries show only their name. Product
 * entries show their name and a price text that CartManager calculates for that product's ID at
 * the moment the row is bound.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Adapter_Products_PayonSite extends BaseAdapter {
    private LayoutInflater inflater = null;
    private static final String TAG = "LazyAdapter";
    private ArrayList<ProductCategoryItem> products;
    View vi;
    Activity activity;
    String color;

    public ViewHolder holder;
    EzGraphicsFactory graphicsFactory;
    Drawable def_drawable;

    int theme;
    boolean projectHasInterests;
    Interface_ProductAmountChange amountChange;
    /**
     * Created once in the constructor and queried for every product row on each bind, so a shown
     * sum reflects the cart at bind time.
     */
    CartManager cartMgr;

    public Adapter_Products_PayonSite(Activity activity, ArrayList<ProductCategoryItem> products, String color) {
        this.activity = activity;
        cartMgr = new CartManager(activity);
        this.color = color;
        this.products = products;
        graphicsFactory = new EzGraphicsFactory();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EzSPHolder spHolder = new EzSPHolder(activity);
        theme = spHolder.getInt("theme");

    }
    /**
     * A null list yields 0 rows instead of throwing.
     */
    @Override
    public int getCount() {
        int k = 0;
        try {
            k = products.size();
        }catch (NullPointerException e) {
        }

        return k;
    }




    /**
     * Always null; rows are built from the backing list directly.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        vi = convertView;
        //Create view
        if (convertView == null) {

            // Only the name and price views are looked up and cached, since this layout shows
            // nothing else.
            vi = inflater.inflate(R.layout.item_list_payonsite, null);
            holder = new ViewHolder();

            holder.name = (TextView) vi.findViewById(R.id.item_payonsite_productname);
            holder.price = (TextView) vi.findViewById(R.id.item_payonsite_price);

            switch(theme) {
                case 2:
                    EzLog.d(TAG, "THEME IS DARK, Switch Drawable of item");
                    break;
                default:
                    break;
            }

            vi.setTag(holder);
            holder = (ViewHolder) vi.getTag();
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        // The price is hidden for categories and made visible again for products, because rows are
        // recycled between the two kinds.
        if(products.get(position).isCategory()) {

            holder.price.setVisibility(View.GONE);
            holder.name.setText(products.get(position).getName());

        } else {

            holder.price.setVisibility(View.VISIBLE);
            holder.name.setText(products.get(position).getName());
            // The product's ID, not its unit price, drives the shown value, so it changes with the
            // cart contents.
            holder.price.setText(cartMgr.calculateSumForProduct(products.get(position).getID()));

            // Only a default case exists, so nothing here depends on the theme.
            switch(theme) {
                default:
                    break;
            }

        }


        return vi;
    }

    /**
     * Swaps the list reference without notifying the list, so the caller must trigger a refresh.
     */
    public void updateProductList(ArrayList<ProductCategoryItem> newList) {
        this.products = newList;
    }

    public class ViewHolder {
        public TextView name, price;
    }
}
