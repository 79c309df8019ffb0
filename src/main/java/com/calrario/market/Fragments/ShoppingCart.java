/*
 * Shows the user's shopping cart. On view creation it hides the layout, shows a loading bar and
 * asynchronously requests the cart items through Retrofit, sending the user id, the device IMEI
 * and a SHA-1 key built from both. The response callback fills mProductList, sums totalPrice and
 * sets sc_HasPrintBook when any printed book is present. Only then are the continue button and the
 * RecyclerView set up, so the button's label and target depend on the loaded items.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.ShoppingCartListAdapter;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.sc_Product;
import com.calrario.market.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShoppingCart extends Fragment
{
    /**
     * Kept as a field so the callbacks can show the hidden views and the click listener can find
     * the NavController after onCreateView has returned.
     */
    View view;
    private TextView sc_txt_totalPrice;
    private Button sc_btn_continue;
    private int totalPrice;
    /**
     * Only the response callback sets this. It decides the button label and whether a click goes
     * to shipping or straight to payment.
     */
    private Boolean sc_HasPrintBook = false;
    private List<sc_Product> mProductList;
    private RecyclerView mRecyclerView;
    private ShoppingCartListAdapter mShoppingCartListAdapter;

    public ShoppingCart()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);

        sc_txt_totalPrice = view.findViewById(R.id.sc_txt_totalPrice);
        // The host must be a MainActivity, because the cast throws otherwise. A null activity
        // makes the fragment return no view.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return null;
        activity.sc_txt_totalPrice = sc_txt_totalPrice;

        sc_btn_continue = view.findViewById(R.id.sc_btn_continue);

        // The views stay hidden until the response callback or onFailure calls Utility.ShowViewUI.
        LoadingUtils.Show_LoadingBar(activity);
        //Hid views before the data arrived
        Utility.HideViewUI(view);

        String IMEI = Utility.getIMEI(activity);

        // A guest keeps user id 0, so the request and the key are built from 0 plus the IMEI.
        int UserId = 0;
        if (AccountUtils.isLoggedIn())
            UserId = AccountUtils.LoggedInUser.getId();

        // The digest covers the decimal user id, the IMEI and a fixed suffix, joined in that
        // order. Changing the order or the suffix changes the key that is sent.
        String Key = Utility.getSHA1(Integer.toString(UserId) + IMEI + "StaticSalt");

        mProductList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.sc_RecyclerView);

        //setup retrofit to send request to the api
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utility.getBaseApiUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        CalrarioApi api = retrofit.create(CalrarioApi.class);
        Call<List<sc_Product>> call = api.getSCproducts(UserId, IMEI, Key);
        // enqueue returns at once, and the result arrives in getSCproductsCallBack, possibly after
        // the fragment has been detached.
        call.enqueue(getSCproductsCallBack);

        return view;
    }

    /**
     * Must run after sc_HasPrintBook is final. The label is chosen once here, but the click
     * handler reads the flag and the login state again on every click.
     */
    private void setContinueBtnOnClickListener()
    {
        if (!sc_HasPrintBook)
        {
            sc_btn_continue.setText("پرداخت");
        }

        sc_btn_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!AccountUtils.isLoggedIn())
                {
                    try
                    {
                        // Any exception from navigate is swallowed, for example when the current
                        // destination has no such action, so the click then does nothing.
                        Navigation.findNavController(view).navigate(R.id.action_shoppingCartFragment_to_accountFragment);
                    } catch (Exception ignored) {}
                }
                else if (sc_HasPrintBook)
                {
                    try
                    {
                        Navigation.findNavController(view).navigate(R.id.action_shoppingCartFragment_to_sc_ShippingFragment);
                    } catch (Exception ignored) {}
                }
                else
                {
                    ((MainActivity) getActivity()).pay();
                }
            }
        });
    }

    /**
     * Locale.US forces comma grouping, so a total of 29000 is shown as "29,000" followed by the
     * currency text.
     */
    private void setupProductList()
    {
        mShoppingCartListAdapter = new ShoppingCartListAdapter(getContext(), mProductList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mShoppingCartListAdapter);

        sc_txt_totalPrice.setText(String.format(Locale.US, "%,d تومان", totalPrice));

        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
    }

    private Callback<List<sc_Product>> getSCproductsCallBack = new Callback<List<sc_Product>>()
    {
        // A null context means the fragment is no longer attached. Every exit path hides the
        // loading bar, but only the full success path shows the views and builds the list.
        @Override
        public void onResponse(Call<List<sc_Product>> call, Response<List<sc_Product>> response)
        {
            //ignore everything if user go back before this completing.
            if (getContext() == null)
                return;

            if (!response.isSuccessful())
            {
                Toast.makeText(getContext(), "خطا-211 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                return;
            }

            List<sc_Product> responseProducts = response.body();
            if (responseProducts == null)
            {
                Toast.makeText(getContext(), "خطا-212 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                return;
            }

            // An empty cart resets the basket badge to "0" and still runs the rest of the method,
            // which shows an empty list with a total of 0.
            if (responseProducts.size() == 0)
                Utility.updateBasketBadge((MainActivity) getContext(), "0");

            totalPrice = 0;
            sc_HasPrintBook = false;
            for (sc_Product product : responseProducts)
            {
                // The first product carrying a server error message stops processing. Products
                // added before it stay in mProductList, the button is not wired and the views stay
                // hidden.
                if (!TextUtils.isEmpty(product.getErrorMsg()))
                {
                    String errMsg = "خطا-213 " + product.getErrorMsg();
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    return;
                }

                mProductList.add(product);

                // An e-book adds its price once and ignores quantity. A print book adds unit price
                // times quantity, using the discounted price when getInOff is true. For example,
                // an e-book at "5000" plus two print books at "12000" gives 5000 + 24000 = 29000.
                // Integer.parseInt throws NumberFormatException on a string that is not a plain
                // integer.
                if (product.getEbook())
                    totalPrice += Integer.parseInt(product.geteBook_price());
                else if (product.getInOff())
                {
                    sc_HasPrintBook = true;
                    totalPrice += ((Integer.parseInt(product.getPriceAfterDiscount())) * Integer.parseInt(product.getQuantity()));
                }
                else
                {
                    sc_HasPrintBook = true;
                    totalPrice += ((Integer.parseInt(product.getPrintBook_price()) * Integer.parseInt(product.getQuantity())));
                }
            }
            setContinueBtnOnClickListener();

            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            //show views
            Utility.ShowViewUI(view);

            setupProductList();
        }

        @Override
        public void onFailure(Call<List<sc_Product>> call, Throwable t)
        {
            //ignore everything if user go back before this completing.
            if (getContext() == null)
                return;

            Toast.makeText(getContext(), "خطا-214 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            // The views are shown even when the network call fails, leaving an empty list and an
            // unwired button.
            Utility.ShowViewUI(view);
        }
    };
}
