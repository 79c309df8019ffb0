/*
 * Shows one order's details. When the view is created, it fetches the order's line items from the
 * API using the order number passed in the navigation arguments. It then fills header text views
 * from the first item and a RecyclerView with the whole list. The request runs asynchronously: a
 * loading bar is shown and the content view hidden until either a failure path hides the bar and
 * shows a toast, or setupOrderInfo reveals the content. The view fields are bound in
 * InitializeViews before the request starts, so the callbacks can write to them.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.OrderListAdapter;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.OrderDetailsModel;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderDetails extends Fragment {

    private String mOrderNumber;
    /**
     * Becomes true as soon as any returned item is not an ebook and is never reset; it decides
     * whether the shipment section is shown.
     */
    private Boolean mHasPrintBook = false;
    private RecyclerView mRecyclerView;
    private TextView txt_order_orderNumber;
    private TextView txt_order_status;
    private TextView txt_order_date;
    private TextView txt_order_payed;
    private TextView txt_order_weight;
    private TextView txt_order_postType;
    private TextView txt_order_trackingCode;
    private TextView txt_order_address;
    private TextView txt_order_zipcode;
    private TextView txt_order_recieverName;
    private ConstraintLayout od_shipmentInfo_part;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // fromBundle throws if the OrderNumber argument is missing or null, so a present
            // bundle always yields a non-null order number.
            mOrderNumber = OrderDetailsArgs.fromBundle(getArguments()).getOrderNumber();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_details, container, false);
        // The layout is inflated before this check, but with no context nothing is shown and no
        // request is sent.
        if (getContext() == null) return null;

        LoadingUtils.Show_LoadingBar((MainActivity) getContext());
        Utility.HideViewUI(view);
        // Views must be bound here, before enqueue, because the response callback writes to these
        // fields.
        InitializeViews(view);

        // The SHA-1 of the order number followed by a fixed suffix is sent along with the number
        // in the request.
        String sha = Utility.getSHA1(mOrderNumber + "StaticSalt");
        Retrofit retrofitNetwork = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        CalrarioApi calrarioApi = retrofitNetwork.create(CalrarioApi.class);
        Call<List<OrderDetailsModel>> call = calrarioApi.getOrderDetails(mOrderNumber, sha);
        // The callbacks may run after the fragment is detached, which is why each toast is guarded
        // by a getContext check.
        call.enqueue(new Callback<List<OrderDetailsModel>>() {
            @Override
            public void onResponse(Call<List<OrderDetailsModel>> call, Response<List<OrderDetailsModel>> response) {
                // Each failure path (HTTP error, empty body, empty list, item error message,
                // network failure) shows a toast with its own numbered code, hides the loading bar
                // and leaves the content view hidden.
                if (!response.isSuccessful()) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-291 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    return;
                }
                List<OrderDetailsModel> list = response.body();
                if (list == null) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-292 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    return;
                }
                if (list.size() == 0) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-295 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    return;
                }
                // One pass both checks every item for a server error message and flags print
                // items. An error on any item aborts the whole display, even if earlier items were
                // fine.
                for (OrderDetailsModel listItem : list) {
                    if (!TextUtils.isEmpty(listItem.getErrorMsg())) {
                        String errorMsg = "خطا-293 " + Utility.errorText(listItem.getErrorMsg());
                        if (getContext() != null) Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        return;
                    }
                    if (listItem.getEbook().equals(false))
                        mHasPrintBook = true;
                }
                // Order-level fields are taken from the first item only; the empty-list guard
                // above ensures index 0 exists.
                setupOrderInfo(list.get(0));
                setupOrderList(list);
            }

            @Override
            public void onFailure(Call<List<OrderDetailsModel>> call, Throwable t) {
                if (getContext() != null)
                    Toast.makeText(getContext(), "خطا-294 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
            }
        });
        return view;
    }

    private String getOrderStatus(OrderDetailsModel o) {
        // The tracking-code check comes first. An approved order with a tracking code gets the
        // first label, an approved order without one gets the second, and anything not approved
        // gets the third.
        if (o.getApproved() && !TextUtils.isEmpty(o.getPostTrackingCode()))
            return "ارسال شد";
        else if (o.getApproved())
            return "تایید شد";
        else
            return "در حال بررسی";
    }

    private void InitializeViews(View view) {
        txt_order_orderNumber = view.findViewById(R.id.txt_order_orderNumber);
        txt_order_status = view.findViewById(R.id.txt_order_status);
        txt_order_date = view.findViewById(R.id.txt_order_date);
        txt_order_payed = view.findViewById(R.id.txt_order_payed);
        txt_order_weight = view.findViewById(R.id.txt_order_weight);
        txt_order_postType = view.findViewById(R.id.txt_order_postType);
        txt_order_trackingCode = view.findViewById(R.id.txt_order_trackingCode);
        txt_order_address = view.findViewById(R.id.txt_order_address);
        txt_order_zipcode = view.findViewById(R.id.txt_order_zipcode);
        txt_order_recieverName = view.findViewById(R.id.txt_order_recieverName);


        od_shipmentInfo_part = view.findViewById(R.id.od_shipmentInfo_part);
        mRecyclerView = view.findViewById(R.id.od_recyclerView);

        // The shipment section starts hidden and is shown by setupOrderInfo only when some item is
        // not an ebook.
        od_shipmentInfo_part.setVisibility(View.GONE);
    }

    private void setupOrderInfo(OrderDetailsModel o) {
        txt_order_orderNumber.setText(o.getOrderNumber());
        txt_order_status.setText(getOrderStatus(o));
        txt_order_date.setText(o.getDateOrdered());
        // Locale.US keeps ASCII digits with comma grouping, so a value of 1250000 is shown as
        // 1,250,000 followed by the unit. The %,d pattern needs an integral value, or format
        // throws.
        txt_order_payed.setText(String.format(Locale.US, "%,d تومان", o.getPayedPrice()));
        txt_order_weight.setText(String.format(Locale.US, "%,d گرم", o.getTotalWeight()));
        txt_order_postType.setText(o.getShipmentTitle());
        txt_order_trackingCode.setText(o.getPostTrackingCode());
        txt_order_address.setText(o.getAddress());
        txt_order_zipcode.setText(o.getZipcode());
        txt_order_recieverName.setText(o.getRecieverName());

        Utility.ShowViewUI(view);
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());

        if (mHasPrintBook)
            od_shipmentInfo_part.setVisibility(View.VISIBLE);
    }

    private void setupOrderList(List<OrderDetailsModel> list) {
        // The adapter needs a context, so a detached fragment skips building the list.
        if (getContext() == null) return;

        OrderListAdapter adapter = new OrderListAdapter(getContext(), list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }
}
