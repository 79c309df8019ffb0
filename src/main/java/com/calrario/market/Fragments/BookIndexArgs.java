/*
 * Holds the three navigation arguments of BookIndex (bookmark JSON, filename and product ID) in an
 * untyped map keyed by argument name, and converts them to and from a Bundle. fromBundle requires
 * all three keys and rejects null strings, so an instance it returns always carries every key. The
 * nested Builder either copies an existing instance or takes all three values at once, then lets
 * single values be replaced before build. The typed getters cast the map values back, and equals,
 * hashCode and toString are defined over the three values.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BookIndexArgs implements NavArgs {
    /**
     * Values are String for the two text arguments and a boxed Integer for productID; the getters
     * cast them back.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private BookIndexArgs() {
    }

    @SuppressWarnings("unchecked")
    private BookIndexArgs(HashMap argumentsMap) {
        // putAll copies the entries, so later changes to the builder's map do not reach this
        // instance.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static BookIndexArgs fromBundle(Bundle bundle) {
        BookIndexArgs __result = new BookIndexArgs();
        // Gives the Bundle this class's class loader before any key is read, so its contents are
        // unparcelled with it.
        bundle.setClassLoader(BookIndexArgs.class.getClassLoader());
        // Each argument is checked in turn: a missing key or a null string throws
        // IllegalArgumentException, and no instance is returned.
        if (bundle.containsKey("jsonBookmarkString")) {
            String jsonBookmarkString;
            jsonBookmarkString = bundle.getString("jsonBookmarkString");
            if (jsonBookmarkString == null) {
                throw new IllegalArgumentException("Argument \"jsonBookmarkString\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("jsonBookmarkString", jsonBookmarkString);
        } else {
            throw new IllegalArgumentException("Required argument \"jsonBookmarkString\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("filename")) {
            String filename;
            filename = bundle.getString("filename");
            if (filename == null) {
                throw new IllegalArgumentException("Argument \"filename\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("filename", filename);
        } else {
            throw new IllegalArgumentException("Required argument \"filename\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("productID")) {
            int productID;
            // An int cannot be null, so for productID only the key's presence is checked.
            productID = bundle.getInt("productID");
            __result.arguments.put("productID", productID);
        } else {
            throw new IllegalArgumentException("Required argument \"productID\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getJsonBookmarkString() {
        return (String) arguments.get("jsonBookmarkString");
    }

    @SuppressWarnings("unchecked")
    public String getFilename() {
        return (String) arguments.get("filename");
    }

    @SuppressWarnings("unchecked")
    public int getProductID() {
        return (int) arguments.get("productID");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes only the keys that are present, under the same names fromBundle reads, so
        // fromBundle(toBundle()) gives back an equal instance.
        if (arguments.containsKey("jsonBookmarkString")) {
            String jsonBookmarkString = (String) arguments.get("jsonBookmarkString");
            __result.putString("jsonBookmarkString", jsonBookmarkString);
        }
        if (arguments.containsKey("filename")) {
            String filename = (String) arguments.get("filename");
            __result.putString("filename", filename);
        }
        if (arguments.containsKey("productID")) {
            int productID = (int) arguments.get("productID");
            __result.putInt("productID", productID);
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
        BookIndexArgs that = (BookIndexArgs) object;
        // Key presence is compared before the values, so an instance missing a key never equals
        // one that holds it, even when both getters return null.
        if (arguments.containsKey("jsonBookmarkString") != that.arguments.containsKey("jsonBookmarkString")) {
            return false;
        }
        if (getJsonBookmarkString() != null ? !getJsonBookmarkString().equals(that.getJsonBookmarkString()) : that.getJsonBookmarkString() != null) {
            return false;
        }
        if (arguments.containsKey("filename") != that.arguments.containsKey("filename")) {
            return false;
        }
        if (getFilename() != null ? !getFilename().equals(that.getFilename()) : that.getFilename() != null) {
            return false;
        }
        if (arguments.containsKey("productID") != that.arguments.containsKey("productID")) {
            return false;
        }
        // productID is compared as a plain int after unboxing.
        if (getProductID() != that.getProductID()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Standard 31-multiplier combination in which null strings contribute 0. With both strings
        // fixed, raising productID by 1 raises the hash by exactly 1, because it is added last
        // without a multiplier.
        result = 31 * result + (getJsonBookmarkString() != null ? getJsonBookmarkString().hashCode() : 0);
        result = 31 * result + (getFilename() != null ? getFilename().hashCode() : 0);
        result = 31 * result + getProductID();
        return result;
    }

    @Override
    public String toString() {
        return "BookIndexArgs{"
                + "jsonBookmarkString=" + getJsonBookmarkString()
                + ", filename=" + getFilename()
                + ", productID=" + getProductID()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the map of an existing instance, so single values can be replaced without
         * touching that instance.
         */
        public Builder(BookIndexArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(String jsonBookmarkString, String filename, int productID) {
            if (jsonBookmarkString == null) {
                throw new IllegalArgumentException("Argument \"jsonBookmarkString\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("jsonBookmarkString", jsonBookmarkString);
            if (filename == null) {
                throw new IllegalArgumentException("Argument \"filename\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filename", filename);
            this.arguments.put("productID", productID);
        }

        @NonNull
        public BookIndexArgs build() {
            // Each build call yields a new instance holding its own copy of the current entries.
            BookIndexArgs result = new BookIndexArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setJsonBookmarkString(@NonNull String jsonBookmarkString) {
            if (jsonBookmarkString == null) {
                throw new IllegalArgumentException("Argument \"jsonBookmarkString\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("jsonBookmarkString", jsonBookmarkString);
            return this;
        }

        @NonNull
        public Builder setFilename(@NonNull String filename) {
            if (filename == null) {
                throw new IllegalArgumentException("Argument \"filename\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filename", filename);
            return this;
        }

        @NonNull
        public Builder setProductID(int productID) {
            this.arguments.put("productID", productID);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getJsonBookmarkString() {
            return (String) arguments.get("jsonBookmarkString");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getFilename() {
            return (String) arguments.get("filename");
        }

        @SuppressWarnings("unchecked")
        public int getProductID() {
            return (int) arguments.get("productID");
        }
    }
}
