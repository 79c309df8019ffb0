/*
 * Provides the NavDirections for the edit screen's one action, which leads to the profile screen
 * without arguments; the private constructor prevents instances.
 */
package com.calrario.market.Fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

public class ProfileEditDirections {
    private ProfileEditDirections() {
    }

    @NonNull
    public static NavDirections actionProfileEditToProfileFragment() {
        return new ActionOnlyNavDirections(R.id.action_profileEdit_to_profileFragment);
    }
}
