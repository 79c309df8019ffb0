/*
 * Stand-in for the MuPDF viewer (PDFlib.MuPDFActivity) that MainActivity.openEbook starts. The
 * MuPDF renderer is not available, so this activity only shows, in a plain TextView, the size of
 * the decrypted chapter found in Utility.DeBuffer when it is a PDF, or an error otherwise.
 */
package com.calrario.market.PDFlib;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;

import java.nio.charset.StandardCharsets;

public class MuPDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        byte[] book = Utility.DeBuffer;
        TextView textView = new TextView(this);
        if (book != null && book.length >= 4 && new String(book, 0, 4, StandardCharsets.US_ASCII).equals("%PDF"))
            textView.setText("فایل PDF با حجم " + book.length + " بایت دریافت شد");
        else
            textView.setText("خطا-251 خطا در باز کردن فایل کتاب");
        setContentView(textView);

        LoadingUtils.Hide_FullScreenLoadinglayout(Utility.bookIndexFullScreenLoadinglayout);
    }
}
