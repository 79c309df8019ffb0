package com.calrario.market.Models;

/**
 * One slide of the home slider. Caption may be empty; the image is loaded from Image_url as given.
 */
public class Slide {
    private String Caption;
    private String Image_url;

    public String getCaption() {
        return Caption;
    }

    public String getImage_url() {
        return Image_url;
    }
}
