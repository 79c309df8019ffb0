/*
 * Static holders for the search screen's state (query, ebook-only filter, result size, current
 * step, searching flag) and for its views and adapter. The Boolean fields start null, not false,
 * so unboxing them before they are set throws.
 */
package com.calrario.market.Globals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Adapters.SearchAdapter;

public class myState
{
    public static String mSearchKey;
    public static Boolean mJustEbook;
    public static int mSearchResultSize, mCurrentStep;
    public static Boolean mIsSearching;

    //UI
    public static ImageButton btn_search;
    public static EditText txt_searchField;
    public static CheckBox chk_justEbook;
    public static ScrollView searchFragment_scrollview;
    public static TextView txt_searchResultIsEmpty, fhome_newproductsmore, fhome_neweproductsmore;

    public static SearchAdapter mSearchAdapter;
    public static RecyclerView search_recyclerView;
}
