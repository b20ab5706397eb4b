/*
 * Holds one past shopping cart for display: its transaction id, total, item count, status and
 * date, all as strings fixed at construction and read through getters.
 */
package se.zaltero.android.nativemint.adapters;

/** A past shopping cart. */
public class Item_Shopping_History {

    private String transactionID;
    /**
     * Sum and item count stay text as received, so any arithmetic on them needs parsing first.
     */
    private String sum;
    private String numberOfItems;
    private String status;
    private String date;

    public Item_Shopping_History(String transactionID, String sum, String numberOfItems, String status, String date) {
        this.transactionID = transactionID;
        this.sum = sum;
        this.numberOfItems = numberOfItems;
        this.status = status;
        this.date = date;
    }

    public String getTransactionID() { return transactionID; }
    public String getSum() { return sum; }
    public String getNumberOfItems() { return numberOfItems; }
    public String getStatus() { return status; }
    public String getDate() { return date; }
}
