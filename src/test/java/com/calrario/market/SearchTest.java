/*
 * Exercises the search screen: paging by scrolling, an empty next page, an error answer, and
 * filtering by key and by the ebook-only box. Each search fills the field and box and presses the
 * button. server.answerNext replaces a single answer to a named call to force the failure cases.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import org.junit.Test;

public class SearchTest extends ShopFlowTest {
    private RecyclerView list() {
        return activity.findViewById(R.id.search_recyclerView);
    }

    private int rows() {
        // Returns -1 until an adapter is set, so a wait can tell "no list yet" from an empty
        // result of 0.
        return list().getAdapter() == null ? -1 : list().getAdapter().getItemCount();
    }

    /**
     * Both inputs are set before the click, so the search runs with them.
     */
    private void search(String key, boolean justEbook) {
        ((EditText) activity.findViewById(R.id.txt_searchField)).setText(key);
        ((CheckBox) activity.findViewById(R.id.chk_justEbook)).setChecked(justEbook);
        activity.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        startApp();
        open(R.id.searchFragment, "fragment_search");
        search("", false);
        waitUntil(() -> rows() == 4 && texts(list()).contains("دریای آرام")); // the first page of the 6 books
        scrollToTheBottom();
        // Reaching the bottom fetches the remaining two books, bringing the list from 4 to 6 rows.
        waitUntil(() -> rows() == 6 && texts(list()).contains("تاریخ کاغذ"));
        assertRecycledRowsLookNew(list()); // with and without discount, translator and ebook
    }

    private void scrollToTheBottom() throws Exception {
        ScrollView scroll = activity.findViewById(R.id.searchFragment_scrollview);
        // Scrolls to the bottom edge of the scroll view's only child, the position that asks for
        // the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        // Android reports the scroll to the tree's listeners when it draws the next frame, which
        // Robolectric does not do: report it as that frame would.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so it must be made accessible before it can be
        // invoked.
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
    }

    @Test
    public void aNextPageWithoutBodyAddsNothingAndAnErrorWithoutItsHeadIsShown() throws Exception {
        startApp();
        open(R.id.searchFragment, "fragment_search");
        search("", false);
        waitUntil(() -> rows() == 4);
        // Answers the next page with 204 and no body; the loading bar must still close and the
        // four rows must stay.
        server.answerNext("getSearchProducts", 204, "");
        scrollToTheBottom();
        waitUntil(() -> activity.findViewById(R.id.LoadingBar_Layout).getVisibility() == View.GONE);
        assertEquals(4, rows());

        // An error answer is a one-item array holding ErrorMsg; the app shows it after the
        // "error-204" prefix.
        server.answerNext("getSearchProducts", 200, "[{\"ErrorMsg\":\"جستجو موقتا ممکن نیست\"}]");
        clickForToast(activity.findViewById(R.id.btn_search), "خطا-204 جستجو موقتا ممکن نیست");
    }

    @Test
    public void keyAndEbookBoxFilterShowTheEmptyMessageAndOpenAResult() {
        startApp();
        open(R.id.searchFragment, "fragment_search");
        search("ستاره", false);
        // The key matches one print-only book, so ticking the ebook box leaves no rows and shows
        // the empty message.
        waitUntil(() -> rows() == 1);
        assertTrue(texts(list()).contains("سفر به ستاره‌ها"));
        search("ستاره", true); // a print-only book
        waitUntil(() -> rows() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_searchResultIsEmpty).getVisibility());

        search("kotlin", true);
        // Waits for the row view itself, not only the adapter count, so there is a child to click.
        waitUntil(() -> rows() == 1 && list().getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_searchResultIsEmpty).getVisibility());
        list().getChildAt(0).performClick();
        waitUntil(() -> "fragment_product_details".equals(screen()) && !text(R.id.pd_txtPrice).isEmpty());
        assertEquals("Kotlin in Small Steps", text(R.id.pd_txtTitle));
        assertEquals("مترجم: رضا کریمی", text(R.id.pd_txtTranslator));
        activity.onBackPressed(); // the search screen keeps its result
        waitUntil(() -> "fragment_search".equals(screen()));
        // The single earlier result is still there after returning, with no new search.
        assertEquals(1, rows());
    }
}
