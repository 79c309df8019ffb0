package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Local.AppDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;

/** Starts the stub server for each test, points the app at it and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("calrario.server", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        for (String name : new String[]{"Local.AppDatabase", "Local.UserDataSource", "Local.InitialDataDataSource",
                "Local.EbookDataDataSource", "Database.UserRepository", "Database.InitialDataRepository",
                "Database.EbookDataRepository"}) {
            Field field = Class.forName("com.calrario.market." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Utility.isOffline = false;
        Utility.ebooks_forceRecreate = false;
        Utility.OrderNumber = null;
        AccountUtils.LoggedInUser = null;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("calrario.server");
    }

    /** Launches MainActivity as Android does and waits until its loading overlay is gone. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> activity.findViewById(R.id.LoadingBar_Layout).getVisibility() == View.GONE);
        return activity;
    }

    /** The label of the screen the nav host shows (the layout's name). */
    protected String screen() {
        return String.valueOf(Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getLabel());
    }

    /** Taps a bottom navigation item and waits for its screen. */
    protected void open(int bottomItem, String label) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(bottomItem);
        waitUntil(() -> label.equals(screen()));
    }

    /** Signs in through the account screen, the SMS code and the register screen, up to the profile. */
    protected void signIn(String phone) {
        open(R.id.accountFragment, "fragment_account");
        ((EditText) activity.findViewById(R.id.txt_Phone)).setText(phone);
        activity.findViewById(R.id.btn_SendSMS).performClick();
        waitUntil(() -> "fragment_register".equals(screen()));
        ((EditText) activity.findViewById(R.id.txt_PhoneApprovedCode)).setText(server.smsCode(phone));
        activity.findViewById(R.id.btn_ApproveRegCode).performClick();
        waitUntil(() -> "fragment_profile".equals(screen()) && AccountUtils.isLoggedIn());
    }

    /** Runs the main looper until the condition holds, while the server and background threads answer. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the server answer the requests it holds and the app take the replies, which show nothing. */
    protected void settle() throws IOException {
        call("", null); // the server answers one request at a time: this one after those before it
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The texts of every shown TextView under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The first shown view under root whose text is exactly text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Checks that each row of list, bound into a holder that showed another row before, looks as in a new holder. */
    public static void assertRecycledRowsLookNew(RecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        for (int before = 0; before < rows; before++)
            for (int row = 0; row < rows; row++)
                if (before != row) assertEquals("row " + row + " after row " + before, looks(list, row), looks(list, before, row));
    }

    /** How a new holder of list's adapter looks after binding the rows at positions in turn. */
    @SuppressWarnings("unchecked")
    private static String looks(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        for (int position : positions) adapter.onBindViewHolder(holder, position);
        return looks(holder.itemView);
    }

    /** Each view's visibility and tap listener; for shown TextViews their text, size, colour and paint flags. */
    private static String looks(View view) {
        StringBuilder out = new StringBuilder("\n").append(view.getClass().getSimpleName()).append(' ')
                .append(view.getVisibility()).append(view.hasOnClickListeners() ? " tap" : "");
        if (view.getVisibility() != View.VISIBLE) return out.toString();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(" '").append(text.getText()).append("' ").append(text.getTextSize()).append(' ')
                    .append(Integer.toHexString(text.getCurrentTextColor())).append(' ').append(text.getPaintFlags());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(looks(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Sends a request to the stub server (a POST when form is given), not following redirects; returns the body. */
    protected String call(String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setInstanceFollowRedirects(false);
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertTrue(http.getResponseCode() < 400);
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a form to the stub's app API as the app does: the hkey of the field values follows them. */
    protected String serverPost(String endpoint, String... fields) throws IOException {
        StringBuilder form = new StringBuilder(), key = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
            key.append(fields[i + 1]);
        }
        return call("Site/AndroidAppAPI/" + endpoint, form + "hkey=" + Utility.getSHA1(key + "StaticSalt"));
    }

    /** Puts a book in the basket of the device "device-1" (userId 0) or of a user. */
    protected void serverAddToCart(int userId, int productId, boolean ebook) throws IOException {
        String answer = serverPost("Cart_AddToCart", "UserID", "" + userId, "ProductID", "" + productId,
                "IMEI", "device-1", "IsEbook", "" + ebook);
        if (!answer.contains("\"Added\":true")) throw new AssertionError(answer);
    }

    static AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs a local database query off the main thread; orElse when it fails (no row). */
    static <T> T local(Single<T> query, T orElse) {
        return query.subscribeOn(Schedulers.io()).onErrorReturnItem(orElse).blockingGet();
    }
}
