/*
 * Walks a signed-in user's print order from the basket through the shipping form to the bank's
 * payment page. The first test checks the listed shipment types and the total with and without
 * delivery. It also checks that submitted details come back filled in next time, and that a failed
 * shipment-types call after leaving the screen does not break the basket. The second feeds invalid
 * details, a missing type and answers the server refuses, and checks that no browser page opens.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ShippingTest extends CheckoutTest {
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shippingListsTypesUpdatesTotalSubmitsToPaymentAndIsFilledNextTime() throws Exception {
        startApp();
        signIn("09121234567");
        buyBook6(false);
        RadioGroup types = shipmentTypes();
        assertEquals(Arrays.asList("پست سفارشی - 15,000 تومان", "پیک - 25,000 تومان"), texts(types)); // the inactive type is left out
        // With no type chosen the total is just the book's 135,000 toman discounted price.
        assertEquals("135,000 تومان", text(R.id.sc_Shipping_txt_totalPrice));
        assertFalse(activity.findViewById(R.id.sc_Shipping_btn_continue).isEnabled()); // a new user has no saved address

        // Type index 1 is the courier at 25,000, so the total becomes 135,000 + 25,000 = 160,000.
        // Submitting then opens the bank's redirect page for order 1 through ACTION_VIEW.
        ship("تهران، خیابان آزادی ۱۲", "1234567890", "مریم احمدی", 1);
        assertEquals("160,000 تومان", text(R.id.sc_Shipping_txt_totalPrice));
        Intent browse = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(server.url() + "Site/ShoppingCart/RedirectToSamanPayment/1", browse.getDataString());

        // back in the basket and on to shipping again: the server's saved details fill the form
        activity.onBackPressed();
        // Returning to shipping must refill the saved address, postal code and receiver from the
        // server, which enables continue.
        continueFromBasket();
        shipmentTypes();
        waitUntil(() -> text(R.id.sc_txt_Address).length() > 0);
        assertEquals("تهران، خیابان آزادی ۱۲", text(R.id.sc_txt_Address));
        assertEquals("1234567890", text(R.id.sc_txt_PostalCode));
        assertEquals("مریم احمدی", text(R.id.sc_txt_recieverName));
        assertTrue(activity.findViewById(R.id.sc_Shipping_btn_continue).isEnabled());

        // the shipment types fail to come after the user went back to the basket
        server.answerNext("Cart_getShipmentTypes", 200, ""); // no body to read: a failed call
        activity.onBackPressed();
        waitUntil(() -> "fragment_shopping_cart".equals(screen()) && activity.findViewById(R.id.sc_btn_continue).isShown());
        synchronized (server) { // holds the server's answers
            // While the server's answers are held, the failed shipment-types answer cannot arrive,
            // so the user is back in the basket before it lands.
            activity.findViewById(R.id.sc_btn_continue).performClick();
            waitUntil(() -> "fragment_sc__shipping".equals(screen()));
            activity.onBackPressed();
            waitUntil(() -> "fragment_shopping_cart".equals(screen()));
        }
        // Lets the held failed answer be processed now that the shipping screen is gone; the test
        // passes if nothing breaks.
        settle();
    }

    @Test
    public void shippingFormRefusesBadDetails() {
        startApp();
        signIn("09121234567");
        buyBook6(false);
        // A nine-digit postal code, an empty address and an empty receiver name must each keep
        // continue disabled.
        String[][] bad = {{"آدرس", "123456789", "مریم"}, {"", "1234567890", "مریم"}, {"آدرس", "1234567890", ""}};
        for (String[] form : bad) {
            ship(form[0], form[1], form[2], -1);
            assertFalse(Arrays.toString(form), activity.findViewById(R.id.sc_Shipping_btn_continue).isEnabled());
        }
        // Valid details with no type chosen (-1) only raise a toast asking for a shipment type.
        ship("آدرس", "1234567890", "مریم", -1);
        assertEquals("لطفا نوع ارسال را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        // what passes the form but not the server comes back with the server's message
        ship("آدرس", "12345abcde", "مریم", 0);
        waitUntil(() -> "خطا-199 کد پستی باید ۱۰ رقم باشد".equals(ShadowToast.getTextOfLatestToast()));
        // A receiver name made only of spaces also reaches the server and is refused.
        ship("آدرس", "1234567890", "   ", 0);
        waitUntil(() -> "خطا-199 آدرس و نام گیرنده را وارد کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fragment_sc__shipping", screen());
        // Drains every started activity and checks that none was a browser view, so no payment
        // page opened.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }
}
