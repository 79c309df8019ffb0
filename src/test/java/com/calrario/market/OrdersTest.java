/*
 * Buys through CheckoutTest's helpers and then reads the orders back. It covers the all-orders
 * list and each order's details, where shipment info appears only for a print order. It also
 * covers a failed details request and details opened straight from the payment result. allOrders
 * waits for exactly two rows and openOrder for exactly one line, so both fit only these purchase
 * sequences.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends CheckoutTest {
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wait requires exactly two rows, which matches the two orders each test creates.
     */
    private RecyclerView allOrders() {
        waitUntil(() -> "fragment_all_orders".equals(screen())
                && ((RecyclerView) activity.findViewById(R.id.allOrders_recyclerView)).getChildCount() == 2);
        return activity.findViewById(R.id.allOrders_recyclerView);
    }

    /** Taps the details of the order at index in the all-orders list and waits for them. */
    private void openOrder(int index, String number) {
        allOrders().getChildAt(index).findViewById(R.id.txt_order_detailsBtn).performClick();
        waitUntil(() -> "fragment_order_details".equals(screen()) && number.equals(text(R.id.txt_order_orderNumber))
                && ((RecyclerView) activity.findViewById(R.id.od_recyclerView)).getChildCount() == 1);
    }

    @Test
    public void allOrdersListsBothOrdersAndTheirDetailsOpenTheBook() throws Exception {
        startApp();
        signIn("09121234567");
        // Shipping adds post to the print order: 135,000 + 15,000 = 150,000, the paid amount
        // checked below.
        buyAndPay(false); // order 1001: print book, 135,000 + post 15,000
        buyAndPay(true);  // order 1002: ebook only, 70,000
        open(R.id.accountFragment, "fragment_profile");
        waitUntil(() -> activity.findViewById(R.id.txt_moreOrdersBtn) != null);
        activity.findViewById(R.id.txt_moreOrdersBtn).performClick();

        List<String> listed = texts(allOrders());
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("1002", "70,000 تومان", "1001", "150,000 تومان", "تایید شد")));
        // Index 1 holds order 1001, so the later order is listed first.
        openOrder(1, "1001");
        assertEquals("150,000 تومان", text(R.id.txt_order_payed));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.od_shipmentInfo_part).getVisibility());
        assertEquals("پست سفارشی", text(R.id.txt_order_postType));
        assertEquals("700 گرم", text(R.id.txt_order_weight));
        assertEquals("تهران، خیابان آزادی ۱۲", text(R.id.txt_order_address));
        assertEquals("1234567890", text(R.id.txt_order_zipcode));
        assertEquals("مریم احمدی", text(R.id.txt_order_recieverName));
        View item = ((RecyclerView) activity.findViewById(R.id.od_recyclerView)).getChildAt(0);
        assertTrue(texts(item).containsAll(Arrays.asList(PAPER, "1 عدد", "135,000 تومان")));

        activity.onBackPressed();
        // The next details reply is a 500. The test expects the error toast with the loading
        // layout hidden, and does not expect a details screen.
        server.answerNext("getOrderDetails", 500, ""); // a failed reply ends the loading with its message
        allOrders().getChildAt(0).findViewById(R.id.txt_order_detailsBtn).performClick();
        waitUntil(() -> "خطا-291 خطا در دریافت اطلاعات".equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.LoadingBar_Layout).getVisibility() == View.GONE);
        activity.onBackPressed();
        openOrder(0, "1002");
        assertEquals("70,000 تومان", text(R.id.txt_order_payed));
        assertEquals(View.GONE, activity.findViewById(R.id.od_shipmentInfo_part).getVisibility());
        item = ((RecyclerView) activity.findViewById(R.id.od_recyclerView)).getChildAt(0);
        assertTrue(texts(item).containsAll(Arrays.asList(PAPER, "70,000 تومان")));
        // An ebook-only line hides its quantity row.
        assertEquals(View.GONE, item.findViewById(R.id.od_quantity_Layout).getVisibility());

        // Tapping an order line opens that book's product details.
        item.performClick();
        waitUntil(() -> "fragment_product_details".equals(screen()));
        assertEquals(PAPER, text(R.id.pd_txtTitle));
    }

    @Test
    public void aRecycledOrderLineShowsItsOwnPrice() throws Exception {
        // Two print lines at different prices, 135,000 and 64,000, so a recycled row showing the
        // wrong price would be caught.
        serverAddToCart(0, 6, false); // 135,000 after discount
        serverAddToCart(0, 3, false); // 64,000, no discount
        startApp();
        signIn("09121234567");
        waitUntil(() -> "2".equals(text(R.id.basket_badge)));
        activity.findViewById(R.id.action_basket_framelayout).performClick();
        continueFromBasket();
        ship("تهران، خیابان آزادی ۱۲", "1234567890", "مریم احمدی", 0);
        server.setPaying(true);
        // The details button on the payment result makes the intent back to MainActivity carry the
        // orderdetails target. That opens this order with both of its lines.
        payInBrowser().findViewById(R.id.txt_payment_detailsBtn).performClick();
        assertEquals("orderdetails", backToMain());
        waitUntil(() -> "fragment_order_details".equals(screen())
                && ((RecyclerView) activity.findViewById(R.id.od_recyclerView)).getChildCount() == 2);
        assertRecycledRowsLookNew(activity.findViewById(R.id.od_recyclerView));
    }
}
