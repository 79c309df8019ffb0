/*
 * Builds the navigation actions that leave the account screen: one to registration carrying a
 * phone number, and argument-free ones to profile, support and shopping cart. Each factory returns
 * a NavDirections that pairs an action id with a Bundle of arguments for a NavController. The
 * Account fragment uses the registration one once the server answers DONE.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

import java.util.HashMap;

public class AccountDirections {
  /**
   * Private constructor, so the class is used only through its static factories.
   */
  private AccountDirections() {
  }

  @NonNull
  public static ActionAccountFragmentToRegister actionAccountFragmentToRegister(
      @NonNull String Phone) {
    return new ActionAccountFragmentToRegister(Phone);
  }

  @NonNull
  public static NavDirections actionAccountFragmentToProfile() {
    return new ActionOnlyNavDirections(R.id.action_accountFragment_to_profile);
  }

  @NonNull
  public static NavDirections actionToSupport() {
    return new ActionOnlyNavDirections(R.id.action_to_support);
  }

  @NonNull
  public static NavDirections actionToShoppingCart() {
    return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
  }

  /**
   * The only action here with arguments, kept in a raw map under the key "Phone", so the
   * constructor, the setter and both getters must spell that key identically.
   */
  public static class ActionAccountFragmentToRegister implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Rejects null at runtime because the annotation alone does not stop callers from passing it.
     */
    private ActionAccountFragmentToRegister(@NonNull String Phone) {
      if (Phone == null) {
        throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("Phone", Phone);
    }

    /**
     * Replaces the stored phone and returns this, so calls can be chained before navigating.
     */
    @NonNull
    public ActionAccountFragmentToRegister setPhone(@NonNull String Phone) {
      if (Phone == null) {
        throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("Phone", Phone);
      return this;
    }

    /**
     * Builds a new Bundle on each call; the phone is copied under "Phone" only if present, and the
     * constructor always puts it there.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("Phone")) {
        String Phone = (String) arguments.get("Phone");
        __result.putString("Phone", Phone);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_accountFragment_to_register;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPhone() {
      return (String) arguments.get("Phone");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAccountFragmentToRegister that = (ActionAccountFragmentToRegister) object;
      if (arguments.containsKey("Phone") != that.arguments.containsKey("Phone")) {
        return false;
      }
      if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With phone hash h and action id a the result is 31 × (31 + h) + a, so actions that are equal
     * by equals also hash alike.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAccountFragmentToRegister(actionId=" + getActionId() + "){"
          + "Phone=" + getPhone()
          + "}";
    }
  }
}
