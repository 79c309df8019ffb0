package com.calrario.market;

import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the home, product, search and basket tests. */
public abstract class ShopFlowTest extends AppTest {
    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String badge() {
        return text(R.id.basket_badge);
    }

    /** Clicks view and waits for a toast with that text. */
    protected void clickForToast(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
