/*
 * Reads and writes the single required OrderNumber string that the order details screen receives
 * as a navigation argument. fromBundle validates an incoming Bundle, toBundle writes the value
 * back, and the nested Builder creates or copies an instance. Every entry point rejects a null
 * number.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OrderDetailsArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private OrderDetailsArgs() {
  }

  @SuppressWarnings("unchecked")
  private OrderDetailsArgs(HashMap argumentsMap) {
    // Copies the builder's entries, so later setter calls on the same builder do not change an
    // args object already built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static OrderDetailsArgs fromBundle(@NonNull Bundle bundle) {
    OrderDetailsArgs __result = new OrderDetailsArgs();
    // Setting the class loader before reading lets the bundle unpack values that need this app's
    // classes.
    bundle.setClassLoader(OrderDetailsArgs.class.getClassLoader());
    // There is no default, so a bundle without OrderNumber fails with IllegalArgumentException, as
    // does one holding a null string.
    if (bundle.containsKey("OrderNumber")) {
      String OrderNumber;
      OrderNumber = bundle.getString("OrderNumber");
      if (OrderNumber == null) {
        throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("OrderNumber", OrderNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"OrderNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getOrderNumber() {
    return (String) arguments.get("OrderNumber");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // The key is present for every instance built through fromBundle or Builder, so the output
    // always carries OrderNumber.
    if (arguments.containsKey("OrderNumber")) {
      String OrderNumber = (String) arguments.get("OrderNumber");
      __outBundle.putString("OrderNumber", OrderNumber);
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    OrderDetailsArgs that = (OrderDetailsArgs) object;
    if (arguments.containsKey("OrderNumber") != that.arguments.containsKey("OrderNumber")) {
        return false;
    }
    if (getOrderNumber() != null ? !getOrderNumber().equals(that.getOrderNumber()) : that.getOrderNumber() != null) {
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Equal order numbers give equal hashes (31 plus the string hash), which keeps hashCode
    // consistent with equals.
    result = 31 * result + (getOrderNumber() != null ? getOrderNumber().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderDetailsArgs{"
        + "OrderNumber=" + getOrderNumber()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull OrderDetailsArgs original) {
      // Copies the original's map, so edits made through this builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String OrderNumber) {
      if (OrderNumber == null) {
        throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("OrderNumber", OrderNumber);
    }

    @NonNull
    public OrderDetailsArgs build() {
      OrderDetailsArgs result = new OrderDetailsArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setOrderNumber(@NonNull String OrderNumber) {
      if (OrderNumber == null) {
        throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("OrderNumber", OrderNumber);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderNumber() {
      return (String) arguments.get("OrderNumber");
    }
  }
}
