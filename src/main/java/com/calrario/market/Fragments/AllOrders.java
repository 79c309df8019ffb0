/*
 * Shows the logged-in user's orders, fetched from the server, in a single-column list.
 * onCreateView inflates the layout, builds a Retrofit client with a Gson converter and enqueues
 * getOrders. The callback either shows an error toast and hides the progress bar, or hands the
 * list to setupOrdersList, which attaches an OrdersAdapter. The two view fields are shared with
 * that asynchronous callback, which can run after the view is returned.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.OrdersAdapter;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.Order;
import com.calrario.market.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AllOrders extends Fragment {

    /**
     * Both are set in onCreateView before the request is enqueued, so the callbacks always find
     * them assigned.
     */
    private RecyclerView allOrders_recyclerView;
    private ProgressBar allOrders_progressBar;

    public AllOrders() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // ارجاع کد فرگمنت به واسط کاربری آن
        View view = inflater.inflate(R.layout.fragment_all_orders, container, false);
        allOrders_recyclerView = view.findViewById(R.id.allOrders_recyclerView);
        allOrders_progressBar = view.findViewById(R.id.allOrders_progressBar);

        // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());

        // Requires a logged-in user, since LoggedInUser is read without a check. The password sent
        // along is the SHA-1 of the decimal id plus a fixed suffix; id 42 hashes the text "42"
        // followed by that suffix.
        int accountID = AccountUtils.LoggedInUser.getId();

        // درخواست سفارشات برای حساب کاربری مورد نظر

        // محاسبه رمز محلی
        String localPass = Utility.getSHA1(Integer.toString(accountID) + "StaticSalt");

        // ساختن مسیر دسترسی به سامانه سرور
        String baseApiUrl = Utility.getBaseApiUrl();

        // راه اندازی ارتباط با سامانه سرور
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseApiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi calrarioApi = retrofit.create(CalrarioApi.class);

        // Always true on this screen and passed as the third argument of getOrders.
        boolean isAll = true;
        Call<List<Order>> ordersCall = calrarioApi.getOrders(accountID, localPass, isAll);

        // دریافت فهرست سفارشات از سرور
        ordersCall.enqueue(new Callback<List<Order>>() {
            // Checks run in order: a non-success status gives error 305, a null body 306, and any
            // order carrying an error message 307. Each of these hides the progress bar and
            // returns without setting an adapter, so the list stays empty.
            @Override
            public void onResponse(@NonNull Call<List<Order>> call, @NonNull Response<List<Order>> response) {

                // چک کردن صحت اطلاعات دریافتی از سرور
                if (!response.isSuccessful()) {
                    // The callback can arrive after the fragment has detached, when getContext()
                    // is null; the toast is then skipped but the progress bar is still hidden.
                    if (getContext() != null) {
                        String txt = "خطا-305"
                                + " " + "خطا در دریافت اطلاعات";
                        Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                    }

                    allOrders_progressBar.setVisibility(View.GONE);

                    return;
                }

                List<Order> ordersList = response.body();

                // چک کردن صحت اطلاعات دریافتی از سرور
                if (ordersList == null) {
                    if (getContext() != null) {
                        String txt = "خطا-306"
                                + " " + "خطا در دریافت اطلاعات";
                        Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                    }

                    // مخفی کردن نماد بارگزاری اطلاعات در فهرست سفارشات
                    allOrders_progressBar.setVisibility(View.GONE);

                    return;
                }

                // چک کردن خطا در اطلاعات دریافتی سرور
                for (Order orderItem : ordersList) {
                    // TextUtils.isEmpty treats both null and empty text as no error. The first
                    // faulty order stops the whole list: with three orders where the second has a
                    // message, only that message is shown and no order is listed.
                    if (!TextUtils.isEmpty(orderItem.getErrorMsg())) {

                        String txt = "خطا-307"
                                + " " + Utility.errorText(orderItem.getErrorMsg());
                        if (getContext() != null) {
                            Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                        }

                        // مخفی کردن نماد بارگزاری اطلاعات در فهرست سفارشات
                        allOrders_progressBar.setVisibility(View.GONE);

                        return;
                    }
                }

                // پاسخ صحیح
                // نمایش فهرست سفارشات
                setupOrdersList(ordersList);
            }

            // Reached on connection problems and, in Retrofit, also when the body cannot be
            // converted to a list of orders; reported as error 304.
            @Override
            public void onFailure(@NonNull Call<List<Order>> call, @NonNull Throwable t) {
                if (getContext() != null) {
                    String txt = "خطا-304"
                            + " " + "خطا در اتصال به سرور";
                    Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                }

                // مخفی کردن نماد بارگزاری اطلاعات در فهرست سفارشات
                allOrders_progressBar.setVisibility(View.GONE);

                return;
            }
        });

        // Returned before any response arrives; the progress bar stays visible until a callback
        // hides it.
        return view;
    }

    /**
     * نمایش فهرست سفارشات
     * @param ordersList سفارشات کاربر
     */
    private void setupOrdersList(List<Order> ordersList) {
        OrdersAdapter ordersAdapter = new OrdersAdapter(getContext(), ordersList);
        // Span count 1 with vertical orientation gives a plain one-column list. An empty list
        // still gets an adapter and shows nothing, with no message.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        allOrders_recyclerView.setLayoutManager(gridLayoutManager);
        allOrders_recyclerView.setAdapter(ordersAdapter);

        // Hidden only after the adapter is set, so the spinner covers the whole success path.
        allOrders_progressBar.setVisibility(View.GONE);
    }
}
