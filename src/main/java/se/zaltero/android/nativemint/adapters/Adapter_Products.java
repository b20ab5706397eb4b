/*
 * Turns a shared list of ProductCategoryItem entries into list rows, reusing inflated rows through
 * a ViewHolder stored as the row's tag. Category entries show only their name. Product entries
 * also show a two-decimal price, an item count, a thumbnail decoded from base64 (or a default
 * picture) and plus/minus buttons. The buttons compute the next amount with changeAmount and hand
 * it, with the product ID, to the listener given at construction; the adapter never writes the
 * amount back into its own items. Theme and the interests flag are read from preferences once, in
 * the constructor.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.other.SearchDefinition;

public class Adapter_Products extends BaseAdapter {
    private LayoutInflater inflater = null;
    private static final String TAG = "LazyAdapter";
    private ArrayList<ProductCategoryItem> products;
    /**
     * Holds the row most recently returned by getView; it is overwritten on every call, so it only
     * means something inside a single getView call.
     */
    View vi;
    Activity activity;
    String color;

    /**
     * Controls the "more details" label on product rows; category rows hide it whatever this is.
     */
    boolean viewMoreDetailsVisible;

    /**
     * Holder of the most recently bound row, replaced on each getView call.
     */
    public ViewHolder holder;
    EzGraphicsFactory graphicsFactory;
    Drawable def_drawable;
    SearchDefinition searchDefinition;
    /**
     * Read from the "theme" preference; a value of 2 only produces a log line, and no branch
     * changes the look.
     */
    int theme;
    boolean projectHasInterests;
    /**
     * Receives (product ID, new amount string) from the plus and minus buttons; updating the data
     * and the list is left to it.
     */
    Interface_ProductAmountChange amountChange;

    /**
     * Preferences are read only here, so a theme change after construction does not reach this
     * adapter. The default picture is loaded once and shared by every row without a thumbnail.
     */
    public Adapter_Products(Activity activity, ArrayList<ProductCategoryItem> products, String color, Interface_ProductAmountChange amountListener, boolean viewMoreDetailIconVisible) {
        this.activity = activity;
        this.color = color;
        this.products = products;
        this.viewMoreDetailsVisible = viewMoreDetailIconVisible;
        graphicsFactory = new EzGraphicsFactory();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        def_drawable = activity.getResources().getDrawable(R.drawable.nopic);
        searchDefinition = new SearchDefinition(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);
        theme = spHolder.getInt("theme");
        projectHasInterests = spHolder.getBoolean("HasInterests");
        EzLog.d(TAG, "THEME = " + theme);

        this.amountChange = amountListener;

    }
    /**
     * A null list gives a count of 0 instead of throwing, so the adapter can be attached before
     * data arrives and getView is then never asked for a row.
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
     * Direct access to the backing item, since getItem returns null; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public ProductCategoryItem getProductCategoryItem(int position) {
        return products.get(position);
    }


    @Override
    public Object getItem(int arg0) {
        return null;
    }

    /**
     * The ID is just the position, so it does not stay attached to a product when the list is
     * replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        vi = convertView;
        //Create view
        if (convertView == null) {

            // The row is inflated without a parent, and its child views are looked up once and
            // cached in the holder tag for later reuse.
            vi = inflater.inflate(R.layout.item_list_product, null);
            holder = new ViewHolder();

            holder.image = (ImageView) vi.findViewById(R.id.image);

            holder.name = (TextView) vi.findViewById(R.id.name);
            holder.price = (TextView) vi.findViewById(R.id.price);
            holder.background = (LinearLayout) vi.findViewById(R.id.fragment_profile_badge);
            holder.plus = (Button) vi.findViewById(R.id.item_list_product_plus);
            holder.minus = (Button) vi.findViewById(R.id.item_list_product_minus);
            holder.amount = (TextView) vi.findViewById(R.id.item_list_product_amount);
            holder.viewMoreDetails = (TextView) vi.findViewById(R.id.item_list_product_moredetail);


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


        // Set before the category check so the category branch can still force the label to GONE.
        if(!viewMoreDetailsVisible) {
            holder.viewMoreDetails.setVisibility(View.GONE);
        } else {
            holder.viewMoreDetails.setVisibility(View.VISIBLE);
        }
        // Both branches set every visibility because a recycled row may last have shown the other
        // kind of entry.
        if(products.get(position).isCategory()) {
            holder.price.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.plus.setVisibility(View.GONE);
            holder.minus.setVisibility(View.GONE);
            holder.amount.setVisibility(View.GONE);
            holder.viewMoreDetails.setVisibility(View.GONE);
            holder.name.setText(products.get(position).getName());



        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.amount.setVisibility(View.VISIBLE);
            holder.plus.setVisibility(View.VISIBLE);
            holder.minus.setVisibility(View.VISIBLE);


            holder.name.setText(products.get(position).getName());

            // If getUnitPrice returns null, Float.valueOf throws NullPointerException, priceString
            // stays empty and the label reads just "$". Otherwise, for example "12.5" becomes
            // "12.50", and in an English locale the default grouping turns "1234" into "1,234.00".
            String priceString = "";
            DecimalFormat df;
            try {
                df = new DecimalFormat();
                df.setMinimumFractionDigits(2);
                df.setMaximumFractionDigits(2);
                float priceFloat = Float.valueOf(products.get(position).getUnitPrice());
                priceString = df.format(priceFloat);
            } catch(NullPointerException e) {
                e.printStackTrace();
            }

            holder.price.setText("$" +priceString);
            // The amount string is shown as stored, e.g. "3" becomes "3 Items".
            holder.amount.setText(products.get(position).getAmount() + " Items");

            // Only the default case exists, so this block runs for every theme value.
            switch(theme) {
                default:

                    Object tag = products.get(position).getID();
                    holder.image.setTag(tag);
                    // An empty string selects the default picture; the string is compared with
                    // equals, so a null thumbnail would throw here.
                    String base64 = products.get(position).getThumbnailBase64();

                    EzLog.d(TAG, "Base64 for Product = " + base64);
                    // An empty thumbnail string skips decoding and shows the default picture
                    // instead.
                    if(!base64.equals("")) {
                        BitmapDrawable bmDrawable = graphicsFactory.decodeImageByteStringtoBitmapDrawable(base64);
                        holder.image.setBackgroundDrawable(bmDrawable);
                    } else {
                        holder.image.setBackgroundDrawable(def_drawable);
                    }


                    // Listeners are replaced on every bind, so a recycled row's buttons act on its
                    // current position. The amount is read at click time through
                    // products.get(position), which after updateProductList indexes the new list.
                    holder.plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            amountChange.changeAmount(products.get(position).getID(), changeAmount(true, products.get(position).getAmount()));
                        }
                    });
                    holder.minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            amountChange.changeAmount(products.get(position).getID(), changeAmount(false, products.get(position).getAmount()));
                        }
                    });



                    break;
            }

        }


        return vi;
    }

    /**
     * Returns the amount plus one when plusMinus is true, otherwise minus one, as a string. "3"
     * gives "4", and "0" with minus gives "-1" because there is no lower bound. Integer.MAX_VALUE
     * wraps to Integer.MIN_VALUE on increment. A value that does not parse as an int ("", "2.5",
     * null) makes Integer.valueOf throw NumberFormatException, and the input is returned
     * unchanged.
     */
    public String changeAmount(boolean plusMinus, String currentAmount) {
        String newAmount = currentAmount;
        int currentAmountInt;
        try {
             currentAmountInt = Integer.valueOf(currentAmount);
            try {
                if(plusMinus) {
                    currentAmountInt++;
                } else {
                    currentAmountInt--;
                }

                newAmount = String.valueOf(currentAmountInt);
                return newAmount;
            } catch(NumberFormatException e) {
                EzLog.e(TAG, "Failed to change amount of products. Returning currentAmount");
                e.printStackTrace();
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
            EzLog.e(TAG, "Failed to change amount of products. Returning currentAmount");
            return currentAmount;
        }

            return newAmount;
    }

    /**
     * Only swaps the reference without copying or calling notifyDataSetChanged, so rows refresh
     * only when the caller notifies the list.
     */
    public void updateProductList(ArrayList<ProductCategoryItem> newList) {
        this.products = newList;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        public TextView name, price;
        public ImageView image;
        public LinearLayout background;

        public Button plus, minus;
        public TextView amount;

        public TextView viewMoreDetails;
    }








}
