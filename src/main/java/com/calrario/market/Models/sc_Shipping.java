/*
 * A mutable bean for a delivery destination: Address, Postalcode, RecieverName and an error
 * message. All four are strings, stored and returned unchanged.
 */
package com.calrario.market.Models;

public class sc_Shipping {
    private String Address;
    /**
     * Free text, so leading zeros survive and no format is checked.
     */
    private String Postalcode;
    private String RecieverName;
    private String ErrorMsg;

    /**
     * All four fields start null.
     */
    public sc_Shipping() {
    }

    public sc_Shipping(String address, String postalcode,
                       String recieverName, String errorMsg) {
        Address = address;
        Postalcode = postalcode;
        RecieverName = recieverName;
        ErrorMsg = errorMsg;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPostalcode() {
        return Postalcode;
    }

    public void setPostalcode(String postalcode) {
        Postalcode = postalcode;
    }

    public String getRecieverName() {
        return RecieverName;
    }

    public void setRecieverName(String recieverName) {
        RecieverName = recieverName;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
