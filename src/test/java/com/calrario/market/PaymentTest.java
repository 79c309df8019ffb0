/*
 * Opens the bank's return link in the CheckPayment screen after an ebook-only order and checks
 * both outcomes. An unpaid result shows an error and leads back to the basket. A paid result shows
 * the order card, saves the ebook and its cover locally, and sends each button's result back to
 * the main activity. Both tests reuse one payment link, so each checkPayment call opens a fresh
 * page for the same order. The server's paying switch is turned on only in the paid test.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calrario.market.Activities.CheckPayment;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Models.EbookData;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends CheckoutTest {
    /**
     * Reads text from the given CheckPayment page, not the main activity, because the payment
     * screen is a separate activity.
     */
    private static String text(CheckPayment page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Runs the local database query on the io scheduler and blocks for its result, so an empty
     * list means no ebook had been saved at the time of the call.
     */
    private List<EbookData> storedEbooks() {
        return AppDatabase.getInstance(activity).ebookDataDAO().getEbooks().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void unpaidShowsTheBanksMessageAndReturnsToTheBasket() throws Exception {
        startApp();
        signIn("09121234567");
        buyBook6(true); // ebook only: the basket goes straight to payment
        // Without setPaying this link describes an unpaid order.
        String link = paymentResultLink();
        CheckPayment page = checkPayment(link);
        // An unpaid result shows error 112 and hides both the receipt card and the ebooks button.
        assertEquals("خطا-112 \nپرداخت انجام نشد", text(page, R.id.chk_txt_main));
        assertEquals(View.GONE, page.findViewById(R.id.payment_cardView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.payment_gotoEbooksBtn).getVisibility());

        // Moving the main activity off the basket first proves the later return to the shopping
        // cart comes from the button.
        open(R.id.homeFragment, "fragment_home");
        page.findViewById(R.id.payment_returnToBasketBtn).performClick();
        // The return button closes the payment page and hands the main activity the "basket"
        // result.
        assertTrue(page.isFinishing());
        assertEquals("basket", backToMain());
        waitUntil(() -> "fragment_shopping_cart".equals(screen()));

        open(R.id.homeFragment, "fragment_home");
        // Back on a failed payment sends a different result, "backedOnFailed", but still lands in
        // the basket.
        checkPayment(link).onBackPressed();
        assertEquals("backedOnFailed", backToMain());
        waitUntil(() -> "fragment_shopping_cart".equals(screen()));
        assertEquals("1", Utility.getBasketBadge(activity)); // the ebook is still in the basket
    }

    @Test
    public void paidEbookOrderShowsTheCardStoresTheEbookAndEachButtonIsHandled() throws Exception {
        startApp();
        signIn("09121234567");
        buyBook6(true);
        // From here on the server reports the order as paid.
        server.setPaying(true);
        String link = paymentResultLink();

        // Changing the amount in the link from 70000 to 7000 no longer matches the order. The page
        // shows error 113, leaves the receipt blank and saves no ebook.
        CheckPayment forged = checkPayment(link.replace("/70000/", "/7000/"));
        assertEquals("خطا-113 ", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(forged, R.id.txt_payment_orderNumber));
        assertEquals("", text(forged, R.id.txt_payment_payed));
        assertTrue(storedEbooks().isEmpty());

        // The untouched link succeeds: order 1001 and the 70,000 toman paid appear on the card.
        CheckPayment page = checkPayment(link);
        assertEquals(page.getString(R.string.Chk_success), text(page, R.id.chk_txt_main));
        CardView card = page.findViewById(R.id.payment_cardView);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("1001", text(page, R.id.txt_payment_orderNumber));
        assertEquals("70,000 تومان", text(page, R.id.txt_payment_payed));
        assertEquals(View.GONE, page.findViewById(R.id.payment_returnToBasketBtn).getVisibility());
        // The ebooks button turns visible later than the card, so the test waits for it.
        waitUntil(() -> page.findViewById(R.id.payment_gotoEbooksBtn).getVisibility() == View.VISIBLE);
        List<EbookData> stored = storedEbooks();
        assertEquals(1, stored.size());
        assertEquals(6, stored.get(0).getProductID());
        assertEquals(PAPER, stored.get(0).getTitle());
        // The serial number and scode must both be non-empty, since together they give the key for
        // the ebook's chapter files.
        assertTrue(stored.get(0).getSerialNumber().length() > 0 && stored.get(0).getScode().length() > 0);
        // The cover is written under primary external storage and may still be downloading, hence
        // the wait for a non-zero length.
        File cover = new File(Utility.getPrimaryExternalStorage(page), "coverImages/170_6.png");
        waitUntil(() -> cover.length() > 0);

        // Back on success empties the basket, so the badge drops to 0.
        page.onBackPressed();
        assertEquals("backedOnSuccess", backToMain());
        waitUntil(() -> "0".equals(Utility.getBasketBadge(activity)));

        // The details link opens order 1001 in the order details screen.
        checkPayment(link).findViewById(R.id.txt_payment_detailsBtn).performClick();
        assertEquals("orderdetails", backToMain());
        waitUntil(() -> "fragment_order_details".equals(screen())
                && "1001".equals(((TextView) activity.findViewById(R.id.txt_order_orderNumber)).getText().toString()));

        // A fresh page for the same paid link offers the ebooks button again, and it leads to the
        // ebooks list showing the bought title.
        CheckPayment again = checkPayment(link);
        waitUntil(() -> again.findViewById(R.id.payment_gotoEbooksBtn).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.payment_gotoEbooksBtn).performClick();
        assertEquals("ebooks", backToMain());
        waitUntil(() -> "fragment_ebooks".equals(screen()) && texts(activity.findViewById(R.id.nav_host_fragment)).contains(PAPER));
    }
}
