/*
 * Holds one row of the shop list, which is either a product category or a product. The row kind
 * comes from the isCategory flag, and each constructor sets only the fields its kind uses, so the
 * rest stay null. Every row starts with an amount of "0", which setAmount replaces.
 */
package se.zaltero.android.nativemint.adapters;

/** A row of the shop: either a product category or a product, with the amount in the cart. */
public class ProductCategoryItem {

    private String id, name, description, parentID, sortOrder;
    private String unitPrice, currency, productCategories, stock, thumbnailBase64, otherSystemSKU;
    /**
     * Text rather than a number, "0" until setAmount is called, so callers parse it before doing
     * arithmetic.
     */
    private String amount = "0";
    private boolean isCategory;

    /** A category. */
    public ProductCategoryItem(String id, String name, String description, String parentID,
            String sortOrder, boolean isCategory) {
        // Product fields such as unitPrice, currency and thumbnailBase64 stay null on a category
        // row.
        this.id = id;
        this.name = name;
        this.description = description;
        this.parentID = parentID;
        this.sortOrder = sortOrder;
        this.isCategory = isCategory;
    }

    /** A product. */
    public ProductCategoryItem(String id, String name, String description, String unitPrice,
            String currency, String productCategories, String stock, String thumbnailBase64,
            String sortOrder, String otherSystemSKU, boolean isCategory) {
        // parentID stays null on a product row, so getParentID only means something for
        // categories.
        this.id = id;
        this.name = name;
        this.description = description;
        this.unitPrice = unitPrice;
        this.currency = currency;
        this.productCategories = productCategories;
        this.stock = stock;
        this.thumbnailBase64 = thumbnailBase64;
        this.sortOrder = sortOrder;
        this.otherSystemSKU = otherSystemSKU;
        this.isCategory = isCategory;
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public String getParentID() { return parentID; }
    public String getUnitPrice() { return unitPrice; }
    public String getThumbnailBase64() { return thumbnailBase64; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    /**
     * Returns the flag the caller passed; neither constructor checks it against the constructor
     * that was used.
     */
    public boolean isCategory() { return isCategory; }
}
