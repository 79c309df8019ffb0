package com.calrario.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrario.market.Globals.Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the home, product, search and basket tests. */
public abstract class ShopFlowTest extends AppTest {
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

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String badge() {
        return text(R.id.basket_badge);
    }

    /** Clicks view and waits for a toast with that text. */
    protected void clickForToast(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the stub's app API, as the app does; the form's last field is the hkey of the fields before it. */
    protected String serverPost(String endpoint, String... fields) throws Exception {
        StringBuilder form = new StringBuilder(), key = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
            key.append(fields[i + 1]);
        }
        form.append("hkey=").append(Utility.getSHA1(key + "StaticSalt"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "Site/AndroidAppAPI/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Puts a book in the basket of the device "device-1" (userId 0) or of a user. */
    protected void serverAddToCart(int userId, int productId, boolean ebook) throws Exception {
        String answer = serverPost("Cart_AddToCart", "UserID", "" + userId, "ProductID", "" + productId,
                "IMEI", "device-1", "IsEbook", "" + ebook);
        if (!answer.contains("\"Added\":true")) throw new AssertionError(answer);
    }
}
