/*
 * Navigation helper with one factory, which returns directions firing the action_to_shoppingCart
 * action with no arguments.
 */
package com.calrario.market.Fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

public class sc_ShippingFragmentDirections {
    private sc_ShippingFragmentDirections() {
    }

    public static NavDirections actionToShoppingCart() {
        return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
    }
}
