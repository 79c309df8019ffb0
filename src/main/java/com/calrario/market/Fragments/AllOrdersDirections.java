/*
 * Builds the single navigation action from the order list to an order's details, carrying the
 * order number as a string argument. A NavController reads its action id and the Bundle from
 * getArguments to open the details screen.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

import java.util.HashMap;

public class AllOrdersDirections {
  private AllOrdersDirections() {
  }

  @NonNull
  public static ActionAllOrdersToOrderDetails actionAllOrdersToOrderDetails(
      @NonNull String OrderNumber) {
    return new ActionAllOrdersToOrderDetails(OrderNumber);
  }

  /**
   * Holds its only argument in a raw map under the key "OrderNumber"; the constructor, setter,
   * getters, equals and hashCode all look that key up by name.
   */
  public static class ActionAllOrdersToOrderDetails implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Throws on null, and so does the setter, so getOrderNumber, marked non-null, never returns
     * null.
     */
    private ActionAllOrdersToOrderDetails(@NonNull String OrderNumber) {
      if (OrderNumber == null) {
        throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("OrderNumber", OrderNumber);
    }

    /**
     * Overwrites the number and returns this for chaining.
     */
    @NonNull
    public ActionAllOrdersToOrderDetails setOrderNumber(@NonNull String OrderNumber) {
      if (OrderNumber == null) {
        throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("OrderNumber", OrderNumber);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so changes made to it do not flow back into the
      // action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("OrderNumber")) {
        String OrderNumber = (String) arguments.get("OrderNumber");
        __result.putString("OrderNumber", OrderNumber);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_allOrders_to_orderDetails;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderNumber() {
      return (String) arguments.get("OrderNumber");
    }

    /**
     * Equal only for the same class, the same presence of the key, equal order numbers compared
     * null-safely, and the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAllOrdersToOrderDetails that = (ActionAllOrdersToOrderDetails) object;
      if (arguments.containsKey("OrderNumber") != that.arguments.containsKey("OrderNumber")) {
        return false;
      }
      if (getOrderNumber() != null ? !getOrderNumber().equals(that.getOrderNumber()) : that.getOrderNumber() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With order-number hash h and action id a the result is 31 × (31 + h) + a; for h = 0 this is
     * 961 + a.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getOrderNumber() != null ? getOrderNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAllOrdersToOrderDetails(actionId=" + getActionId() + "){"
          + "OrderNumber=" + getOrderNumber()
          + "}";
    }
  }
}
