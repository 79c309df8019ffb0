/*
 * Keeps the signed-in user as shared static state; null means logged out.
 */
package com.calrario.market.Globals;

import com.calrario.market.Models.User;

public class AccountUtils
{
    public static User LoggedInUser;

    public static Boolean isLoggedIn()
    {
        return LoggedInUser != null;
    }
}
