/*
 * Shows a product description, passed to the constructor as an HTML string, as styled text in one
 * TextView. When the empty constructor is used, mAbout stays null and the view keeps whatever text
 * its layout gives it.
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

public class ProductDetails_Tab1_About extends Fragment {
    private TextView txt_tab1_About;
    private String mAbout=null;

    public ProductDetails_Tab1_About(){}
    public ProductDetails_Tab1_About(String about){
        mAbout =about;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_product_details__tab1__about, container, false);

        txt_tab1_About =view.findViewById(R.id.txt_tab1_About);

        // Html.fromHtml turns the tags into formatting rather than showing them as literal text.
        if (mAbout!=null){
            txt_tab1_About.setText(Html.fromHtml(mAbout));
        }

        return view;
    }
}
