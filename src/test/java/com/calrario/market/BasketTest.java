/*
 * Drives the basket screen against the stub server. Each test seeds rows with serverAddToCart or
 * serverPost, starts the app and opens the basket from the toolbar icon. It then taps row buttons
 * and checks the total, badge and current screen that come back. The row helper needs every row
 * attached to the list, which is why the class asks for a tall screen.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that every basket row is laid out. */
@Config(qualifiers = "h1000dp")
public class BasketTest extends ShopFlowTest {
    /**
     * Waiting on the total as well as the screen name makes sure the rows from the server's reply
     * are bound, not only that the fragment has been swapped in.
     */
    private void openBasket(String total) {
        activity.findViewById(R.id.action_basket_framelayout).performClick();
        waitUntil(() -> "fragment_shopping_cart".equals(screen()) && total.equals(text(R.id.sc_txt_totalPrice)));
    }

    /** The shown basket row of that title. */
    private View row(String title) {
        // This climbs from the view holding the title up to the list's direct child, which is the
        // row whose buttons get tapped. The title must already be shown, because the climb starts
        // from the view that was found.
        RecyclerView list = activity.findViewById(R.id.sc_RecyclerView);
        View view = withText(list, title);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    @Test
    public void rowsChangeQuantitiesAgainstTheServerAndContinueAsksToSignIn() throws Exception {
        // 135,000 plus the 60,000 ebook gives the 195,000 total that openBasket waits for.
        serverAddToCart(0, 6, false); // 135,000 after discount
        serverAddToCart(0, 2, true);  // ebook 60,000
        startApp();
        waitUntil(() -> "2".equals(badge()));
        openBasket("195,000 تومان");
        View print = row("تاریخ کاغذ");
        print.findViewById(R.id.sc_btn_plus).performClick();
        // A second copy adds 135,000, so 195,000 + 135,000 = 330,000. At quantity 2, minus
        // replaces remove.
        waitUntil(() -> "330,000 تومان".equals(text(R.id.sc_txt_totalPrice)));
        assertEquals("2", ((TextView) print.findViewById(R.id.sc_txt_quantity)).getText().toString());
        assertEquals(View.VISIBLE, print.findViewById(R.id.sc_btn_minus).getVisibility());
        assertEquals(View.GONE, print.findViewById(R.id.sc_btn_remove).getVisibility());
        // Back at quantity one, the total returns to 195,000 and the remove button shows again.
        print.findViewById(R.id.sc_btn_minus).performClick();
        waitUntil(() -> "195,000 تومان".equals(text(R.id.sc_txt_totalPrice)));
        assertEquals(View.VISIBLE, print.findViewById(R.id.sc_btn_remove).getVisibility());

        // Badge, total and child count are awaited together, so the list has been rebuilt with
        // only the print row.
        row("Kotlin in Small Steps").findViewById(R.id.sc_btn_remove).performClick();
        // The basket is shown again from the server, without the ebook.
        waitUntil(() -> "1".equals(badge()) && "135,000 تومان".equals(text(R.id.sc_txt_totalPrice))
                && ((RecyclerView) activity.findViewById(R.id.sc_RecyclerView)).getChildCount() == 1);
        // A signed-out user's continue label is expected here, and tapping it leads to the account
        // screen.
        assertEquals("ادامه", text(R.id.sc_btn_continue));
        activity.findViewById(R.id.sc_btn_continue).performClick();
        waitUntil(() -> "fragment_account".equals(screen()));

        activity.onBackPressed(); // the basket, read again; removing its last row leaves it
        waitUntil(() -> "fragment_shopping_cart".equals(screen()) && withText(activity.findViewById(R.id.sc_RecyclerView), "تاریخ کاغذ") != null);
        // Removing the only row leaves the basket for home, with the badge at 0.
        row("تاریخ کاغذ").findViewById(R.id.sc_btn_remove).performClick();
        waitUntil(() -> "fragment_home".equals(screen()) && "0".equals(badge()));
    }

    @Test
    public void recycledRowsShowTheirOwnBookAndRemovingOneRowRemovesOne() throws Exception {
        // The totals add up as 2 × 135,000 + 60,000 + 64,000 = 394,000. Cart_plus raises the first
        // row's quantity without a new row, so the badge counts three.
        serverAddToCart(0, 6, false); // two of it, 135,000 each after discount
        serverPost("Cart_plus", "UserID", "0", "IMEI", "device-1", "productID", "6", "isEbook", "false");
        serverAddToCart(0, 2, true);  // ebook 60,000, with a translator
        serverAddToCart(0, 3, false); // one, 64,000
        startApp();
        waitUntil(() -> "3".equals(badge()));
        openBasket("394,000 تومان");
        RecyclerView list = activity.findViewById(R.id.sc_RecyclerView);
        assertRecycledRowsLookNew(list);

        // The one-element array lets the anonymous observer add to a counter that the test reads.
        // A full refresh would not call onItemRangeRemoved, so the count checks that exactly one
        // removal was reported.
        int[] removed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        row("Kotlin in Small Steps").findViewById(R.id.sc_btn_remove).performClick();
        waitUntil(() -> "2".equals(badge()));
        assertEquals(1, removed[0]);
    }

    @Test
    public void aRowGoneFromTheServerShowsTheServerError() throws Exception {
        serverAddToCart(0, 3, false);
        startApp();
        waitUntil(() -> "1".equals(badge()));
        openBasket("64,000 تومان");
        // The row is removed on the server behind the app's back, so the app's own remove fails.
        // The server's message is expected as a toast, and the badge stays at 1.
        serverPost("Cart_minus", "UserID", "0", "IMEI", "device-1", "productID", "3", "isEbook", "false"); // e.g. from the web site
        clickForToast(row("سفر به ستاره‌ها").findViewById(R.id.sc_btn_remove), "خطا-2713 این کتاب در سبد خرید نیست");
        assertEquals("1", badge());
    }

    @Test
    public void emptyBasketStaysAndSignedInContinueGoesToPaymentOrShipping() throws Exception {
        startApp();
        // With no rows, tapping the basket only shows a toast and the home screen stays.
        clickForToast(activity.findViewById(R.id.action_basket_framelayout), "سبد خرید شما خالیست");
        assertEquals("fragment_home", screen());

        // The comment's claim holds because the badge reads 1 after signing in as user 1.
        serverAddToCart(0, 5, true); // an ebook only, moved to the user's basket on signing in
        signIn("09121234567");
        waitUntil(() -> "1".equals(badge()));
        openBasket("25,000 تومان");
        // With an ebook-only basket, continue shows the payment label and starts a VIEW intent to
        // user 1's payment link, not the shipping screen.
        assertEquals("پرداخت", text(R.id.sc_btn_continue));
        activity.findViewById(R.id.sc_btn_continue).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertEquals(server.url() + "Site/ShoppingCart/RedirectToSamanPayment/1", payment.getDataString());

        // Adding a print book makes 25,000 + 135,000 = 160,000, and continue now leads to
        // shipping.
        serverAddToCart(1, 6, false);
        openBasket("160,000 تومان");
        activity.findViewById(R.id.sc_btn_continue).performClick();
        waitUntil(() -> "fragment_sc__shipping".equals(screen()));
    }
}
