/*
 * Shows one product's page. onCreate takes the ProductCard passed through the navigation
 * arguments, and onCreateView fills the title, writer and cover from that card at once.
 * RequestPDetails then fetches the full ProductDetailsModel over Retrofit, and
 * getProductDetailsCallBack hands a good body to setupProductDetails, which fills prices,
 * translator and the two-color mark and then builds the tabs, where the loading bar shown in
 * onCreateView is hidden. Both add-to-cart buttons share one click listener that posts a hashed
 * cart request and reports the outcome through toasts and the basket badge. The failure paths in
 * the callbacks hide the loading bar themselves.
 */
package com.calrario.market.Fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.ProductDetailsTabsPagerAdapter;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.AddToCartResult;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.ProductDetailsModel;
import com.calrario.market.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductDetails extends Fragment {
    private View view;
    /**
     * Card passed in through ProductDetailsArgs; InitializeFromLoadedData and both requests read
     * it, so it has to be set before onCreateView runs.
     */
    private ProductCard mProductCard;
    private ConstraintLayout mFullScreenLoadinglayout;
    /**
     * Glide options for the cover: centre-cropped, with loading_shape shown both while loading and
     * when loading fails.
     */
    private RequestOptions option;

    private Button pd_add_to_card, pd_add_to_card_ebook;
    private TextView pd_txtWriter, pd_txtTranslator, pd_txtTwoColor,
            pd_txtPrice, pd_txtPriceAfterDiscount;
    private ViewPager2 pd_viewPager2;
    private TabLayout pd_tabLayout;

    public ProductDetails() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only if present; without them mProductCard stays null, and
        // onCreateView still goes on to read it.
        Bundle bundle=this.getArguments();
        if (bundle!=null){
            // fromBundle throws if pDetails is missing or null, so a non-null result always
            // carries a card.
            ProductDetailsArgs args =ProductDetailsArgs.fromBundle(getArguments());
            mProductCard = args.getPDetails();
        }

        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_product_details, container, false);

        // The layout is inflated first, but while offline or detached the fragment returns null,
        // so no view is shown and no request is sent.
        if (Utility.isOffline)
            return null;

        if (getContext() == null)
            return null;

        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);
        pd_viewPager2 = view.findViewById(R.id.pd_viewPager2);
        pd_tabLayout = view.findViewById(R.id.pd_tabLayout);
        // This loading bar is hidden only when the tabs are built or one of the details callbacks
        // reports a failure.
        LoadingUtils.Show_LoadingBar((MainActivity) getContext());

        // Card fields are shown before the network call so the page is not empty while the request
        // runs.
        InitializeFromLoadedData();

        RequestPDetails();
        return view;
    }

    /**
     * Binds the view references that setupProductDetails later fills and shows what the card
     * already knows. Translator and prices start blank and the two-color tag invisible until
     * details arrive, and each purchase button is hidden when the card marks that format
     * unavailable.
     */
    private void InitializeFromLoadedData() {
        ImageView pdImage= this.view.findViewById(R.id.pd_Image);
        TextView pd_txtTitle=this.view.findViewById(R.id.pd_txtTitle);
        pd_txtWriter=this.view.findViewById(R.id.pd_txtWriter);
        pd_txtTranslator=this.view.findViewById(R.id.pd_txtTranslator);
        pd_txtTwoColor=this.view.findViewById(R.id.pd_txtTwoColor);
        pd_txtPrice=this.view.findViewById(R.id.pd_txtPrice);
        pd_txtPriceAfterDiscount=this.view.findViewById(R.id.pd_txtPriceAfterDiscount);
        pd_add_to_card = this.view.findViewById(R.id.pd_add_to_card);
        pd_add_to_card_ebook=this.view.findViewById(R.id.pd_add_to_card_ebook);

        if (!mProductCard.isPavailable())
            pd_add_to_card.setVisibility(View.GONE);
        if (!mProductCard.isEavailable())
            pd_add_to_card_ebook.setVisibility(View.GONE);

        pd_txtTitle.setText(mProductCard.getProductShortTitle());
        pd_txtWriter.setText(mProductCard.getWriterShortTitle());

        pd_txtTranslator.setText("");
        pd_txtTwoColor.setVisibility(View.INVISIBLE);
        pd_txtPrice.setText("");
        pd_txtPriceAfterDiscount.setText("");

        pd_add_to_card.setOnClickListener(atcOnclickListener);
        pd_add_to_card_ebook.setOnClickListener(atcOnclickListener);

        // Glide is tied to the activity, so it needs one; without an activity the cover keeps its
        // layout image.
        if (getActivity() != null)
            Glide.with(getActivity()).load(mProductCard.getImageThumbnail_url()).apply(option).into(pdImage);
    }

    /**
     * Builds a fresh Retrofit client per call and queues the details request by product and seller
     * ID; the result arrives on getProductDetailsCallBack on the main thread.
     */
    private void RequestPDetails() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi api = retrofit.create(CalrarioApi.class);
        Call<ProductDetailsModel> productDetailsCall = api.getProductDetails(mProductCard.getProductID(),
                mProductCard.getSellerID());

        productDetailsCall.enqueue(getProductDetailsCallBack);
    }

    private Callback<ProductDetailsModel> getProductDetailsCallBack = new Callback<ProductDetailsModel>() {
        @Override
        public void onResponse(Call<ProductDetailsModel> call, Response<ProductDetailsModel> response) {
            // A non-2xx reply shows error toast 161 and hides the loading bar; the tabs are never
            // built.
            if (!response.isSuccessful()) {
                if (getContext() != null)
                    Toast.makeText(getContext(), "خطا-161 خطا در در یافت اطلاعات", Toast.LENGTH_SHORT).show();

                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                return;
            }

            ProductDetailsModel prDetail = response.body();
            // A 2xx reply with an empty body is handled like a failure, with error code 162.
            if (prDetail == null) {
                if (getContext() != null)
                    Toast.makeText(getContext(), "خطا-162 خطا در در یافت اطلاعات", Toast.LENGTH_SHORT).show();

                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                return;
            }

            setupProductDetails(prDetail);
        }

        @Override
        public void onFailure(Call<ProductDetailsModel> call, Throwable t) {
            // Network or conversion failures end here with error code 163.
            if (getContext() != null)
                Toast.makeText(getContext(), "خطا-163 خطا در در یافت اطلاعات", Toast.LENGTH_SHORT).show();

            LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
        }
    };

    @SuppressLint("SetTextI18n")
    private void setupProductDetails(ProductDetailsModel prDetail) {

        if (!TextUtils.isEmpty(prDetail.getWriter()))
            pd_txtWriter.setText("نویسنده: " + prDetail.getWriter());

        if (!TextUtils.isEmpty(prDetail.getTranslator()))
            pd_txtTranslator.setText("مترجم: " + prDetail.getTranslator());

        if (prDetail.isIs_twoColor())
            pd_txtTwoColor.setVisibility(View.VISIBLE);

        // Locale.US gives comma grouping with Latin digits, so a price of 125000 is shown as
        // 125,000 followed by the currency word.
        pd_txtPrice.setText(String.format(Locale.US, "%,d تومان", prDetail.getPprice()));

        // On discount, the regular price stays as a smaller struck-through number with the
        // currency word removed (so it reads "125,000 " with a trailing space), and the discounted
        // price is shown in full; without a discount the second view is removed.
        if (prDetail.isInOff()) {
            pd_txtPrice.setTextSize(10.0F);
            String priceText = pd_txtPrice.getText().toString();
            priceText = priceText.replace("تومان", "");
            pd_txtPrice.setText(priceText);
            pd_txtPrice.setPaintFlags(pd_txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            pd_txtPriceAfterDiscount.setText(String.format(Locale.US, "%,d تومان", prDetail.getOffPrice()));
        } else
            pd_txtPriceAfterDiscount.setVisibility(View.GONE);

        // Appends the ebook price to the button's existing label and shows the button even if the
        // card had hidden it.
        if (prDetail.isEavailable()) {
            pd_add_to_card_ebook.setText(pd_add_to_card_ebook.getText() + " - "
                    + String.format(Locale.US, "%,d تومان", prDetail.getEprice()));
            pd_add_to_card_ebook.setVisibility(View.VISIBLE);
        }

        CreateTabLayout(prDetail);
    }

    /**
     * The adapter gets the whole model, and the mediator links tabs to pager pages, naming
     * positions 0 to 2 and leaving any further position unlabeled. With no activity it returns
     * before the loading bar is hidden.
     */
    private void CreateTabLayout(ProductDetailsModel prDetail) {
        if (getActivity() == null)
            return;

        ProductDetailsTabsPagerAdapter pdTabsPagerAdapter = new ProductDetailsTabsPagerAdapter(
                getActivity(), prDetail);
        pd_viewPager2.setAdapter(pdTabsPagerAdapter);

        new TabLayoutMediator(pd_tabLayout, pd_viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                switch (position) {
                    case 2:
                        tab.setText("فهرست");
                        break;

                    case 1:
                        tab.setText("مشخصات");
                        break;

                    case 0:
                        tab.setText("درباره کتاب");
                        break;
                }
            }
        }).attach();

        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
    }

    /**
     * Shared by both purchase buttons; the clicked view's ID decides between the ebook and the
     * printed copy.
     */
    private View.OnClickListener atcOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both indicators are shown before the activity check, and the response paths below
            // hide them again.
            LoadingUtils.Show_LoadingBar((MainActivity) getContext());
            LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

            boolean isEbook = v.getId() == R.id.pd_add_to_card_ebook;

            if (getActivity() == null)
                return;

            String IMEI = Utility.getIMEI((MainActivity) getActivity());

            // Guests send userID 0; the same 0 goes into the confirmation key.
            int userID = 0;
            if (AccountUtils.isLoggedIn())
                userID = AccountUtils.LoggedInUser.getId();

            // The key is plain string concatenation before hashing: user 7, product 42 and an
            // ebook give "742" + IMEI + "true" + "StaticSalt". The boolean is lowercased so the
            // text is fixed.
            String ConfirmationKey = Integer.toString(userID) + mProductCard.getProductID() + IMEI
                    + Boolean.toString(isEbook).toLowerCase() + "StaticSalt";
            ConfirmationKey = Utility.getSHA1(ConfirmationKey);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Utility.getBaseApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            CalrarioApi api = retrofit.create(CalrarioApi.class);
            // The same IMEI and key go with the IDs, so the server can rebuild the key from the
            // other fields.
            Call<AddToCartResult> addToCartCall = api.Cart_AddToCart(
                    userID, mProductCard.getProductID(), isEbook, IMEI, ConfirmationKey);

            addToCartCall.enqueue(new Callback<AddToCartResult>() {
                @Override
                public void onResponse(Call<AddToCartResult> call, Response<AddToCartResult> response) {
                    // A non-2xx reply shows error 168 and clears both indicators without touching
                    // the badge.
                    if (!response.isSuccessful()) {
                        if (getContext() != null)
                            Toast.makeText(getContext(), "خطا-168 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();

                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                        return;
                    }

                    AddToCartResult atc = response.body();
                    if (atc == null) {
                        if (getContext() != null)
                            Toast.makeText(getContext(), "خطا-169 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();

                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                        return;
                    }

                    // A non-empty errorMsg means the server refused. If it contains "***", only
                    // the second segment is shown, so "E12***Out of stock" shows "Out of stock";
                    // otherwise the whole message is shown.
                    if (!TextUtils.isEmpty(atc.getErrorMsg())) {
                        String[] errSp = atc.getErrorMsg().split("\\*\\*\\*");
                        String msg = "خطا-1610 " + (errSp.length > 1 ? errSp[1] : atc.getErrorMsg());

                        if (getContext() != null)
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                    } else
                        processAddToCartResult(atc);
                }

                @Override
                public void onFailure(Call<AddToCartResult> call, Throwable t) {
                    // Error 1611 marks a connection failure as opposed to a bad reply.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-1611 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();

                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                }
            });
        }
    };

    @SuppressLint("SetTextI18n")
    private void processAddToCartResult(AddToCartResult atc) {
        if (getActivity() == null)
            return;

        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        Utility.updateBasketBadge((MainActivity) getActivity(), Integer.toString(atc.getCurrentBasketQuantity()));

        if (getContext() == null)
            return;

        if (atc.getAdded())
            Toast.makeText(getContext(), "کتاب مورد نظر به سبد خرید اضافه شد", Toast.LENGTH_SHORT).show();

        if (atc.getExistsInCurrentBasket())
            Toast.makeText(getContext(), "کتاب مورد نظر در سبد خرید موجود می باشد", Toast.LENGTH_SHORT).show();

        if (atc.getTheEbookPurchasedBefore())
            Toast.makeText(getContext(), "ایبوک مورد نظر در کتابخانه شما موجود می باشد", Toast.LENGTH_SHORT).show();
    }
}
