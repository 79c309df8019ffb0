/*
 * Builds the navigation actions that leave the home screen: each static factory returns a
 * NavDirections object whose action id picks the destination and whose getArguments bundle carries
 * that destination's parameters. The shopping-cart and support actions carry no arguments, so they
 * reuse ActionOnlyNavDirections. The product-details and search actions are nested classes that
 * keep their values in a private map and turn them into a Bundle only when the navigation
 * controller asks. Their setters return the same object, so calls can be chained before the object
 * is passed to navigate.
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

public class HomeDirections {
  private HomeDirections() {
  }

  /**
   * The product card is required up front because the details destination has no default for it; a
   * null here is rejected by the nested constructor with IllegalArgumentException.
   */
  @NonNull
  public static ActionHomeFragmentToProductDetails actionHomeFragmentToProductDetails(
      @NonNull ProductCard pDetails) {
    return new ActionHomeFragmentToProductDetails(pDetails);
  }

  @NonNull
  public static NavDirections actionToShoppingCart() {
    return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
  }

  /**
   * Starts with no search values set; getArguments fills in defaults for whatever the chained
   * setters leave out.
   */
  @NonNull
  public static ActionHomeFragmentToSearchFragment actionHomeFragmentToSearchFragment() {
    return new ActionHomeFragmentToSearchFragment();
  }

  @NonNull
  public static NavDirections actionToSupport() {
    return new ActionOnlyNavDirections(R.id.action_to_support);
  }

  public static class ActionHomeFragmentToProductDetails implements NavDirections {
    /**
     * Holds only the pDetails entry; the card is kept as an object here and converted to Bundle
     * form in getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToProductDetails(@NonNull ProductCard pDetails) {
      if (pDetails == null) {
        throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pDetails", pDetails);
    }

    @NonNull
    public ActionHomeFragmentToProductDetails setPDetails(@NonNull ProductCard pDetails) {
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
      Bundle __outBundle = new Bundle();
      // The type checks are made against the ProductCard class, not the instance, so which branch
      // runs is fixed by whether ProductCard implements Parcelable or Serializable. If it
      // implements neither, every call fails with UnsupportedOperationException at navigation time
      // rather than at construction.
      if (arguments.containsKey("pDetails")) {
        ProductCard pDetails = (ProductCard) arguments.get("pDetails");
        if (Parcelable.class.isAssignableFrom(ProductCard.class) || pDetails == null) {
          __outBundle.putParcelable("pDetails", Parcelable.class.cast(pDetails));
        } else if (Serializable.class.isAssignableFrom(ProductCard.class)) {
          __outBundle.putSerializable("pDetails", Serializable.class.cast(pDetails));
        } else {
          throw new UnsupportedOperationException(ProductCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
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
      @SuppressWarnings("unchecked")
      ActionHomeFragmentToProductDetails that = (ActionHomeFragmentToProductDetails) object;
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
      // Combines the card hash and the action id with the 31 multiplier: for a card hash h and
      // action id a, the result is 31 * (31 + h) + a.
      result = 31 * result + (getPDetails() != null ? getPDetails().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToProductDetails(actionId=" + getActionId() + "){"
          + "pDetails=" + getPDetails()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_productDetails;
    }
  }

  public static class ActionHomeFragmentToSearchFragment implements NavDirections {
    /**
     * Holds only the values the caller set; an absent key means the default is used when the
     * bundle is built.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToSearchFragment() {
    }

    @NonNull
    public ActionHomeFragmentToSearchFragment setHasDefaultSearchTask(boolean hasDefaultSearchTask) {
      this.arguments.put("hasDefaultSearchTask", hasDefaultSearchTask);
      return this;
    }

    @NonNull
    public ActionHomeFragmentToSearchFragment setSearchKey(@NonNull String searchKey) {
      this.arguments.put("searchKey", searchKey);
      return this;
    }

    @NonNull
    public ActionHomeFragmentToSearchFragment setJustEbook(boolean justEbook) {
      this.arguments.put("justEbook", justEbook);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Every key is always written to the bundle, using the stored value when present and a
      // default otherwise: false for both flags and a single space for searchKey. For example,
      // calling only setJustEbook(true) yields hasDefaultSearchTask=false, searchKey=" " and
      // justEbook=true.
      if (arguments.containsKey("hasDefaultSearchTask")) {
        boolean hasDefaultSearchTask = (boolean) arguments.get("hasDefaultSearchTask");
        __outBundle.putBoolean("hasDefaultSearchTask", hasDefaultSearchTask);
      } else {
        __outBundle.putBoolean("hasDefaultSearchTask", false);
      }
      if (arguments.containsKey("searchKey")) {
        String searchKey = (String) arguments.get("searchKey");
        __outBundle.putString("searchKey", searchKey);
      } else {
        __outBundle.putString("searchKey", " ");
      }
      if (arguments.containsKey("justEbook")) {
        boolean justEbook = (boolean) arguments.get("justEbook");
        __outBundle.putBoolean("justEbook", justEbook);
      } else {
        __outBundle.putBoolean("justEbook", false);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    public boolean getHasDefaultSearchTask() {
      // Reads false when the flag was never set, matching the default that getArguments writes.
      return arguments.containsKey("hasDefaultSearchTask") && (boolean) arguments.get("hasDefaultSearchTask");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSearchKey() {
      // Returns null when setSearchKey was never called, whereas getArguments writes a single
      // space in that case.
      return (String) arguments.get("searchKey");
    }

    @SuppressWarnings("unchecked")
    public boolean getJustEbook() {
      return arguments.containsKey("justEbook") && (boolean) arguments.get("justEbook");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      @SuppressWarnings("unchecked")
      ActionHomeFragmentToSearchFragment that = (ActionHomeFragmentToSearchFragment) object;
      // Equality checks whether each key was set, not just the effective value. So an action with
      // justEbook explicitly set to false does not equal a fresh one, even though both produce the
      // same bundle and the same hashCode.
      if (arguments.containsKey("hasDefaultSearchTask") != that.arguments.containsKey("hasDefaultSearchTask")) {
          return false;
      }
      if (getHasDefaultSearchTask() != that.getHasDefaultSearchTask()) {
          return false;
      }
      if (arguments.containsKey("searchKey") != that.arguments.containsKey("searchKey")) {
          return false;
      }
      if (getSearchKey() != null ? !getSearchKey().equals(that.getSearchKey()) : that.getSearchKey() != null) {
          return false;
      }
      if (arguments.containsKey("justEbook") != that.arguments.containsKey("justEbook")) {
          return false;
      }
      if (getJustEbook() != that.getJustEbook()) {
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
      // Booleans contribute 1 or 0 and a missing search key contributes 0, so an unset value and
      // an explicit false hash alike.
      result = 31 * result + (getHasDefaultSearchTask() ? 1 : 0);
      result = 31 * result + (getSearchKey() != null ? getSearchKey().hashCode() : 0);
      result = 31 * result + (getJustEbook() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToSearchFragment(actionId=" + getActionId() + "){"
          + "hasDefaultSearchTask=" + getHasDefaultSearchTask()
          + ", searchKey=" + getSearchKey()
          + ", justEbook=" + getJustEbook()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_searchFragment;
    }
  }
}
