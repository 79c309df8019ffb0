/*
 * A mutable bean for one shipment option: id, Title, Sort position, Active flag, integer BaseCost
 * and an error message. The constructor or the setters fill it without any checks.
 */
package com.calrario.market.Models;

public class sc_ShipmentType {
    private int id;
    private String Title;
    /**
     * A plain int. Nothing in this class orders instances by it or keeps values unique.
     */
    private int Sort;
    private boolean Active;
    /**
     * Stored as given, with no minimum, no non-negative rule and no unit applied here.
     */
    private int BaseCost;
    private String ErrorMsg;



    public sc_ShipmentType() {
    }

    public sc_ShipmentType(int id, String title, int sort, boolean active,
                           int baseCost, String errorMsg) {
        this.id = id;
        Title = title;
        Sort = sort;
        Active = active;
        BaseCost = baseCost;
        ErrorMsg = errorMsg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public int getBaseCost() {
        return BaseCost;
    }

    public void setBaseCost(int baseCost) {
        BaseCost = baseCost;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
