/*
 * Feeds a ViewPager2 with exactly three product detail tabs built from one ProductDetailsModel:
 * the about text, the full specification and the index.
 */
package com.calrario.market.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calrario.market.Fragments.ProductDetails_Tab1_About;
import com.calrario.market.Fragments.ProductDetails_Tab2_Specification;
import com.calrario.market.Fragments.ProductDetails_Tab3_Index;
import com.calrario.market.Models.ProductDetailsModel;

public class ProductDetailsTabsPagerAdapter extends FragmentStateAdapter {


    private FragmentActivity fragmentActivity;
    private ProductDetailsModel pdModel;

    public ProductDetailsTabsPagerAdapter(@NonNull FragmentActivity fragmentActivity, ProductDetailsModel pdModel) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.pdModel = pdModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int i) {

        // Position 0 gets the about text and position 1 the whole model; every other position gets
        // the index tab, which with getItemCount fixed at 3 means only position 2.
        switch (i) {
            case 0:
                 return new ProductDetails_Tab1_About(pdModel.getAbout());
            case 1:
                return new ProductDetails_Tab2_Specification(pdModel);
            default:
                return new ProductDetails_Tab3_Index(pdModel.getIndex());
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
