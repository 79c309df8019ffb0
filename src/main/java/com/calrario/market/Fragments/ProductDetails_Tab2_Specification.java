/*
 * Builds a book specification table for a product details tab. When the view is created, a
 * ProductDetailsModel passed through the constructor is turned into label/value pairs by
 * getKeyValueListFromProperties. setupPropertiesList then shows those pairs in a vertical
 * RecyclerView through PropertiesAdapter. If the no-argument constructor was used, the model is
 * null and no adapter is attached.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Adapters.PropertiesAdapter;
import com.calrario.market.Models.KeyValue;
import com.calrario.market.Models.ProductDetailsModel;
import com.calrario.market.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails_Tab2_Specification extends Fragment {

    private View view;
    private RecyclerView tab2_recyclerView;
    /**
     * Set only by the one-argument constructor. It stays null after the no-argument constructor,
     * and onCreateView checks for that.
     */
    private ProductDetailsModel pdModel;

    public ProductDetails_Tab2_Specification() {
    }

    public ProductDetails_Tab2_Specification(ProductDetailsModel pdModel) {
        this.pdModel = pdModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_details__tab2__specification, container, false);

        // Tab2 RecyclerView
        tab2_recyclerView = view.findViewById(R.id.tab2_recyclerView);

        // The null check keeps getKeyValueListFromProperties from dereferencing a missing model.
        // It has to run after tab2_recyclerView is found, because setupPropertiesList writes to
        // it.
        if (pdModel != null) setupPropertiesList(getKeyValueListFromProperties());

        return view;
    }

    /**
     * Rows appear on screen in the order they are added here. Text fields are skipped when
     * TextUtils.isEmpty is true, which covers both null and "". Numeric fields are skipped when
     * they are 0. The last two rows are always added.
     */
    private List<KeyValue> getKeyValueListFromProperties() {
        List<KeyValue> keyValueList = new ArrayList<>();

        if (!TextUtils.isEmpty(pdModel.getBookName())) {
            keyValueList.add(new KeyValue("عنوان کتاب", pdModel.getBookName()));
        }

        if (!TextUtils.isEmpty(pdModel.getWriter())) {
            keyValueList.add(new KeyValue("نویسنده", pdModel.getWriter()));
        }

        if (!TextUtils.isEmpty(pdModel.getTranslator())) {
            keyValueList.add(new KeyValue("مترجم", pdModel.getTranslator()));
        }

        if (!TextUtils.isEmpty(pdModel.getPublisher())) {
            keyValueList.add(new KeyValue("ناشر", pdModel.getPublisher()));
        }

        // A page count of 0 means no row, and 320 becomes the text "320". The print number and
        // weight below follow the same rule.
        if (pdModel.getPagesCount() != 0) {
            keyValueList.add(new KeyValue("تعداد صفحه", Integer.toString(pdModel.getPagesCount())));
        }

        if (!TextUtils.isEmpty(pdModel.getEdition())) {
            keyValueList.add(new KeyValue("شماره ویراش", pdModel.getEdition()));
        }

        if (pdModel.getPrintNo() != 0) {
            keyValueList.add(new KeyValue("شماره چاپ", Integer.toString(pdModel.getPrintNo())));
        }

        if (!TextUtils.isEmpty(pdModel.getPublicationYear())) {
            keyValueList.add(new KeyValue("سال تولید", pdModel.getPublicationYear()));
        }

        if (!TextUtils.isEmpty(pdModel.getISBN())) {
            keyValueList.add(new KeyValue("شابک", pdModel.getISBN()));
        }

        if (pdModel.getWeight() != 0) {
            keyValueList.add(new KeyValue("وزن", Integer.toString(pdModel.getWeight())));
        }

        // Unlike the fields above, this boolean always produces a row, with one of two fixed
        // values. The next block works the same way.
        if (pdModel.isIs_twoColor()) {
            keyValueList.add(new KeyValue("چاپ دو رنگ", "دارد"));
        } else {
            keyValueList.add(new KeyValue("چاپ دو رنگ", "ندارد"));
        }

        if (pdModel.isEavailable()) {
            keyValueList.add(new KeyValue("ایبوک", "دارد"));
        } else {
            keyValueList.add(new KeyValue("ایبوک", "ندارد"));
        }

        return keyValueList;
    }

    /**
     * Attaches a new adapter and a vertical LinearLayoutManager each time it is called, replacing
     * any list already shown.
     */
    private void setupPropertiesList(List<KeyValue> keyValueList) {
        // Create adapter and pass this items
        PropertiesAdapter adapter = new PropertiesAdapter(
                getContext(),
                keyValueList);

        // Create LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        tab2_recyclerView.setLayoutManager(linearLayoutManager);

        // attach adapter to recyclerView
        tab2_recyclerView.setAdapter(adapter);
    }

}
