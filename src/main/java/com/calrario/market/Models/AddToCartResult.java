package com.calrario.market.Models;

/**
 * Server answer to an add-to-basket request. The three flags are primitives, so a flag missing
 * from the JSON reads as false.
 */
public class AddToCartResult {
    private int CurrentBasketQuantity;
    private boolean Added;
    private boolean ExistsInCurrentBasket;
    private boolean TheEbookPurchasedBefore;
    private String ErrorMsg;

    public int getCurrentBasketQuantity() {
        return CurrentBasketQuantity;
    }

    public boolean getAdded() {
        return Added;
    }

    public boolean getExistsInCurrentBasket() {
        return ExistsInCurrentBasket;
    }

    public boolean getTheEbookPurchasedBefore() {
        return TheEbookPurchasedBefore;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }
}
