/*
 * Holds the single optional isRefresh navigation argument of Ebooks in an untyped map and converts
 * it to and from a Bundle. A missing key is not an error: fromBundle stores false, toBundle writes
 * false, and the Builder may start with no entry.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EbooksArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private EbooksArgs() {
    }

    @SuppressWarnings("unchecked")
    private EbooksArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static EbooksArgs fromBundle(Bundle bundle) {
        EbooksArgs __result = new EbooksArgs();
        bundle.setClassLoader(EbooksArgs.class.getClassLoader());
        // A missing key defaults to false, so an instance returned by fromBundle always holds the
        // key.
        if (bundle.containsKey("isRefresh")) {
            boolean isRefresh;
            isRefresh = bundle.getBoolean("isRefresh");
            __result.arguments.put("isRefresh", isRefresh);
        } else {
            __result.arguments.put("isRefresh", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRefresh() {
        return (boolean) arguments.get("isRefresh");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("isRefresh")) {
            boolean isRefresh = (boolean) arguments.get("isRefresh");
            __result.putBoolean("isRefresh", isRefresh);
        } else {
            // Mirrors the fromBundle default, so the Bundle always carries isRefresh.
            __result.putBoolean("isRefresh", false);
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
        EbooksArgs that = (EbooksArgs) object;
        // Key presence is compared first, so an instance without the key differs from one that
        // holds false.
        if (arguments.containsKey("isRefresh") != that.arguments.containsKey("isRefresh")) {
            return false;
        }
        if (getIsRefresh() != that.getIsRefresh()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // true hashes to 31 * 1 + 1 = 32, and false hashes to 31.
        result = 31 * result + (getIsRefresh() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EbooksArgs{"
                + "isRefresh=" + getIsRefresh()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(EbooksArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Starts with no isRefresh entry; setIsRefresh adds it.
         */
        public Builder() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public EbooksArgs build() {
            EbooksArgs result = new EbooksArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setIsRefresh(boolean isRefresh) {
            this.arguments.put("isRefresh", isRefresh);
            return this;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsRefresh() {
            return (boolean) arguments.get("isRefresh");
        }
    }
}
