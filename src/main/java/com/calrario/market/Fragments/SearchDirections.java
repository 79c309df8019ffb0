/*
 * Lists the navigation actions that leave the search screen: two without arguments, to the
 * shopping cart and to support, and one to product details that carries a ProductCard.
 * ActionToProductDetails keeps the card in a map and writes it into the arguments Bundle when the
 * Navigation library asks for it.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.Models.ProductCard;
import com.calrario.market.R;

import java.io.Serializable;
import java.util.HashMap;

public class SearchDirections {
  private SearchDirections() {
  }

  @NonNull
  public static NavDirections actionToShoppingCart() {
    return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
  }

  @NonNull
  public static ActionToProductDetails actionToProductDetails(@NonNull ProductCard pDetails) {
    return new ActionToProductDetails(pDetails);
  }

  @NonNull
  public static NavDirections actionToSupport() {
    return new ActionOnlyNavDirections(R.id.action_to_support);
  }

  public static class ActionToProductDetails implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionToProductDetails(@NonNull ProductCard pDetails) {
      // Null cards are refused here and in setPDetails, so getPDetails always returns a card.
      if (pDetails == null) {
        throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pDetails", pDetails);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionToProductDetails setPDetails(@NonNull ProductCard pDetails) {
      if (pDetails == null) {
        throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pDetails", pDetails);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("pDetails")) {
        ProductCard pDetails = (ProductCard) arguments.get("pDetails");
        // The card is stored as Parcelable when ProductCard implements it, otherwise as
        // Serializable; a class with neither makes this call throw UnsupportedOperationException.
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

    @Override
    @IdRes
    public int getActionId() {
      // Every instance uses this same action id.
      return R.id.action_to_productDetails;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ProductCard getPDetails() {
      return (ProductCard) arguments.get("pDetails");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionToProductDetails that = (ActionToProductDetails) object;
      // Equal when the cards are equal by ProductCard.equals and the action ids match.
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
      // Hashes the card, then the action id, multiplying by 31 at each step.
      result = 31 * result + (getPDetails() != null ? getPDetails().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToProductDetails(actionId=" + getActionId() + "){"
          + "pDetails=" + getPDetails()
          + "}";
    }
  }
}
