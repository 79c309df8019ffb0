/*
 * A mutable bean with the same contact and profile fields as User, but without the numeric id.
 * Here the email approval flag is a Boolean object rather than a primitive. Values pass in through
 * the constructor or setters and come back out unchanged.
 */
package com.calrario.market.Models;

public class UserInfo {

    private String Email;
    private String Phone;
    /**
     * A boxed Boolean, so it can be null. Assigning a null getEmailApproved() result to a
     * primitive boolean throws NullPointerException.
     */
    private Boolean EmailApproved;
    private String dateCreated;
    private String Name;
    private String Address;
    private String PostalCode;
    private String ErrorMsg;


    /**
     * Every field starts null, including EmailApproved.
     */
    public UserInfo() {
    }

    public UserInfo(String email, String phone, Boolean emailApproved,
                    String dateCreated, String name, String address,
                    String postalCode, String errorMsg) {
        Email = email;
        Phone = phone;
        EmailApproved = emailApproved;
        this.dateCreated = dateCreated;
        Name = name;
        Address = address;
        PostalCode = postalCode;
        ErrorMsg = errorMsg;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public Boolean getEmailApproved() {
        return EmailApproved;
    }

    public void setEmailApproved(Boolean emailApproved) {
        EmailApproved = emailApproved;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
