/*
 * A mutable bean for one product entry. It holds the id, image link, title, writer, translator,
 * prices and quantity as strings, the Boolean flags isEbook, isInOff and isPAvailable, and an
 * error message. Prices and quantity are text, so any parsing or arithmetic on them happens
 * outside this class. The twelve-argument constructor fills every field except isPAvailable, which
 * only setPAvailable sets.
 */
package com.calrario.market.Models;

public class sc_Product {

    private int productID;
    private String image_url;
    private String title;
    private String writer;
    private String translator;
    /**
     * Prices are Strings, so a value such as "12000" has to be parsed by whoever reads it. Nothing
     * here rejects non-numeric text or null.
     */
    private String printBook_price;
    private String eBook_price;
    private String priceAfterDiscount;
    /**
     * Also text, so a count such as "3" is stored as a String and never checked to be a positive
     * whole number.
     */
    private String quantity;
    /**
     * The three flags are boxed Booleans and can be null. Unboxing a null one into a boolean
     * throws NullPointerException.
     */
    private Boolean isEbook;
    private Boolean isInOff;
    private String ErrorMsg;
    /**
     * Not among the constructor parameters, so after either constructor it is null until
     * setPAvailable runs.
     */
    private Boolean isPAvailable;

    public sc_Product() {
    }

    /**
     * Assigns the twelve values as given, with no parsing and no null checks.
     */
    public sc_Product(int productID, String image_url, String title,
                      String writer, String translator, String printBook_price,
                      String eBook_price, String priceAfterDiscount, String quantity,
                      Boolean isEbook, Boolean isInOff, String errorMsg) {
        this.productID = productID;
        this.image_url = image_url;
        this.title = title;
        this.writer = writer;
        this.translator = translator;
        this.printBook_price = printBook_price;
        this.eBook_price = eBook_price;
        this.priceAfterDiscount = priceAfterDiscount;
        this.quantity = quantity;
        this.isEbook = isEbook;
        this.isInOff = isInOff;
        this.ErrorMsg = errorMsg;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getPrintBook_price() {
        return printBook_price;
    }

    public void setPrintBook_price(String printBook_price) {
        this.printBook_price = printBook_price;
    }

    public String geteBook_price() {
        return eBook_price;
    }

    public void seteBook_price(String eBook_price) {
        this.eBook_price = eBook_price;
    }

    public String getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(String priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * getEbook/setEbook and getInOff/setInOff read and write isEbook and isInOff, with the is
     * prefix dropped from the accessor names.
     */
    public Boolean getEbook() {
        return isEbook;
    }

    public void setEbook(Boolean ebook) {
        isEbook = ebook;
    }

    public Boolean getInOff() {
        return isInOff;
    }

    public void setInOff(Boolean inOff) {
        isInOff = inOff;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public Boolean getPAvailable() {
        return isPAvailable;
    }

    public void setPAvailable(Boolean PAvailable) {
        isPAvailable = PAvailable;
    }


}
