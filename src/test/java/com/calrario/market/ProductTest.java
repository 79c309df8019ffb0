/*
 * Opens product details from the home lists and checks two kinds of book: a discounted one with an
 * ebook edition, and a translated print-only one. The first test also walks the three tabs under
 * the details. It then adds the print and ebook versions to the basket and checks the badge and
 * toasts for new and repeated items. The second test rotates the screen while a tab is open and
 * waits for the details to load again. The text, badge and clickForToast helpers come from
 * ShopFlowTest.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that the tab pager under the details gets room for its rows. */
@Config(qualifiers = "h1000dp")
public class ProductTest extends ShopFlowTest {
    /** Taps the home card of that title and waits for its details from the server. */
    private void openFromHome(int list, String title) {
        // Waits for the title to arrive in the list, then clicks the title's parent, the card row,
        // rather than the text itself.
        waitUntil(() -> withText(activity.findViewById(list), title) != null);
        ((View) withText(activity.findViewById(list), title).getParent()).performClick();
        // A non-empty price shows the server's details have been bound, not just that the screen
        // opened.
        waitUntil(() -> "fragment_product_details".equals(screen()) && !text(R.id.pd_txtPrice).isEmpty());
    }

    @Test
    public void detailsShowTheBookAndItsTabsAndAddItToTheBasket() {
        startApp();
        openFromHome(R.id.recyclerview_Enewproducts, "تاریخ کاغذ");
        assertEquals("تاریخ کاغذ", text(R.id.pd_txtTitle));
        assertEquals("نویسنده: حسن نوری", text(R.id.pd_txtWriter));
        assertEquals("", text(R.id.pd_txtTranslator));
        // The list price keeps a trailing space and is struck through, while the discounted price
        // carries the currency.
        assertEquals("150,000 ", text(R.id.pd_txtPrice));
        assertTrue((((TextView) activity.findViewById(R.id.pd_txtPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("135,000 تومان", text(R.id.pd_txtPriceAfterDiscount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pd_txtTwoColor).getVisibility());
        // The ebook button names its own price, 70,000 toman, separate from the print price.
        assertEquals("خرید نسخه الکترونیکی - 70,000 تومان", text(R.id.pd_add_to_card_ebook));

        TabLayout tabs = activity.findViewById(R.id.pd_tabLayout);
        assertEquals("درباره کتاب", tabs.getTabAt(0).getText());
        // A tab's views may not exist until the tab is shown, so each is looked up after a wait.
        waitUntil(() -> activity.findViewById(R.id.txt_tab1_About) != null);
        assertEquals("از پاپیروس تا کاغذ امروزی.", text(R.id.txt_tab1_About));
        tabs.getTabAt(1).view.performClick();
        waitUntil(() -> activity.findViewById(R.id.tab2_recyclerView) != null
                && texts(activity.findViewById(R.id.tab2_recyclerView)).contains("978-600-0000-06-6"));
        assertTrue(texts(activity.findViewById(R.id.tab2_recyclerView)).contains("نشر افق"));
        tabs.getTabAt(2).view.performClick();
        waitUntil(() -> activity.findViewById(R.id.txt_tab3_index) != null);
        assertEquals("فصل ۱: پاپیروس\nفصل ۲: کاغذ چینی\nفصل ۳: چاپ", text(R.id.txt_tab3_index));

        // Print and ebook are separate basket items, so each raises the badge by one. Adding the
        // print copy again only gives the already-in-basket toast and leaves the badge at 2.
        clickForToast(activity.findViewById(R.id.pd_add_to_card), "کتاب مورد نظر به سبد خرید اضافه شد");
        assertEquals("1", badge());
        clickForToast(activity.findViewById(R.id.pd_add_to_card_ebook), "کتاب مورد نظر به سبد خرید اضافه شد");
        assertEquals("2", badge());
        clickForToast(activity.findViewById(R.id.pd_add_to_card), "کتاب مورد نظر در سبد خرید موجود می باشد");
        assertEquals("2", badge());
    }

    @Test
    public void translatedPrintOnlyBookShowsTheTranslatorAndNoEbookButton() {
        startApp();
        openFromHome(R.id.recyclerview_newproducts, "دریای آرام");
        assertEquals("مترجم: سارا محمدی", text(R.id.pd_txtTranslator));
        assertEquals(View.GONE, activity.findViewById(R.id.pd_add_to_card_ebook).getVisibility());
        // The two-colour label uses INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pd_txtTwoColor).getVisibility());

        // turned on its side: Android makes the screen and its tabs again
        ((TabLayout) activity.findViewById(R.id.pd_tabLayout)).getTabAt(1).view.performClick();
        // The second tab must exist before the rotation so that its state is rebuilt too.
        waitUntil(() -> activity.findViewById(R.id.tab2_recyclerView) != null);
        controller.recreate();
        // recreate replaces the activity, so the field must be refreshed before anything else
        // reads views.
        activity = controller.get();
        waitUntil(() -> "fragment_product_details".equals(screen()) && !text(R.id.pd_txtPrice).isEmpty());
    }
}
