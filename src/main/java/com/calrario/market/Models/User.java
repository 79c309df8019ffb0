/*
 * A plain mutable bean for one user account. It holds a numeric id, phone, email with an approval
 * flag, name, creation date as text, address, postal code and an error message string. Values come
 * in through the full constructor or the setters and go out unchanged through the getters.
 */
package com.calrario.market.Models;

public class User {
    private int id;
    private String Phone;
    private String Email;
    private boolean EmailApproved;
    private String Name;
    /**
     * Held as a String, so no date format is parsed or checked here.
     */
    private String DateCreated;
    private String Address;
    private String PostalCode;
    /**
     * Set only by the constructor and setErrorMsg. It stays null after the no-argument
     * constructor.
     */
    private String ErrorMsg;

    /**
     * Leaves id at 0, EmailApproved false and every String null.
     */
    public User() {
    }

    public User(int id, String phone, String email,
                boolean emailApproved, String name, String dateCreated,
                String address, String postalCode, String errorMsg) {
        this.id = id;
        Phone = phone;
        Email = email;
        EmailApproved = emailApproved;
        Name = name;
        DateCreated = dateCreated;
        Address = address;
        PostalCode = postalCode;
        ErrorMsg = errorMsg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public boolean isEmailApproved() {
        return EmailApproved;
    }

    public void setEmailApproved(boolean emailApproved) {
        EmailApproved = emailApproved;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String dateCreated) {
        DateCreated = dateCreated;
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
