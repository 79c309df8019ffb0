/*
 * Typed navigation directions out of the profile destination. Most static factories return an
 * argument-free ActionOnlyNavDirections for a fixed action id. Two factories return nested classes
 * that carry a single required string argument. These classes store the argument in a map, copy it
 * into a Bundle in getArguments, and compare by argument value and action id. Profile uses
 * actionProfileFragmentToOrderDetails to pass an order number.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

import java.util.HashMap;

public class ProfileDirections {
    /**
     * The private constructor means the class is used only through its static factories.
     */
    private ProfileDirections() {
    }

    @NonNull
    public static NavDirections actionToShoppingCart() {
        return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
    }

    @NonNull
    public static ActionProfileFragmentToRegisterFragment actionProfileFragmentToRegisterFragment(
            @NonNull String Phone) {
        return new ActionProfileFragmentToRegisterFragment(Phone);
    }

    @NonNull
    public static NavDirections actionProfileFragmentToHomeFragment() {
        return new ActionOnlyNavDirections(R.id.action_profileFragment_to_homeFragment);
    }

    @NonNull
    public static ActionProfileFragmentToOrderDetails actionProfileFragmentToOrderDetails(
            @NonNull String OrderNumber) {
        return new ActionProfileFragmentToOrderDetails(OrderNumber);
    }

    @NonNull
    public static NavDirections actionProfileFragmentToAllOrders() {
        return new ActionOnlyNavDirections(R.id.action_profileFragment_to_allOrders);
    }

    @NonNull
    public static NavDirections actionProfileFragmentToProfileEdit() {
        return new ActionOnlyNavDirections(R.id.action_profileFragment_to_profileEdit);
    }

    @NonNull
    public static NavDirections actionToSupport() {
        return new ActionOnlyNavDirections(R.id.action_to_support);
    }

    /**
     * Carries the order number to the order-details action. Both the constructor and the setter
     * reject null, so the stored value is never null.
     */
    public static class ActionProfileFragmentToOrderDetails implements NavDirections {
        /**
         * The map is raw, which is why the members that read or write it suppress unchecked
         * warnings. Its key matches the Bundle key written in getArguments.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionProfileFragmentToOrderDetails(@NonNull String OrderNumber) {
            if (OrderNumber == null) {
                throw new IllegalArgumentException("Argument \"OrderNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("OrderNumber", OrderNumber);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionProfileFragmentToOrderDetails setOrderNumber(String OrderNumber) {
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
            Bundle __outBundle = new Bundle();
            // The key is always present, because construction already put it. The result is a
            // Bundle with one string entry.
            if (arguments.containsKey("OrderNumber")) {
                String OrderNumber = (String) arguments.get("OrderNumber");
                __outBundle.putString("OrderNumber", OrderNumber);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_profileFragment_to_orderDetails;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public String getOrderNumber() {
            return (String) arguments.get("OrderNumber");
        }

        @Override
        public boolean equals(Object other) {
            // Equality requires the same class, the same presence of the key, equal order numbers
            // (null matching null), and the same action id.
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            ActionProfileFragmentToOrderDetails that = (ActionProfileFragmentToOrderDetails) other;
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

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the string hash and the action id with the usual multiplier of 31, starting
            // from 1. Equal objects therefore get equal hashes, which keeps this consistent with
            // equals.
            result = 31 * result + (getOrderNumber() != null ? getOrderNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionProfileFragmentToOrderDetails(actionId=" + getActionId() + "){"
                    + "OrderNumber=" + getOrderNumber()
                    + "}";
        }
    }

    /**
     * Mirrors the order-details class, but stores the Phone argument under the "Phone" key and
     * targets the register action.
     */
    public static class ActionProfileFragmentToRegisterFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionProfileFragmentToRegisterFragment(@NonNull String Phone) {
            if (Phone == null) {
                throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Phone", Phone);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionProfileFragmentToRegisterFragment setPhone(String Phone) {
            // As in the constructor, null is refused, so the map always holds a non-null Phone.
            if (Phone == null) {
                throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Phone", Phone);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("Phone")) {
                String Phone = (String) arguments.get("Phone");
                __outBundle.putString("Phone", Phone);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_profileFragment_to_registerFragment;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public String getPhone() {
            return (String) arguments.get("Phone");
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            ActionProfileFragmentToRegisterFragment that = (ActionProfileFragmentToRegisterFragment) other;
            if (arguments.containsKey("Phone") != that.arguments.containsKey("Phone")) {
                return false;
            }
            // Compares the phone strings with null treated as equal to null, which matches the
            // null handling in hashCode.
            if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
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
            result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionProfileFragmentToRegisterFragment(actionId=" + getActionId() + "){"
                    + "Phone=" + getPhone()
                    + "}";
        }
    }
}
