/*
 * Holds the full detail record of one product as a plain mutable bean. The record covers text data
 * (bookName, ISBN, writer, translator, publisher, year, edition, About, Index), the printNo and
 * pagesCount counts, Pprice and Eprice with the IsPavailable and IsEavailable flags, weight, the
 * is_twoColor flag, and offPrice with the isInOff flag. It has no logic. The twenty-argument
 * constructor or the setters fill it, and the getters hand the values back unchanged.
 */
package com.calrario.market.Models;

public class ProductDetailsModel {


    private int productID;
    private String bookName;
    private String ISBN;
    private String writer;
    private String translator;
    private String publisher;
    /**
     * Kept as a String rather than a number, so any text given is stored as is and no range is
     * checked.
     */
    private String PublicationYear;
    private String edition;
    private int printNo;
    private int pagesCount;
    /**
     * Pprice and Eprice are independent ints. Nothing here checks that they are non-negative or
     * compares them with offPrice.
     */
    private int Pprice;
    private int Eprice;
    private boolean IsPavailable;
    private boolean IsEavailable;
    private int weight;
    private boolean is_twoColor;
    /**
     * Not computed from isInOff or from either price. Setting isInOff to true leaves offPrice at
     * whatever it already held, which is 0 for a new object.
     */
    private int offPrice;
    private boolean isInOff;
    private String About;
    private String Index;



    /**
     * Leaves every int at 0, every boolean false and every String null until the setters run.
     */
    public ProductDetailsModel() {
    }

    /**
     * Parameters map one to one, in declared order, onto the fields. publicationYear, pprice,
     * eprice, isPavailable, isEavailable, about and index land in the capitalised fields of the
     * same names.
     */
    public ProductDetailsModel(int productID, String bookName, String ISBN, String writer, String translator, String publisher, String publicationYear, String edition, int printNo, int pagesCount, int pprice, int eprice, boolean isPavailable, boolean isEavailable, int weight, boolean is_twoColor, int offPrice, boolean isInOff, String about, String index) {
        this.productID = productID;
        this.bookName = bookName;
        this.ISBN = ISBN;
        this.writer = writer;
        this.translator = translator;
        this.publisher = publisher;
        PublicationYear = publicationYear;
        this.edition = edition;
        this.printNo = printNo;
        this.pagesCount = pagesCount;
        Pprice = pprice;
        Eprice = eprice;
        IsPavailable = isPavailable;
        IsEavailable = isEavailable;
        this.weight = weight;
        this.is_twoColor = is_twoColor;
        this.offPrice = offPrice;
        this.isInOff = isInOff;
        About = about;
        Index = index;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublicationYear() {
        return PublicationYear;
    }

    public void setPublicationYear(String publicationYear) {
        PublicationYear = publicationYear;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public int getPrintNo() {
        return printNo;
    }

    public void setPrintNo(int printNo) {
        this.printNo = printNo;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public int getPprice() {
        return Pprice;
    }

    public void setPprice(int pprice) {
        Pprice = pprice;
    }

    public int getEprice() {
        return Eprice;
    }

    public void setEprice(int eprice) {
        Eprice = eprice;
    }

    /**
     * isPavailable/setPavailable and isEavailable/setEavailable read and write the capitalised
     * IsPavailable and IsEavailable fields.
     */
    public boolean isPavailable() {
        return IsPavailable;
    }

    public void setPavailable(boolean ispavailable) {
        IsPavailable = ispavailable;
    }

    public boolean isEavailable() {
        return IsEavailable;
    }

    public void setEavailable(boolean iseavailable) {
        IsEavailable = iseavailable;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isIs_twoColor() {
        return is_twoColor;
    }

    public void setIs_twoColor(boolean is_twoColor) {
        this.is_twoColor = is_twoColor;
    }

    public int getOffPrice() {
        return offPrice;
    }

    public void setOffPrice(int offPrice) {
        this.offPrice = offPrice;
    }

    /**
     * The method shares the name isInOff with the field it returns. Java allows this because one
     * is a method and the other a field.
     */
    public boolean isInOff() {
        return isInOff;
    }

    public void setInOff(boolean inOff) {
        isInOff = inOff;
    }

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }
}
