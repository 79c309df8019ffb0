/*
 * Runs the sign-in and account screens under Robolectric against the stub server set up by
 * AppTest. The tests check which phone numbers and code lengths enable the buttons, and how
 * refused or late replies are handled. They check that the stored user is found again after a
 * restart and that the profile lists orders. They check that sign out clears the user, local
 * ebooks and basket badge, and that profile edit validates, saves and reloads its fields.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Models.EbookData;
import com.calrario.market.Models.User;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in rules and the stored user, profile and sign out, profile edit. */
public class AccountTest extends AppTest {
    /**
     * Eleven digits starting with 09; the ten-digit form without the leading 0 is also accepted.
     */
    private static final String PHONE = "09121234567";

    @Test
    public void sendNeedsAMobileNumberApproveNeedsFiveDigitsAndAWrongCodeIsRefused() throws Exception {
        startApp();
        open(R.id.accountFragment, "fragment_account");
        EditText phone = activity.findViewById(R.id.txt_Phone);
        View send = activity.findViewById(R.id.btn_SendSMS);
        // These cover too few digits, too many, and wrong leading digits, and each must leave the
        // send button disabled.
        for (String number : new String[]{"912123456", "91212345678", "8121234567", "08121234567", "19121234567"}) {
            phone.setText(number);
            assertFalse(number, send.isEnabled());
        }
        phone.setText(PHONE);
        assertTrue(send.isEnabled());
        phone.setText("9121234567");
        assertTrue(send.isEnabled());
        server.answerNext("Account_SendRegSMS", 200, "سامانه پیامک در دسترس نیست"); // an error without its ERROR*** head
        send.performClick();
        // The toast puts the code 125 label before the server's text, and the screen does not
        // change; the second click gets the stub's normal answer.
        waitUntil(() -> "خطا-125 سامانه پیامک در دسترس نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fragment_account", screen());
        send.performClick();
        waitUntil(() -> "fragment_register".equals(screen()));

        EditText code = activity.findViewById(R.id.txt_PhoneApprovedCode);
        View approve = activity.findViewById(R.id.btn_ApproveRegCode);
        // Four digits keep the approve button disabled; five enable it.
        code.setText("1234");
        assertFalse(approve.isEnabled());
        // Picks a five-digit code sure to differ from the one sent to PHONE: 22222 if the real
        // code is 11111, otherwise 11111.
        code.setText("11111".equals(server.smsCode(PHONE)) ? "22222" : "11111");
        assertTrue(approve.isEnabled());
        approve.performClick();
        waitUntil(() -> "خطا-184 کد تایید نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fragment_register", screen());
        // After a refused code the loading view is hidden, nobody is signed in, and no user row is
        // stored.
        assertEquals(View.GONE, activity.findViewById(R.id.TopPageLoadingView).getVisibility());
        assertFalse(AccountUtils.isLoggedIn());
        assertEquals("", storedPhone());

        // An error sent as a JSON ErrorMsg gets the same code 184 label as the plain refusal.
        server.answerNext("Account_ApproveRegCode", 200, "{\"ErrorMsg\":\"کد منقضی شده است\"}");
        approve.performClick();
        waitUntil(() -> "خطا-184 کد منقضی شده است".equals(ShadowToast.getTextOfLatestToast()));

        // a failed reply that comes after the user left the screen
        server.answerNext("Account_ApproveRegCode", 500, "");
        synchronized (server) { // holds the server's answer
            approve.performClick();
            // The back press happens while the request is still held, so the reply can only arrive
            // after the register screen is gone.
            activity.getOnBackPressedDispatcher().onBackPressed();
            waitUntil(() -> "fragment_account".equals(screen()));
        }
        // Lets the held 500 reply reach the app, which must not sign anyone in.
        settle();
        assertFalse(AccountUtils.isLoggedIn());
    }

    @Test
    public void theSignedInUserIsFoundAgainAtTheNextStart() {
        startApp();
        signIn(PHONE);
        assertEquals(PHONE, storedPhone());
        // Destroying the activity and clearing the static user forces the next start to load the
        // user from the local database instead of memory.
        controller.pause().stop().destroy();
        AccountUtils.LoggedInUser = null;

        startApp();
        waitUntil(AccountUtils::isLoggedIn);
        assertEquals(PHONE, AccountUtils.LoggedInUser.getPhone());
        open(R.id.accountFragment, "fragment_profile");
        waitUntil(() -> PHONE.equals(text(R.id.txt_info_Phone)));
    }

    @Test
    public void profileShowsPhoneAndOrdersAndSignOutForgetsUserAndEbooks() throws Exception {
        // Puts ebook 5 in the basket of the device (user 0) before start, so the badge reads 1
        // once signed in.
        serverAddToCart(0, 5, true);
        startApp();
        signIn(PHONE);
        waitUntil(() -> PHONE.equals(text(R.id.txt_info_Phone))
                && activity.findViewById(R.id.info_orders_progressBar).getVisibility() == View.GONE
                && "1".equals(Utility.getBasketBadge(activity)));
        // A new user starts with no orders.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.orders_recyclerView)).getAdapter().getItemCount());

        server.setPaying(true);
        // The stub's payment redirect for the signed-in user's id is called directly, after which
        // order 1001 must show in both the full list and the profile.
        call("Site/ShoppingCart/RedirectToSamanPayment/" + AccountUtils.LoggedInUser.getId(), null);
        activity.findViewById(R.id.txt_moreOrdersBtn).performClick();
        waitUntil(() -> "fragment_all_orders".equals(screen()) && screenTexts().contains("1001"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> "fragment_profile".equals(screen()) && screenTexts().contains("1001"));
        // The paid price is shown with a comma thousands separator, as in 25,000.
        assertTrue(screenTexts().containsAll(Arrays.asList("تایید شد", "25,000 تومان")));

        EbookData ebook = new EbookData();
        ebook.setProductID(5);
        ebook.setSerialNumber("serial");
        ebook.setScode("scode");
        ebook.setTitle("شعرهای کوتاه");
        // Runs off the main thread and waits for it, so the row exists before the count is
        // checked.
        Completable.fromAction(() -> db().ebookDataDAO().insertEbookData(ebook)).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(1, localEbooks());
        // Sign out must go home, clear the user and local ebooks, reset the badge to 0 and delete
        // the stored user row.
        activity.findViewById(R.id.btn_logout).performClick();
        waitUntil(() -> "fragment_home".equals(screen()) && !AccountUtils.isLoggedIn()
                && localEbooks() == 0);
        assertEquals("0", Utility.getBasketBadge(activity));
        assertEquals("", storedPhone());
    }

    @Test
    public void profileEditIsFilledFromTheServerChecksPostalCodeAndEmailAndSaves() {
        startApp();
        signIn(PHONE);
        activity.findViewById(R.id.txt_editBtn).performClick();
        waitUntil(() -> "fragment_profile_edit".equals(screen()) && PHONE.equals(text(R.id.txt_info_Phone)));
        EditText postalCode = activity.findViewById(R.id.pe_txt_PostalCode);
        EditText email = activity.findViewById(R.id.pe_txt_Email);
        ((EditText) activity.findViewById(R.id.pe_txt_Name)).setText("سارا رضایی");
        ((EditText) activity.findViewById(R.id.pe_txt_Address)).setText("تهران، خیابان اول");
        email.setText("sara@example.com");
        // Nine digits are refused; the ten-digit code is accepted further on.
        postalCode.setText("123456789");
        activity.findViewById(R.id.btn_submit).performClick();
        // Checked right after the click without waiting, so this validation runs before any
        // request is sent.
        assertEquals("خطا-319 کد پستی نامعتبر می باشد", ShadowToast.getTextOfLatestToast());
        postalCode.setText("1234567890");
        // An address with no dot after the @ is refused.
        email.setText("sara@example");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("خطا-3110 ایمیل وارد شده نامعتبر می باشد", ShadowToast.getTextOfLatestToast());
        assertEquals("fragment_profile_edit", screen());

        email.setText("sara@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        // Order matters: the final assertEquals compares email, name, address and postal code in
        // this order.
        List<String> saved = Arrays.asList("sara@example.com", "سارا رضایی", "تهران، خیابان اول", "1234567890");
        waitUntil(() -> "fragment_profile".equals(screen()) && screenTexts().containsAll(saved));

        // Reopening the edit screen must show the saved values again, postal code included.
        activity.findViewById(R.id.txt_editBtn).performClick();
        waitUntil(() -> "fragment_profile_edit".equals(screen()) && "1234567890".equals(text(R.id.pe_txt_PostalCode)));
        assertEquals(saved, Arrays.asList(text(R.id.pe_txt_Email), text(R.id.pe_txt_Name),
                text(R.id.pe_txt_Address), text(R.id.pe_txt_PostalCode)));
    }

    /**
     * Returns null when the view is not on the current screen, so a check such as
     * PHONE.equals(text(...)) gives false instead of throwing.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Only TextViews shown under the nav host, as collected by AppTest.texts.
     */
    private List<String> screenTexts() {
        return texts(activity.findViewById(R.id.nav_host_fragment));
    }

    private static int localEbooks() {
        // Room queries are run on the io scheduler and waited for.
        return db().ebookDataDAO().getEbooks().subscribeOn(Schedulers.io()).blockingGet().size();
    }

    /** The phone of the user row in the local database, "" when there is none. */
    private static String storedPhone() {
        // An empty table makes getUser fail with EmptyResultSetException, which local turns into
        // the "" fallback.
        return local(db().userDAO().getUser().map(User::getPhone), "");
    }
}
