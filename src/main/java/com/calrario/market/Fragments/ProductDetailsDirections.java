/*
 * Supplies the navigation action from the product page to the shopping cart; it carries no
 * arguments, and the private constructor leaves it with static access only.
 */
package com.calrario.market.Fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

public class ProductDetailsDirections {
    private ProductDetailsDirections() {
    }

    @NonNull
    public static NavDirections actionToShoppingCart() {
        return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
    }
}
