package com.calrario.market.Globals;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable with one colour, as for the toolbar's up arrow.
 */
public class MyDrawableCompat
{
    public static void setColorFilter(Drawable drawable, int color)
    {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
