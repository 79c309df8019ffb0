/*
 * Lists orders as cards inflated from order_card_layout, each showing the order number, a status
 * label derived from approval and tracking code, the order date and the paid amount. The details
 * button opens the order details screen with the order number. It first uses the action defined
 * for the profile screen and, if that throws, the one defined for the all-orders screen, so one
 * adapter serves both lists.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Fragments.AllOrdersDirections;
import com.calrario.market.Fragments.ProfileDirections;
import com.calrario.market.Models.Order;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersHolder> {

    private Context mContext;
    private List<Order> mOrders;

    public OrdersAdapter(Context context, List<Order> orderList) {
        mContext = context;
        mOrders = orderList;
    }

    @NonNull
    @Override
    public OrdersHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_card_layout,viewGroup,false);
        return new OrdersHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull OrdersHolder ordersHolder, int i) {
        // Captured as final so the details button listener built below can read this row's order
        // number.
        final Order order = mOrders.get(i);
        String status = getOrderStatus(order);
        String date = getOrderDate(order);
        ordersHolder.txt_order_orderNumber.setText(order.getOrderNumber());
        ordersHolder.txt_order_status.setText(status);
        ordersHolder.txt_order_date.setText(date);
        // The paid amount goes straight to %,d, so it must be an integer type. With Locale.US a
        // value of 250000 shows as 250,000 followed by the currency word.
        ordersHolder.txt_order_payed.setText(String.format(Locale.US, "%,d تومان", order.getPayedPrice()));
        ordersHolder.txt_order_detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating with an action the current destination does not have throws, and that
                // is what selects the fallback. If both attempts fail, the exception is dropped
                // and the tap has no effect.
                try {
                    NavController navController = Navigation.findNavController(((MainActivity) mContext), R.id.nav_host_fragment);
                    ProfileDirections.ActionProfileFragmentToOrderDetails  action = ProfileDirections.actionProfileFragmentToOrderDetails(order.getOrderNumber());
                    navController.navigate(action);
                }catch (Exception e0) {
                    try {
                        NavController navController = Navigation.findNavController(((MainActivity) mContext), R.id.nav_host_fragment);
                        AllOrdersDirections.ActionAllOrdersToOrderDetails action =  AllOrdersDirections.actionAllOrdersToOrderDetails(order.getOrderNumber());
                        navController.navigate(action);
                    } catch (Exception e1) {

                    }

                }
            }
        });
    }

    private String getOrderDate(Order order) {
        return order.getDateOrdered();
    }

    /**
     * Three states in priority order: approved with a non-empty tracking code gives the shipped
     * label, approved without one gives the approved label, and anything not approved gives the
     * under-review label. TextUtils.isEmpty counts a null tracking code as empty.
     */
    private String getOrderStatus(Order order) {
        if (order.getApproved() && !TextUtils.isEmpty(order.getPostTrackingCode())) {
            return "ارسال شد";
        }else if (order.getApproved()){
            return "تایید شد";
        }else {
            return "در حال بررسی";
        }

    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    public class OrdersHolder extends RecyclerView.ViewHolder{

        TextView txt_order_orderNumber , txt_order_status , txt_order_date  , txt_order_payed , txt_order_detailsBtn ;

        public OrdersHolder(@NonNull View itemView) {
            super(itemView);
            txt_order_orderNumber = itemView.findViewById(R.id.txt_order_orderNumber);
            txt_order_status = itemView.findViewById(R.id.txt_order_status);
            txt_order_date = itemView.findViewById(R.id.txt_order_date);
            txt_order_payed = itemView.findViewById(R.id.txt_order_payed);
            txt_order_detailsBtn = itemView.findViewById(R.id.txt_order_detailsBtn);
        }
    }
}
