package com.calrario.market.Models;

/**
 * One line of an order, with the order's own details (those of Order) repeated on every line.
 * Prices are numeric strings. Ebook and Quantity are boxed and stay null when the JSON lacks them.
 */
public class OrderDetailsModel extends Order {
    private int ProductID;
    private String Title;
    private String Writer;
    private String Image_url;
    private String PrintBook_price;
    private String PriceAfterDiscount;
    private String eBook_price;
    private boolean HasDiscount;
    private Boolean Ebook;
    private Integer Quantity;
    private int TotalWeight;
    private String ShipmentTitle;
    private String Address;
    private String Zipcode;
    private String RecieverName;

    public int getProductID() {
        return ProductID;
    }

    public String getTitle() {
        return Title;
    }

    public String getWriter() {
        return Writer;
    }

    public String getImage_url() {
        return Image_url;
    }

    public void setImage_url(String image_url) {
        Image_url = image_url;
    }

    public String getPrintBook_price() {
        return PrintBook_price;
    }

    public String getPriceAfterDiscount() {
        return PriceAfterDiscount;
    }

    public String geteBook_price() {
        return eBook_price;
    }

    public boolean getHasDiscount() {
        return HasDiscount;
    }

    public Boolean getEbook() {
        return Ebook;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public int getTotalWeight() {
        return TotalWeight;
    }

    public String getShipmentTitle() {
        return ShipmentTitle;
    }

    public String getAddress() {
        return Address;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public String getRecieverName() {
        return RecieverName;
    }
}
