/*
 * Renders an HTML string passed to the constructor into a TextView through Html.fromHtml. If no
 * string was given, the TextView keeps whatever the layout defines.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrario.market.R;

public class ProductDetails_Tab3_Index extends Fragment {

    private TextView txt_tab3_index;
    private String mIndex;

    public ProductDetails_Tab3_Index() {
    }

    public ProductDetails_Tab3_Index(String index) {
        this.mIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details__tab3__index, container, false);

        txt_tab3_index = view.findViewById(R.id.txt_tab3_index);
        // A null mIndex, from the no-argument constructor, skips the HTML parse entirely.
        if (mIndex != null) {
            txt_tab3_index.setText(Html.fromHtml(mIndex));
        }
        return view;
    }

}
