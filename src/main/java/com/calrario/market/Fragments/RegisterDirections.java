/*
 * Provides the NavDirections for the register screen's one action, which leads to the profile
 * screen without arguments; the private constructor prevents instances.
 */
package com.calrario.market.Fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calrario.market.R;

public class RegisterDirections {
    private RegisterDirections() {
    }

    @NonNull
    public static NavDirections actionRegisterToProfile() {
        return new ActionOnlyNavDirections(R.id.action_register_to_profile);
    }
}
