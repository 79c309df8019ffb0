/*
 * Carries the one required navigation argument, a ProductCard under the key "pDetails", between a
 * Bundle and typed access. fromBundle reads and checks it, toBundle writes it back as a Parcelable
 * when ProductCard is one and as a Serializable otherwise, and the nested Builder assembles an
 * instance in code. Each instance holds its own copy of the map, so changing a Builder after build
 * leaves the built args as they were. equals and hashCode look only at this card.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.calrario.market.Models.ProductCard;

import java.io.Serializable;
import java.util.HashMap;

public class ProductDetailsArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; "pDetails" is the only key any method here reads or writes.
     */
    private final HashMap arguments;

    private ProductDetailsArgs() {
        arguments = new HashMap();
    }

    /**
     * Copies the given map so the instance does not share it with the Builder that made it.
     */
    private ProductDetailsArgs(HashMap map) {
        this.arguments = new HashMap();
        this.arguments.putAll(map);
    }
    @NonNull
    @SuppressWarnings("unchecked")
    public static ProductDetailsArgs fromBundle(@NonNull Bundle bundle) {
        ProductDetailsArgs args = new ProductDetailsArgs();
        // Setting the class loader lets the Bundle rebuild the ProductCard from its stored form.
        bundle.setClassLoader(ProductDetailsArgs.class.getClassLoader());
        if (bundle.containsKey("pDetails")) {
            // The type check runs only when the key is present and throws
            // UnsupportedOperationException if ProductCard is neither Parcelable nor Serializable.
            if (!Parcelable.class.isAssignableFrom(ProductCard.class) && !Serializable.class.isAssignableFrom(ProductCard.class)) {
                throw new UnsupportedOperationException(ProductCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            } else {
                ProductCard card = (ProductCard)bundle.get("pDetails");
                if (card == null) {
                    throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
                } else {
                    args.arguments.put("pDetails", card);
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"pDetails\" is missing and does not have an android:defaultValue");
        }
        return args;
    } @SuppressWarnings("unchecked")
    @NonNull
    public ProductCard getPDetails() {
        return (ProductCard)this.arguments.get("pDetails");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("pDetails")) {
            ProductCard card = (ProductCard)this.arguments.get("pDetails");
            // A null card takes the Parcelable branch, since casting null succeeds for either
            // type.
            if (Parcelable.class.isAssignableFrom(ProductCard.class) || card == null) {
                bundle.putParcelable("pDetails", Parcelable.class.cast(card));
            } else {
                if (!Serializable.class.isAssignableFrom(ProductCard.class)) {
                    throw new UnsupportedOperationException(ProductCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }

                bundle.putSerializable("pDetails", Serializable.class.cast(card));
            }
        }

        return bundle;
    }
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ProductDetailsArgs other = (ProductDetailsArgs)o;
            // The key must be present on both or on neither before the cards are compared by
            // equals.
            if (this.arguments.containsKey("pDetails") != other.arguments.containsKey("pDetails")) {
                return false;
            } else {
                return this.getPDetails() == null ? other.getPDetails() == null : this.getPDetails().equals(other.getPDetails());
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getPDetails() != null ? this.getPDetails().hashCode() : 0);
        return result;
    }
    @NonNull
    public String toString() {
        return "ProductDetailsArgs{pDetails=" + this.getPDetails() + "}";
    }
    public static class Builder {
        private final HashMap arguments;

        /**
         * Copies the original's map so edits through this Builder leave the original unchanged.
         */
        public Builder(ProductDetailsArgs original) {
            this.arguments = new HashMap();
            this.arguments.putAll(original.arguments);
        }
        @SuppressWarnings("unchecked")
        public Builder(@NonNull ProductCard pDetails) {
            this.arguments = new HashMap();
            if (pDetails == null) {
                throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("pDetails", pDetails);
            }
        }

        @NonNull
        public ProductDetailsArgs build() {
            ProductDetailsArgs result = new ProductDetailsArgs(this.arguments);
            return result;
        }
        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setPDetails(@NonNull ProductCard pDetails) {
            if (pDetails == null) {
                throw new IllegalArgumentException("Argument \"pDetails\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("pDetails", pDetails);
                return this;
            }
        } @SuppressWarnings("unchecked")
        @NonNull
        public ProductCard getPDetails() {
            return (ProductCard)this.arguments.get("pDetails");
        }
    }
}
