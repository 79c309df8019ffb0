/*
 * Shows the logged-in user's profile. Before inflating, it leaves for the register screen if no
 * user is logged in. If the shared Utility.OrderNumber holds a value, it jumps to that order's
 * details. Otherwise it shows loading indicators and starts two independent Retrofit requests, one
 * for user info and one for orders. Their callbacks fill two RecyclerViews and hide the loading
 * indicators. Both requests send the user id with a SHA-1 token built from it. The logout button
 * shows a full-screen loading layout and hands off to MainActivity.logout.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.OrdersAdapter;
import com.calrario.market.Adapters.UserInfoAdapter;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.KeyValue;
import com.calrario.market.Models.Order;
import com.calrario.market.Models.UserInfo;
import com.calrario.market.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Profile extends Fragment {

    /**
     * Root of the inflated layout. The click listeners find their NavController through it.
     */
    View view;
    private RecyclerView mInfoRecyclerView;
    private RecyclerView mOrdersRecyclerView;
    private ConstraintLayout mFullScreenLoadinglayout;
    private ProgressBar info_orders_progressBar;
    private TextView txt_moreOrdersBtn;
    private TextView txt_info_Phone;
    private TextView txt_editBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The login check happens before any layout is inflated. A logged-out user therefore never
        // triggers the server requests below, which read AccountUtils.LoggedInUser.
        if (AccountUtils.isLoggedIn()) {
            // Utility.OrderNumber is static state shared across screens. A non-empty value means
            // this fragment navigates straight to order details with that number.
            if (!TextUtils.isEmpty(Utility.OrderNumber)) {
                if (getContext() != null) {
                    // The cast requires the hosting context to be a MainActivity, which owns the
                    // nav_host_fragment container.
                    NavController navController = Navigation.findNavController((MainActivity) this.getContext(), R.id.nav_host_fragment);
                    ProfileDirections.ActionProfileFragmentToOrderDetails action = ProfileDirections.actionProfileFragmentToOrderDetails(Utility.OrderNumber);
                    // The static value is cleared before navigating, so recreating this fragment
                    // does not repeat the jump.
                    Utility.OrderNumber = null;
                    navController.navigate(action);
                }
            }
            // Also clears an empty-string value that skipped the branch above, so the shared field
            // is always null after this point.
            Utility.OrderNumber = null;
        } else {
            //Navigate to login page
            try {
                Navigation.findNavController(view).navigate(R.id.action_profileFragment_to_registerFragment);
            } catch (Exception e) {
                // Navigation errors are ignored here
            }
            // Returning null means this fragment creates no view of its own.
            return null;
        }

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        mInfoRecyclerView = view.findViewById(R.id.info_recyclerView);
        mOrdersRecyclerView = view.findViewById(R.id.orders_recyclerView);
        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);
        info_orders_progressBar = view.findViewById(R.id.info_orders_progressBar);
        txt_moreOrdersBtn = view.findViewById(R.id.txt_moreOrdersBtn);
        txt_info_Phone = view.findViewById(R.id.txt_info_Phone);
        txt_editBtn = view.findViewById(R.id.txt_editBtn);

        // Show info and orders progressBar
        Show_info_orders_progressBar();

        // Show loading page
        LoadingUtils.Show_LoadingBar((MainActivity) getContext());

        txt_moreOrdersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(view).navigate(R.id.action_profileFragment_to_allOrders);
            }
        });

        txt_editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(view).navigate(R.id.action_profileFragment_to_profileEdit);
            }
        });

        // The two requests run concurrently, and their callbacks can arrive in either order. Each
        // callback fills its own RecyclerView.
        getUserInfoFromServer();
        getTopThreeUserOrdersFromServer();

        Button btn_logout = view.findViewById(R.id.btn_logout);

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show loading page
                LoadingUtils.Show_LoadingBar((MainActivity) getContext());
                // The full-screen layout is shown before Logout so it covers the screen while
                // MainActivity logs out. The same layout is passed on to MainActivity.
                LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                Logout();
            }
        });

        return view;
    }

    private void Show_info_orders_progressBar() {
        if (info_orders_progressBar != null) {
            info_orders_progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void Hide_info_orders_progressBar() {
        if (info_orders_progressBar != null) {
            info_orders_progressBar.setVisibility(View.GONE);
        }
    }

    private void getUserInfoFromServer() {
        // Static Token
        int UserId = AccountUtils.LoggedInUser.getId();
        // The token is the SHA-1 of the decimal user id followed by a constant suffix. For
        // example, id 42 hashes the text "42StaticSalt". It is sent together with the id.
        String staticToken = Utility.getSHA1(Integer.toString(UserId) + "StaticSalt");

        // Creat an returnedObject of Type Retrofit to create connection to server
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creating an object from CalrarioApi interface
        // to access and manage Api methods
        CalrarioApi api = retrofit.create(CalrarioApi.class);

        // Create Api Call
        Call<UserInfo> call = api.getUserInfo(
                UserId,
                staticToken
        );

        // Calling the Api to send data and receive user api
        call.enqueue(new Callback<UserInfo>() {
            // Each failure branch shows a toast with its own numeric code and returns before any
            // view is touched.
            @Override
            public void onResponse(@NonNull Call<UserInfo> call, @NonNull Response<UserInfo> response) {
                // Check response is successful
                if (!response.isSuccessful()) {
                    // getContext() is null once the fragment is detached. The toast is then
                    // skipped instead of being built without a context.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                "خطا-171 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                UserInfo userInfo = response.body();
                if (userInfo == null) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                "خطا-172 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Check response errorMsg
                String error;
                // A successful HTTP response can still carry an error message in the body. When it
                // does, Utility.errorText extracts the text shown to the user and nothing is
                // displayed.
                if (!TextUtils.isEmpty(userInfo.getErrorMsg())) {
                    // get string after ***
                    error = Utility.errorText(userInfo.getErrorMsg());
                    // Send error msg to user and return
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                "خطا-173 " + error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // setup info card (Phone number)
                txt_info_Phone.setText(userInfo.getPhone());

                // Convert response to KeyValue list
                List<KeyValue> infoList = getKeyValueListFromUserInfo(userInfo);
                //then setup info card
                setupInfoList(infoList);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                if (getContext() != null) {
                    Toast.makeText(getContext(),
                            "خطا-174 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Same request setup and token as getUserInfoFromServer, but it calls getOrders with a false
     * flag. The response is a list of orders.
     */
    private void getTopThreeUserOrdersFromServer() {
        // Static Token
        int UserId = AccountUtils.LoggedInUser.getId();
        String staticToken = Utility.getSHA1(Integer.toString(UserId) + "StaticSalt");

        // Creat an returnedObject of Type Retrofit to create connection to server
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creating an object from CalrarioApi interface
        // to access and manage Api methods
        CalrarioApi api = retrofit.create(CalrarioApi.class);

        // Create Api Call
        Call<List<Order>> call = api.getOrders(
                UserId,
                staticToken,
                false
        );

        // Calling the Api to send data and receive user api
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(@NonNull Call<List<Order>> call, @NonNull Response<List<Order>> response) {
                // Check response is successful
                if (!response.isSuccessful()) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                "خطا-175 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                List<Order> orders = response.body();
                if (orders == null) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                "خطا-176 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Check response errorMsg
                String error;
                // One order with a non-empty errorMsg aborts the whole list. The first such
                // message is shown and no orders are displayed, even if others are valid.
                for (Order order : orders) {
                    if (!TextUtils.isEmpty(order.getErrorMsg())) {
                        // get string after ***
                        error = Utility.errorText(order.getErrorMsg());
                        // Send error msg to user and return
                        if (getContext() != null) {
                            Toast.makeText(getContext(),
                                    "خطا-177 " + error, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                //then setup orders list
                setupOrdersList(orders);
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                if (getContext() != null) {
                    Toast.makeText(getContext(),
                            "خطا-174 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * A GridLayoutManager with a span count of 1 lays the orders out as one vertical column.
     */
    private void setupOrdersList(List<Order> ordersList) {
        // Create adapter and pass this items
        OrdersAdapter adapter = new OrdersAdapter(
                getContext(),
                ordersList);

        // Create LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        mOrdersRecyclerView.setLayoutManager(layoutManager);

        // attach adapter to recyclerView
        mOrdersRecyclerView.setAdapter(adapter);

        // Hide loading bar
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
        // The orders callback is the only place that hides the local info/orders progress bar. The
        // bar stays visible until the orders list is set.
        Hide_info_orders_progressBar();
    }

    /**
     * Only non-empty fields become rows, in the order email, name, address, postal code. A user
     * with no such fields gets an empty info list.
     */
    private List<KeyValue> getKeyValueListFromUserInfo(UserInfo userInfo) {
        List<KeyValue> keyValueList = new ArrayList<>();

        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            keyValueList.add(new KeyValue("ایمیل", userInfo.getEmail()));
        }
        if (!TextUtils.isEmpty(userInfo.getName())) {
            keyValueList.add(new KeyValue("نام", userInfo.getName()));
        }
        if (!TextUtils.isEmpty(userInfo.getAddress())) {
            keyValueList.add(new KeyValue("آدرس", userInfo.getAddress()));
        }
        if (!TextUtils.isEmpty(userInfo.getPostalCode())) {
            keyValueList.add(new KeyValue("کد پستی", userInfo.getPostalCode()));
        }

        return keyValueList;
    }

    /**
     * Hides the activity's loading bar but leaves the info/orders progress bar alone, since that
     * bar is tied to the orders list.
     */
    private void setupInfoList(List<KeyValue> keyValueList) {
        // Create adapter and pass this items
        UserInfoAdapter adapter = new UserInfoAdapter(
                getContext(),
                keyValueList);

        // Create LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mInfoRecyclerView.setLayoutManager(linearLayoutManager);

        // attach adapter to recyclerView
        mInfoRecyclerView.setAdapter(adapter);

        // Hide loading page
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());

    }

    private void Logout() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // getActivity() returns null once the fragment is detached, and in that case the logout
        // request is dropped.
        if (mainActivity == null) {
            return;
        }
        mainActivity.logout(mFullScreenLoadinglayout);
    }
}
