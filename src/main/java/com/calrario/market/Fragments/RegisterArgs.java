/*
 * Holds the Register screen's navigation arguments: one required, non-null String under the key
 * Phone. fromBundle reads it from a Bundle and toBundle writes it back. Builder creates a new
 * instance or copies an existing one. Values sit in a raw HashMap keyed by argument name, and
 * equals, hashCode and toString depend only on Phone.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RegisterArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; Phone is the only key ever stored.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from fromBundle or Builder.
     */
    private RegisterArgs() {
    }

    @SuppressWarnings("unchecked")
    private RegisterArgs(@NonNull HashMap argumentsMap) {
        // Copies the entries, so later Builder changes do not reach a built instance.
        arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RegisterArgs fromBundle(@NonNull Bundle bundle) {
        RegisterArgs __result = new RegisterArgs();
        bundle.setClassLoader(RegisterArgs.class.getClassLoader());
        if (!bundle.containsKey("Phone")) {
            throw new IllegalArgumentException("Required argument \"Phone\" is missing and does not have an android:defaultValue");
        }
        // Presence and nullness are checked separately: a missing key and a key mapped to null
        // both throw, each with its own message.
        __result.arguments.put("Phone", bundle.getString("Phone"));
        if (__result.arguments.get("Phone") == null) {
            throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPhone() {
        return (String) arguments.get("Phone");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("Phone")) {
            String Phone = (String) arguments.get("Phone");
            __result.putString("Phone", Phone);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RegisterArgs that = (RegisterArgs) object;
        if (arguments.containsKey("Phone") != that.arguments.containsKey("Phone")) {
            return false;
        }
        if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts from 1 and adds 31 times that plus Phone's hash, so a null Phone contributes 0
        // and the result is 31.
        result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RegisterArgs{"
            + "Phone=" + getPhone()
            + "}";
    }


    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's entries, so changes made through this builder leave the original
         * unchanged.
         */
        public Builder(RegisterArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Null is rejected here and in setPhone, so a built instance never holds a null Phone.
         */
        public Builder(String Phone) {
            if (Phone == null) {
                throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Phone", Phone);
        }

        @NonNull
        public RegisterArgs build() {
            RegisterArgs result = new RegisterArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setPhone(@NonNull String Phone) {
            if (Phone == null) {
                throw new IllegalArgumentException("Argument \"Phone\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Phone", Phone);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getPhone() {
            return (String) arguments.get("Phone");
        }
    }
}
