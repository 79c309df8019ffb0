/*
 * Carries one ebook record both as the server's reply object and as a Room entity. Every field has
 * a getter and a setter, which Room uses to write a row and to fill a new object when reading one
 * back.
 */
package com.calrario.market.Models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A purchased ebook, as sent by the server and kept in the EbookData table, one row per
 * productID. SerialNumber and scode together give the key of the ebook's encrypted chapters.
 */
@Entity
public class EbookData {
    @PrimaryKey
    private int productID;
    @NonNull
    private String SerialNumber;
    @NonNull
    private String scode;
    private String IMEI;
    @NonNull
    private String Title;
    private String File_IMG;
    private String ErrorMsg;

    /**
     * Room needs this no-argument constructor to create the object before calling the setters.
     */
    public EbookData() {
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    @NonNull
    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(@NonNull String serialNumber) {
        SerialNumber = serialNumber;
    }

    @NonNull
    public String getScode() {
        return scode;
    }

    public void setScode(@NonNull String scode) {
        this.scode = scode;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    @NonNull
    public String getTitle() {
        return Title;
    }

    public void setTitle(@NonNull String title) {
        Title = title;
    }

    public String getFile_IMG() {
        return File_IMG;
    }

    public void setFile_IMG(String file_IMG) {
        File_IMG = file_IMG;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
