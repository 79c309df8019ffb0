/*
 * Shared static helpers and mutable flags: turning server error strings into messages, SHA-1 hex
 * hashing, building server URLs with an optional host override, reading the device id, setting and
 * reading the basket badge, choosing an external files directory, toggling views and opening an
 * ebook's index. The static fields are globals that any caller can read and change.
 */
package com.calrario.market.Globals;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.R;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

public class Utility
{
    /**
     * The Boolean flags start as false, not null; DeBuffer and OrderNumber start null.
     */
    public static Boolean ebooks_forceRecreate = false;
    public static Boolean isOffline = false;
    public static ConstraintLayout bookIndexFullScreenLoadinglayout;
    public static byte[] DeBuffer;
    public static String OrderNumber = null;

    /** The message of a server error "ERROR***message"; a text without the marker is the message itself. */
    public static String errorText(String error)
    {
        // split takes a regex, so the asterisks are escaped; "ERROR***Not found" returns "Not
        // found", "ERROR***a***b" returns only "a", and a null error throws.
        String[] parts = error.split("\\*\\*\\*");
        return parts.length > 1 ? parts[1] : error;
    }

    public static String getSHA1(String stringToEncode)
    {
        // Starts empty so a failed digest, which is only printed, returns "" rather than null.
        String encodedString = "";
        try {

            MessageDigest mdSha1 = MessageDigest.getInstance("SHA-1");
            byte[] data = stringToEncode.getBytes("UTF-8");
            mdSha1.update(data, 0, data.length);
            byte[] sha1hash = mdSha1.digest();

            encodedString = byteArrayToString(sha1hash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // byteArrayToString writes lowercase hex, so a successful result is 40 uppercase hex
        // characters; bytes 0x0a, 0xff at the start give "0AFF".
        return encodedString.toUpperCase();
    }

    private static String byteArrayToString(byte[] data)
    {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // For a byte, %02x prints the unsigned value as two digits, so -1 gives "ff" and 10
            // gives "0a".
            builder.append(String.format(Locale.getDefault(), "%02x", b));
        }
        return builder.toString();
    }

    public static String getBaseApiUrl()
    {
        return serverUrl("https://market.example/Site/AndroidAppAPI/");
    }

    /**
     * With the system property "calrario.server" set (e.g. "http://127.0.0.1:8123/"), returns url
     * with its scheme, host and port replaced by it, keeping the path. Unset, returns url as is.
     */
    public static String serverUrl(String url)
    {
        String server = System.getProperty("calrario.server");
        if(TextUtils.isEmpty(server))
            return url;

        // The slash is dropped because the kept path already begins with one.
        if(server.endsWith("/"))
            server = server.substring(0, server.length() - 1);
        return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    public static String getIMEI(MainActivity activity)
    {
        return  Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void updateBasketBadge(MainActivity mainActivity, String count)
    {
        // The badge is looked up on every call; if the current layout has no basket_badge view,
        // findViewById returns null and setText throws.
        TextView textCartItemCount = mainActivity.findViewById(R.id.basket_badge);
        textCartItemCount.setText(count);
    }

    public static String getBasketBadge(MainActivity mainActivity)
    {
        TextView textCartItemCount = mainActivity.findViewById(R.id.basket_badge);
        return textCartItemCount.getText().toString();
    }

    public static File getPrimaryExternalStorage(Context context) {
        if(context == null)
            return null;

        // getExternalFilesDirs returns one entry per storage volume, and an entry is null while
        // its volume is unavailable.
        File[] extStorage = ContextCompat.getExternalFilesDirs(context, null);
        File primary = null;

        // take the last available storage directory
        for (int i = extStorage.length - 1; primary == null && i >= 0; i--) {
            // The loop stops at the first non-null entry from the end: [internal, sdcard] gives
            // sdcard, [internal, null] gives internal.
            primary = extStorage[i];
        }
        if (primary == null) {
            // An empty array, or one that is all null, shows error 244 and returns null, so
            // callers must check for null.
            Toast.makeText(context, "خطا-244 خطا. عدم دسترسی به حافظه", Toast.LENGTH_SHORT).show();
            return null;
        }
        else
            return primary;
    }

    public static  void HideViewUI(View vw)
    {
        if(vw == null)
            return;

        vw.setVisibility(View.GONE);
    }

    public static void ShowViewUI(View vw)
    {
        if(vw == null)
            return;

        vw.setVisibility(View.VISIBLE);
    }

    public static void ebookFrameOnClick(MainActivity mainActivity, File file, int selectedBookId)
    {
        if(mainActivity == null)
            return;

        try {
            // An empty or null JSON shows error 242; any exception, including a null file, shows
            // error 243.
            String bookJSON = mainActivity.readBookmarkJson(file.toString());

            if (!TextUtils.isEmpty(bookJSON))
                mainActivity.NavigateTo_BookIndex(bookJSON, file.toString(), selectedBookId);
            else
                Toast.makeText(mainActivity, "خطا-242 خطا در خواندن فایل کتاب", Toast.LENGTH_SHORT).show();
        } catch (Exception error) {
            Toast.makeText(mainActivity, "خطا-243 خطا در خواندن فایل کتاب", Toast.LENGTH_SHORT).show();
        }
    }
}
