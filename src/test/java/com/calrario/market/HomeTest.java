package com.calrario.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomeTest extends AppTest {
    @Test
    public void homeShowsTheServersSlidesAndBothBookLists() {
        startApp();
        waitUntil(() -> texts(activity.findViewById(R.id.recyclerview_Enewproducts)).contains("شعرهای کوتاه")
                && texts(activity.findViewById(R.id.recyclerview_newproducts)).contains("سفر به ستاره‌ها"));
        assertTrue(texts(activity.findViewById(R.id.slideViewPager2)).contains("تخفیف ویژه‌ی کتاب‌های تازه"));
        // the print-only book is not among the new ebooks, and the ebook-only one not among the new books
        assertFalse(texts(activity.findViewById(R.id.recyclerview_Enewproducts)).contains("سفر به ستاره‌ها"));
        assertFalse(texts(activity.findViewById(R.id.recyclerview_newproducts)).contains("شعرهای کوتاه"));
        assertRecycledRowsLookNew(activity.findViewById(R.id.recyclerview_newproducts)); // ebook badges come and go
    }
}
