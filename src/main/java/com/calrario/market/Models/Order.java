package com.calrario.market.Models;

/**
 * One order of the user's order list. The date is plain text and the paid price a whole number.
 */
public class Order {
    private String OrderNumber;
    private boolean Approved;
    private String PostTrackingCode;
    private String DateOrdered;
    private int PayedPrice;
    private String ErrorMsg;

    public String getOrderNumber() {
        return OrderNumber;
    }

    public boolean getApproved() {
        return Approved;
    }

    public String getPostTrackingCode() {
        return PostTrackingCode;
    }

    public String getDateOrdered() {
        return DateOrdered;
    }

    public int getPayedPrice() {
        return PayedPrice;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }
}
