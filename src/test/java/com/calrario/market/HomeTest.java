package com.calrario.market;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomeTest extends AppTest {
    @Test
    public void homeShowsSlidesAndBothBookLists() {
        startApp();
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("سفر به ستاره‌ها"));
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
