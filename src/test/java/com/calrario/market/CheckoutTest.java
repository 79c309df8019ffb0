package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.CheckPayment;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.Utility;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

/** Buying through the app's screens: product details, basket, shipping and the stub's payment page. */
public abstract class CheckoutTest extends AppTest {
    static final String PAPER = "تاریخ کاغذ"; // book 6, first in both new lists: print 135,000 (off), ebook 70,000

    /** Opens book 6 from home, adds its print book or ebook, opens the basket and taps continue. */
    protected void buyBook6(boolean ebook) {
        open(R.id.homeFragment, "fragment_home");
        RecyclerView list = activity.findViewById(R.id.recyclerview_newproducts);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitUntil(() -> "fragment_product_details".equals(screen()));
        String before = Utility.getBasketBadge(activity);
        activity.findViewById(ebook ? R.id.pd_add_to_card_ebook : R.id.pd_add_to_card).performClick();
        waitUntil(() -> !before.equals(Utility.getBasketBadge(activity)));
        activity.findViewById(R.id.action_basket_framelayout).performClick();
        continueFromBasket();
    }

    protected void continueFromBasket() {
        waitUntil(() -> "fragment_shopping_cart".equals(screen()) && activity.findViewById(R.id.sc_btn_continue).isShown());
        activity.findViewById(R.id.sc_btn_continue).performClick();
    }

    /** Buys book 6's print book (shipped by the first type) or ebook, pays at the bank and goes back to the app. */
    protected void buyAndPay(boolean ebook) throws Exception {
        buyBook6(ebook);
        if (!ebook) ship("تهران، خیابان آزادی ۱۲", "1234567890", "مریم احمدی", 0);
        server.setPaying(true);
        payInBrowser().onBackPressed();
        backToMain();
    }

    /** Fills the shipping form, picks the shipment type at index type and submits it. */
    protected void ship(String address, String postalCode, String receiver, int type) {
        RadioGroup types = shipmentTypes();
        ((EditText) activity.findViewById(R.id.sc_txt_Address)).setText(address);
        ((EditText) activity.findViewById(R.id.sc_txt_PostalCode)).setText(postalCode);
        ((EditText) activity.findViewById(R.id.sc_txt_recieverName)).setText(receiver);
        if (type >= 0) types.getChildAt(type).performClick();
        activity.findViewById(R.id.sc_Shipping_btn_continue).performClick();
    }

    /** Waits for the shipping screen and its shipment types. */
    protected RadioGroup shipmentTypes() {
        waitUntil(() -> "fragment_sc__shipping".equals(screen())
                && ((RadioGroup) activity.findViewById(R.id.sc_ShipmentTypes_RadioGroup)).getChildCount() > 0);
        return activity.findViewById(R.id.sc_ShipmentTypes_RadioGroup);
    }

    /** Waits for the app to start an activity whose intent matches, and returns that intent. */
    protected Intent started(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && match.test(next)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The browser's part: opens the payment page MainActivity.pay() started and follows its redirect into CheckPayment. */
    protected CheckPayment payInBrowser() throws Exception {
        return checkPayment(paymentResultLink());
    }

    /** Opens the payment page MainActivity.pay() started, without following its redirect: the app's result link. */
    protected String paymentResultLink() throws Exception {
        Intent browse = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        HttpURLConnection page = (HttpURLConnection) new URL(browse.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String location = page.getHeaderField("Location");
        page.disconnect();
        return location;
    }

    /** The browser opens the result link: Android starts CheckPayment with it. */
    protected CheckPayment checkPayment(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(CheckPayment.class.getName(), activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(CheckPayment.class, view).setup().get();
    }

    /** Delivers CheckPayment's intent to the running (singleTask) MainActivity and returns its target. */
    protected String backToMain() throws Exception {
        Intent back = started(i -> i.hasExtra("fragment_target"));
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager()
                .getActivityInfo(back.getComponent(), 0).launchMode); // so the intent reaches onNewIntent
        controller.newIntent(back);
        return back.getStringExtra("fragment_target");
    }
}
