/*
 * Builds the navigation actions that leave the ebooks screen. Each action is a NavDirections that
 * pairs an action id from R.id with the arguments its target receives. Actions without arguments
 * come back as ActionOnlyNavDirections. The book-index action and the self action are nested
 * classes that keep their arguments in a private map and turn them into a Bundle when getArguments
 * is called. Callers get an action from a static factory, may adjust it through the chained
 * setters, and hand it to a NavController to navigate with.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

import java.util.HashMap;

public class EbooksDirections {
  /**
   * The private constructor leaves the static factories as the only way in; no instance of the
   * outer class is ever made.
   */
  private EbooksDirections() {
  }

  public static NavDirections actionToShoppingCart() {
    return new ActionOnlyNavDirections(R.id.action_to_shoppingCart);
  }

  public static NavDirections actionEbooksFragmentToAccountFragment() {
    return new ActionOnlyNavDirections(R.id.action_ebooksFragment_to_accountFragment);
  }

  /**
   * All three book-index arguments are required, so the factory takes them up front, and a null
   * string makes the constructor throw instead of building a half-filled action.
   */
  public static ActionEbooksFragmentToBookIndex actionEbooksFragmentToBookIndex(
      @NonNull String jsonBookmarkString, @NonNull String filename, int productID) {
    return new ActionEbooksFragmentToBookIndex(jsonBookmarkString, filename, productID);
  }

  /**
   * The self action has only an optional argument, so the factory takes none and isRefresh stays
   * unset until setIsRefresh is called.
   */
  public static ActionEbooksFragmentSelf actionEbooksFragmentSelf() {
    return new ActionEbooksFragmentSelf();
  }

  public static NavDirections actionToSupport() {
    return new ActionOnlyNavDirections(R.id.action_to_support);
  }

  public static class ActionEbooksFragmentToBookIndex implements NavDirections {
    /**
     * Holds argument values under the same names later used as Bundle keys; productID is stored
     * boxed as an Integer, which the getters unbox.
     */
    private final HashMap arguments = new HashMap();

    private ActionEbooksFragmentToBookIndex(@NonNull String jsonBookmarkString,
        @NonNull String filename, int productID) {
      // The NonNull annotation is not enforced at runtime, so each string is checked here and the
      // IllegalArgumentException names the offending argument.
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

    /**
     * Each setter replaces one value and returns this so calls can be chained; for example,
     * actionEbooksFragmentToBookIndex(json, name, 7).setProductID(8) ends with productID 8.
     */
    @NonNull
    public ActionEbooksFragmentToBookIndex setJsonBookmarkString(@NonNull String jsonBookmarkString) {
      if (jsonBookmarkString == null) {
        throw new IllegalArgumentException("Argument \"jsonBookmarkString\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("jsonBookmarkString", jsonBookmarkString);
      return this;
    }

    @NonNull
    public ActionEbooksFragmentToBookIndex setFilename(@NonNull String filename) {
      if (filename == null) {
        throw new IllegalArgumentException("Argument \"filename\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filename", filename);
      return this;
    }

    @NonNull
    public ActionEbooksFragmentToBookIndex setProductID(int productID) {
      this.arguments.put("productID", productID);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Only keys present in the map are copied, and since the constructor puts all three, this
      // Bundle always holds jsonBookmarkString, filename and productID.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("jsonBookmarkString")) {
        String jsonBookmarkString = (String) arguments.get("jsonBookmarkString");
        __outArguments.putString("jsonBookmarkString", jsonBookmarkString);
      }
      if (arguments.containsKey("filename")) {
        String filename = (String) arguments.get("filename");
        __outArguments.putString("filename", filename);
      }
      if (arguments.containsKey("productID")) {
        int productID = (int) arguments.get("productID");
        __outArguments.putInt("productID", productID);
      }
      return __outArguments;
    }

    @NonNull
    public String getJsonBookmarkString() {
      return (String) arguments.get("jsonBookmarkString");
    }

    @NonNull
    public String getFilename() {
      return (String) arguments.get("filename");
    }

    @SuppressWarnings("unchecked")
    public int getProductID() {
      // Unboxing cannot hit a missing key because the constructor always stores productID.
      return (int) arguments.get("productID");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionEbooksFragmentToBookIndex that = (ActionEbooksFragmentToBookIndex) object;
      // Presence of each key is compared before its value, and the action id is compared last, so
      // two actions are equal only when every argument and the destination action match.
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
      if (getProductID() != that.getProductID()) {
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
      // Mixes the same fields that equals compares, using the multiplier 31, so equal actions give
      // equal hashes; a null string counts as 0.
      result = 31 * result + (getJsonBookmarkString() != null ? getJsonBookmarkString().hashCode() : 0);
      result = 31 * result + (getFilename() != null ? getFilename().hashCode() : 0);
      result = 31 * result + getProductID();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEbooksFragmentToBookIndex(actionId=" + getActionId() + "){"
          + "jsonBookmarkString=" + getJsonBookmarkString()
          + ", filename=" + getFilename()
          + ", productID=" + getProductID()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_ebooksFragment_to_bookIndex;
    }
  }

  public static class ActionEbooksFragmentSelf implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionEbooksFragmentSelf() {
    }

    @NonNull
    public ActionEbooksFragmentSelf setIsRefresh(boolean isRefresh) {
      this.arguments.put("isRefresh", isRefresh);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // An unset isRefresh still goes into the Bundle as false, so the Bundle always carries the
      // key.
      if (arguments.containsKey("isRefresh")) {
        boolean isRefresh = (boolean) arguments.get("isRefresh");
        __outArguments.putBoolean("isRefresh", isRefresh);
      } else {
        __outArguments.putBoolean("isRefresh", false);
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRefresh() {
      // False when never set, as in getArguments.
      return arguments.containsKey("isRefresh") && (boolean) arguments.get("isRefresh");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionEbooksFragmentSelf that = (ActionEbooksFragmentSelf) object;
      // Presence counts as well as value, so an action after setIsRefresh(false) is not equal to a
      // fresh one, even though both produce the same Bundle and the same hash.
      if (arguments.containsKey("isRefresh") != that.arguments.containsKey("isRefresh")) {
        return false;
      }
      if (getIsRefresh() != that.getIsRefresh()) {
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
      // Example: with isRefresh true the result is 31 * 1 + 1 = 32, then 31 * 32 = 992 plus the
      // action id.
      result = 31 * result + (getIsRefresh() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEbooksFragmentSelf(actionId=" + getActionId() + "){"
          + "isRefresh=" + getIsRefresh()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_ebooksFragment_self;
    }
  }
}
