package com.calrario.market.Models;

/**
 * One chapter entry of an ebook's bookmark.json. SafeFileName is the chapter's entry name in the
 * ebook zip, without the ".nbx" extension.
 */
public class Bookmark {
    private String Title;
    private String SafeFileName;

    public String getTitle() {
        return Title;
    }

    public String getSafeFileName() {
        return SafeFileName;
    }
}
