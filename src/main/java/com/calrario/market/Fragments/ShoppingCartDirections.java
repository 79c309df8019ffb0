/*
 * Builds the navigation actions that leave the shopping cart screen, for use with the Navigation
 * component. Four factories return argument-free ActionOnlyNavDirections. The product-details
 * action carries one required ProductCard under the key "pDetails" and packs it into a Bundle when
 * navigation asks for its arguments.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.Models.ProductCard;
import com.calrario.market.R;

import java.io.Serializable;
import java.util.HashMap;

public class ShoppingCartDirections {
  /**
   * The private constructor leaves the static factories as the only entry points.
   */
  private ShoppingCartDirections() {
  }

  @NonNull
  public static ActionShoppingCartFragmentToProductDetails actionShoppingCartFragmentToProductDetails(
      @NonNull ProductCard pDetails) {
    // The returned action can still be changed through setPDetails before navigating.
    return new ActionShoppingCartFragmentToProductDetails(pDetails);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentSelf() {
    // These actions carry no arguments, so an action holding only its id is enough.
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_self);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentToAccountFragment() {
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_to_accountFragment);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentToHomeFragment() {
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_to_homeFragment);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentToScShippingFragment() {
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_to_sc_ShippingFragment);
  }

  public static class ActionShoppingCartFragmentToProductDetails implements NavDirections {
    /**
     * Holds argument values until getArguments copies them into a Bundle. Both the constructor and
     * the setter store "pDetails", so every instance has the key.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingCartFragmentToProductDetails(@NonNull ProductCard pDetails) {
      // @NonNull is not enforced at run time, so this check makes a null fail immediately with
      // IllegalArgumentException.
      if (pDetails == null) {
        throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pDetails", pDetails);
    }

    @NonNull
    public ActionShoppingCartFragmentToProductDetails setPDetails(
        @NonNull ProductCard pDetails) {
      if (pDetails == null) {
        throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pDetails", pDetails);
      // Returns this so that calls can be chained.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes made to it do not reach the stored
      // arguments.
      Bundle __result = new Bundle();
      if (arguments.containsKey("pDetails")) {
        ProductCard pDetails = (ProductCard) arguments.get("pDetails");
        // The choice depends on the declared class ProductCard, not on the instance. If that class
        // implements Parcelable, putParcelable is used. Otherwise, if it implements Serializable,
        // putSerializable is used. Otherwise UnsupportedOperationException is thrown.
        if (Parcelable.class.isAssignableFrom(ProductCard.class) || pDetails == null) {
          __result.putParcelable("pDetails", Parcelable.class.cast(pDetails));
        } else if (Serializable.class.isAssignableFrom(ProductCard.class)) {
          __result.putSerializable("pDetails", Serializable.class.cast(pDetails));
        } else {
          throw new UnsupportedOperationException(ProductCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ProductCard getPDetails() {
      return (ProductCard) arguments.get("pDetails");
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionShoppingCartFragmentToProductDetails that = (ActionShoppingCartFragmentToProductDetails) object;
      // Two actions are equal only when both or neither hold the key, their ProductCard values are
      // equal, and their action ids match.
      if (arguments.containsKey("pDetails") != that.arguments.containsKey("pDetails")) {
        return false;
      }
      if (getPDetails() != null ? !getPDetails().equals(that.getPDetails()) : that.getPDetails() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Matches equals. Starting from 1, the result becomes 31 plus the ProductCard hash (0 if
      // null), then 31 times that plus the action id. With a hash of 5 and an id of 10 the result
      // is 31*36+10 = 1126.
      result = 31 * result + (getPDetails() != null ? getPDetails().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShoppingCartFragmentToProductDetails(actionId=" + getActionId() + "){"
          + "pDetails=" + getPDetails()
          + "}";
    }

    @Override
    public int getActionId() {
      // A fixed id that equals, hashCode and toString all read.
      return R.id.action_shoppingCartFragment_to_productDetails;
    }
  }
}
