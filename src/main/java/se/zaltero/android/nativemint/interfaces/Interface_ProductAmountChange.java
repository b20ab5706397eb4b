package se.zaltero.android.nativemint.interfaces;

/** Told when the amount of a product in the cart changes. */
public interface Interface_ProductAmountChange {

    void changeAmount(String productID, String newAmount);
}
