/*
 * Covers two home-screen behaviours. First, the dots under the slider mark the shown slide with
 * one colored span. Second, each "more" link opens search, with all books or with the ebook-only
 * box checked. whiteDot asserts that the span is unique before it returns the span's position.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;

public class HomeMoreTest extends ShopFlowTest {
    /** The index of the one white dot under the slider. */
    private int whiteDot() {
        // Each dot is one character, so the span's start is the slide index. For "•••", a start of
        // 2 means the third slide.
        Spanned dots = (Spanned) ((TextView) activity.findViewById(R.id.slideDots)).getText();
        ForegroundColorSpan[] white = dots.getSpans(0, dots.length(), ForegroundColorSpan.class);
        assertEquals(1, white.length);
        return dots.getSpanStart(white[0]);
    }

    @Test
    public void sliderDotsFollowTheSlides() {
        startApp();
        waitUntil(() -> "•••".equals(text(R.id.slideDots)));
        assertTrue(texts(activity.findViewById(R.id.slideViewPager2)).contains("تخفیف ویژه‌ی کتاب‌های تازه"));
        assertEquals(0, whiteDot());
        ((ViewPager2) activity.findViewById(R.id.slideViewPager2)).setCurrentItem(2, false);
        waitUntil(() -> whiteDot() == 2);
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.search_recyclerView);
    }

    @Test
    public void moreOpensSearchWithAllBooksOrOnlyEbooks() {
        startApp();
        activity.findViewById(R.id.fhome_newproductsmore).performClick();
        waitUntil(() -> "fragment_search".equals(screen())
                && texts(results()).contains("سفر به ستاره‌ها"));
        // Four items is what the first page of all books is expected to hold.
        assertEquals(4, results().getAdapter().getItemCount()); // the first page of all books
        assertFalse(((CheckBox) activity.findViewById(R.id.chk_justEbook)).isChecked());

        // Back returns to home, where the second link is tapped.
        activity.onBackPressed(); // home again, from its kept view
        waitUntil(() -> "fragment_home".equals(screen()));
        activity.findViewById(R.id.fhome_neweproductsmore).performClick();
        waitUntil(() -> "fragment_search".equals(screen())
                && texts(results()).contains("شعرهای کوتاه"));
        // With the ebook filter on, the print-only book must be absent.
        assertFalse(texts(results()).contains("سفر به ستاره‌ها"));
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_justEbook)).isChecked());
    }
}
