/*
 * Holds the three arguments of the search screen in a map and moves them to and from a Bundle for
 * the Navigation library. fromBundle fills each missing key with a default, false for the two
 * flags and a single space for the key, and toBundle writes the same defaults, so a round trip
 * keeps the values. The Builder sets entries one by one and build() copies them into a new
 * instance; equals, hashCode and toString read through the typed getters.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SearchArgs implements NavArgs {
  /**
   * Keyed by argument name; the values are boxed Booleans and a String, unboxed by the getters.
   */
  private final HashMap arguments = new HashMap();

  private SearchArgs() {
  }

  @SuppressWarnings("unchecked")
  private SearchArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SearchArgs fromBundle(@NonNull Bundle bundle) {
    SearchArgs __result = new SearchArgs();
    // Lets the bundle resolve classes through this class's loader before values are read.
    bundle.setClassLoader(SearchArgs.class.getClassLoader());
    if (bundle.containsKey("hasDefaultSearchTask")) {
      boolean hasDefaultSearchTask;
      hasDefaultSearchTask = bundle.getBoolean("hasDefaultSearchTask");
      __result.arguments.put("hasDefaultSearchTask", hasDefaultSearchTask);
    } else {
      __result.arguments.put("hasDefaultSearchTask", false);
    }
    if (bundle.containsKey("searchKey")) {
      String searchKey;
      // A key that is present with a null value is stored as null.
      searchKey = bundle.getString("searchKey");
      __result.arguments.put("searchKey", searchKey);
    } else {
      __result.arguments.put("searchKey", " ");
    }
    if (bundle.containsKey("justEbook")) {
      boolean justEbook;
      justEbook = bundle.getBoolean("justEbook");
      __result.arguments.put("justEbook", justEbook);
    } else {
      __result.arguments.put("justEbook", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getHasDefaultSearchTask() {
    // Every instance from fromBundle has this entry; one built from an empty Builder does not, and
    // unboxing the missing value throws NullPointerException.
    return (boolean) arguments.get("hasDefaultSearchTask");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSearchKey() {
    return (String) arguments.get("searchKey");
  }

  @SuppressWarnings("unchecked")
  public boolean getJustEbook() {
    return (boolean) arguments.get("justEbook");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("hasDefaultSearchTask")) {
      boolean hasDefaultSearchTask = (boolean) arguments.get("hasDefaultSearchTask");
      __result.putBoolean("hasDefaultSearchTask", hasDefaultSearchTask);
    } else {
      __result.putBoolean("hasDefaultSearchTask", false);
    }
    if (arguments.containsKey("searchKey")) {
      String searchKey = (String) arguments.get("searchKey");
      __result.putString("searchKey", searchKey);
    } else {
      __result.putString("searchKey", " ");
    }
    if (arguments.containsKey("justEbook")) {
      boolean justEbook = (boolean) arguments.get("justEbook");
      __result.putBoolean("justEbook", justEbook);
    } else {
      __result.putBoolean("justEbook", false);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    SearchArgs that = (SearchArgs) object;
    // Two instances are equal only when the same keys are present and each value matches; the key
    // is compared with String.equals, with null matching null.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines the three values with the usual 31 multiplier; for example, the defaults (false, "
    // ", false) give 31*(31*(31*1+0)+h)+0, where h is the key's hash.
    result = 31 * result + (getHasDefaultSearchTask() ? 1 : 0);
    result = 31 * result + (getSearchKey() != null ? getSearchKey().hashCode() : 0);
    result = 31 * result + (getJustEbook() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SearchArgs{"
        + "hasDefaultSearchTask=" + getHasDefaultSearchTask()
        + ", searchKey=" + getSearchKey()
        + ", justEbook=" + getJustEbook()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(SearchArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SearchArgs build() {
      SearchArgs result = new SearchArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setHasDefaultSearchTask(boolean hasDefaultSearchTask) {
      this.arguments.put("hasDefaultSearchTask", hasDefaultSearchTask);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSearchKey(@NonNull String searchKey) {
      this.arguments.put("searchKey", searchKey);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setJustEbook(boolean justEbook) {
      this.arguments.put("justEbook", justEbook);
      return this;
    }

    /**
     * The Builder's getters need the matching setter called first, unless the Builder was made
     * from an existing instance.
     */
    @SuppressWarnings("unchecked")
    public boolean getHasDefaultSearchTask() {
      return (boolean) arguments.get("hasDefaultSearchTask");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSearchKey() {
      return (String) arguments.get("searchKey");
    }

    @SuppressWarnings("unchecked")
    public boolean getJustEbook() {
      return (boolean) arguments.get("justEbook");
    }
  }
}
