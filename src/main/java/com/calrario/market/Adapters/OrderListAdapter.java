/*
 * Binds OrderDetailsModel entries, the items of one order, into rows inflated from
 * orders_item_row. onBindViewHolder fills the title, the formatted print price and its discount
 * styling, and either the ebook price or the quantity. It then loads the thumbnail with Glide from
 * an image URL that it writes back into the model. Tapping a row copies the item's fields into a
 * new ProductCard, and navigate_To_ProductDetails passes it along the OrderDetails action to the
 * product details screen. The list given to the constructor is used directly as the data.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Fragments.OrderDetailsDirections;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Models.OrderDetailsModel;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListHolder> {

    /**
     * Used as the inflater and Glide context and, cast to MainActivity, to find the NavController,
     * so navigation requires it to be a MainActivity.
     */
    private Context mContext;
    private List<OrderDetailsModel> mOrders;
    private RequestOptions option;

    public OrderListAdapter(Context context, List<OrderDetailsModel> orderDetailsModelList) {
        mContext = context;
        this.mOrders = orderDetailsModelList;
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public OrderListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.orders_item_row,viewGroup,false);
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListHolder orderListHolder, int i) {

        final OrderDetailsModel order = mOrders.get(i);
        if (!TextUtils.isEmpty(order.getTitle())) {
            orderListHolder.od_txtTitle.setText(order.getTitle());
        }
        // Rebuilds the thumbnail URL on every bind from a base passed through Utility.serverUrl,
        // the product ID and a .png ending. It stores the URL in the model itself, so the Glide
        // load below and the tap handler both read this value.
        order.setImage_url(Utility.serverUrl("https://www.bookstore.example/booksImages/") + order.getProductID() + ".png") ;
        // The price string must parse as an int, or binding throws NumberFormatException.
        // Locale.US fixes comma grouping, so a price of 125000 shows as 125,000 followed by the
        // currency word.
        orderListHolder.od_txtPrice.setText( String.format(Locale.US, "%,d تومان", Integer.parseInt(order.getPrintBook_price()))) ;
        // On discount the original price shrinks to 10sp, loses its currency suffix and is struck
        // through, and the discounted price goes in its own view; otherwise the price has the
        // default 14sp, unstruck, and the discounted price view is empty.
        if (order.getHasDiscount()){
            orderListHolder.od_txtPrice.setTextSize(10);
            orderListHolder.od_txtPrice.setText(orderListHolder.od_txtPrice.getText().toString().replace("تومان",""));
            orderListHolder.od_txtPrice.setPaintFlags(orderListHolder.od_txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            orderListHolder.od_txtPriceAfterDiscount.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(order.getPriceAfterDiscount())));
        }else {
            orderListHolder.od_txtPrice.setTextSize(14);
            orderListHolder.od_txtPrice.setPaintFlags(orderListHolder.od_txtPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            orderListHolder.od_txtPriceAfterDiscount.setText("");
        }
        // Ebook items show the ebook logo and ebook price and hide the quantity block. Print items
        // show the quantity with its unit suffix and hide both ebook views. Each branch sets all
        // three visibilities because rows are recycled between both kinds.
        if (order.getEbook()){
            orderListHolder.txt_od_ebookPrice.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(order.geteBook_price())));
            orderListHolder.od_row_item_ebooklogo.setVisibility(View.VISIBLE);
            orderListHolder.od_ebookPrice_Layout.setVisibility(View.VISIBLE);
            orderListHolder.od_quantity_Layout.setVisibility(View.GONE);
        }else {
            orderListHolder.txt_od_quantity.setText(order.getQuantity().toString()+" عدد");
            orderListHolder.od_row_item_ebooklogo.setVisibility(View.GONE);
            orderListHolder.od_ebookPrice_Layout.setVisibility(View.GONE);
            orderListHolder.od_quantity_Layout.setVisibility(View.VISIBLE);
        }
        orderListHolder.od_row_item_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) return;
                // The card is built at tap time from the captured order, so it carries the image
                // URL written during binding. Print availability is always set to true and ebook
                // availability follows the ebook flag. The discounted price is parsed even without
                // a discount, so that field must hold a number too.
                ProductCard productCard = new ProductCard();
                productCard.setProductShortTitle(order.getTitle());
                productCard.setWriterShortTitle(order.getWriter());
                productCard.setImageThumbnail_url(order.getImage_url());
                productCard.setHasEbook(order.getEbook());
                productCard.setHasDiscount(order.getHasDiscount());
                productCard.setPrice(Integer.parseInt(order.getPrintBook_price()));
                productCard.setPriceAfterDiscount(Integer.parseInt(order.getPriceAfterDiscount()));
                productCard.setProductID(order.getProductID());
                productCard.setPavailable(true);
                productCard.setEavailable(order.getEbook());
                navigate_To_ProductDetails(productCard);
            }
        });
        Glide.with(mContext).load(order.getImage_url()).apply(option).into(orderListHolder.od_row_item_image);
    }

    /**
     * Finds the NavController of nav_host_fragment in MainActivity and follows the
     * OrderDetails-to-product-details action with the card as its argument. Any exception,
     * including a failed cast or an action the current destination lacks, is caught and ignored,
     * so the tap then does nothing.
     */
    private void navigate_To_ProductDetails(ProductCard card) {
        try {
            NavController navController = Navigation.findNavController(((MainActivity) mContext), R.id.nav_host_fragment);
            OrderDetailsDirections.ActionToProductDetails action =
                    OrderDetailsDirections.actionToProductDetails(card);
            navController.navigate(action);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    /**
     * Looks up each row view once when the row is inflated, so binding only sets values on these
     * cached references.
     */
    public class OrderListHolder extends RecyclerView.ViewHolder{

        ImageView od_row_item_image ,  od_row_item_ebooklogo ;
        TextView od_txtTitle , od_txtWriter , od_txtTranslator , od_txtPrice , od_txtPriceAfterDiscount;
        TextView txt_od_ebookPrice, txt_od_quantity;
        LinearLayout od_row_item_wrapper;
        ConstraintLayout od_ebookPrice_Layout, od_quantity_Layout;

        public OrderListHolder(@NonNull View itemView) {
            super(itemView);
            od_row_item_image = itemView.findViewById(R.id.od_row_item_image);
            od_row_item_ebooklogo = itemView.findViewById(R.id.od_row_item_ebooklogo);
            od_txtTitle = itemView.findViewById(R.id.od_txtTitle);
            od_txtWriter = itemView.findViewById(R.id.od_txtWriter);
            od_txtTranslator = itemView.findViewById(R.id.od_txtTranslator);
            od_txtPrice = itemView.findViewById(R.id.od_txtPrice);
            od_txtPriceAfterDiscount = itemView.findViewById(R.id.od_txtPriceAfterDiscount);
            od_row_item_wrapper = itemView.findViewById(R.id.od_row_item_wrapper);
            txt_od_ebookPrice = itemView.findViewById(R.id.txt_od_ebookPrice);
            od_ebookPrice_Layout = itemView.findViewById(R.id.od_ebookPrice_Layout);
            txt_od_quantity = itemView.findViewById(R.id.txt_od_quantity);
            od_quantity_Layout = itemView.findViewById(R.id.od_quantity_Layout);
        }
    }
}
