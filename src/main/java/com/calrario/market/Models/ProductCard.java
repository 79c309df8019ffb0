/*
 * Holds the summary data for one product card (titles, thumbnail link, prices, flags, product and
 * seller ids) and lets it pass between Android components as a Parcelable. writeToParcel flattens
 * the eleven fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order. Each boolean travels as a single byte. Outside parceling, instances
 * come from the full constructor or from the no-argument constructor plus setters.
 */
package com.calrario.market.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCard implements Parcelable {
    private String productShortTitle;
    private String writerShortTitle;
    private String imageThumbnail_url;
    private boolean hasEbook;
    private boolean hasDiscount;
    private int price;
    /**
     * Stored separately from price and hasDiscount. Nothing in this class derives it from price or
     * ties it to the hasDiscount flag.
     */
    private int priceAfterDiscount;
    private int productID;
    private boolean isPavailable;
    private boolean isEavailable;
    private int SellerID;

    public ProductCard() { }


    /**
     * Sets every field directly, with no checks. The parameter hasdiscount feeds hasDiscount and
     * sellerID feeds SellerID.
     */
    public ProductCard(String productShortTitle, String writerShortTitle, String imageThumbnail_url,
                       boolean hasEbook, boolean hasdiscount, int price, int priceAfterDiscount, int productID,
                       boolean isPavailable, boolean isEavailable, int sellerID) {
        this.productShortTitle = productShortTitle;
        this.writerShortTitle = writerShortTitle;
        this.imageThumbnail_url = imageThumbnail_url;
        this.hasEbook = hasEbook;
        hasDiscount = hasdiscount;
        this.price = price;
        this.priceAfterDiscount = priceAfterDiscount;
        this.productID = productID;
        this.isPavailable = isPavailable;
        this.isEavailable = isEavailable;
        SellerID = sellerID;
    }


    //reading orders and values
    protected ProductCard(Parcel in) {
        productShortTitle = in.readString();
        writerShortTitle = in.readString();
        imageThumbnail_url = in.readString();
        // Each boolean is rebuilt from one byte: a written 1 becomes true and a 0 becomes false.
        hasEbook = in.readByte() != 0;
        hasDiscount = in.readByte() != 0;
        price = in.readInt();
        priceAfterDiscount = in.readInt();
        productID = in.readInt();
        isPavailable = in.readByte() != 0;
        isEavailable = in.readByte() != 0;
        SellerID = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild ProductCard objects and arrays from a
     * Parcel. Without it, unparceling this class fails.
     */
    public static final Parcelable.Creator<ProductCard> CREATOR = new Parcelable.Creator<ProductCard>() {
        @Override
        public ProductCard createFromParcel(Parcel in) {
            return new ProductCard(in);
        }

        @Override
        public ProductCard[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ProductCard[size];
        }
    };

    //writting orders and values
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productShortTitle);
        dest.writeString(this.writerShortTitle);
        dest.writeString(this.imageThumbnail_url);
        // A boolean is written as a byte, 1 for true and 0 for false, matching the != 0 test on
        // the read side.
        dest.writeByte((byte)(this.hasEbook ? 1 : 0));
        dest.writeByte((byte)(this.hasDiscount ? 1 : 0));
        dest.writeInt(this.price);
        dest.writeInt(this.priceAfterDiscount);
        dest.writeInt(productID);
        dest.writeByte((byte) (isPavailable ? 1 : 0));
        dest.writeByte((byte) (isEavailable ? 1 : 0));
        dest.writeInt(SellerID);

    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors. That matches what writeToParcel
        // does, since it writes only strings, ints and bytes.
        return 0;
    }


    public String getProductShortTitle() { return productShortTitle; }

    public void setProductShortTitle(String productShortTitle) { this.productShortTitle = productShortTitle; }

    public String getWriterShortTitle() { return writerShortTitle; }

    public void setWriterShortTitle(String writerShortTitle) { this.writerShortTitle = writerShortTitle; }

    public String getImageThumbnail_url() { return imageThumbnail_url; }

    public void setImageThumbnail_url(String image_url) { this.imageThumbnail_url = image_url; }

    public boolean isHasEbook() { return hasEbook; }

    public void setHasEbook(boolean hasEbook) { this.hasEbook = hasEbook; }

    public boolean isHasDiscount() { return hasDiscount; }

    public void setHasDiscount(boolean hasDiscount) { this.hasDiscount = hasDiscount; }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceAfterDiscount() { return priceAfterDiscount; }

    public void setPriceAfterDiscount(int priceAfterDiscount) { this.priceAfterDiscount = priceAfterDiscount; }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public boolean isPavailable() {
        return isPavailable;
    }

    public void setPavailable(boolean pavailable) {
        isPavailable = pavailable;
    }

    public boolean isEavailable() {
        return isEavailable;
    }

    public void setEavailable(boolean eavailable) {
        isEavailable = eavailable;
    }

    public int getSellerID() {
        return SellerID;
    }

    public void setSellerID(int sellerID) {
        SellerID = sellerID;
    }
}
