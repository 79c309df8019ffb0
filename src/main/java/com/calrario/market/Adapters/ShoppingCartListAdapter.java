/*
 * Shows each shopping-cart line as a row with title, writer, translator, image, price and quantity
 * controls, and lets the user change the quantity or remove the line through server calls.
 * onBindViewHolder fills the row, computes a per-row hash key and wires the plus, minus and remove
 * buttons. The Retrofit callbacks of all three buttons end in adjustQuantityRow. That method reads
 * the server's reply and updates the row and the basket total on MainActivity; when a line reaches
 * zero it also updates the shared product list, the badge and the cart screen. The context must be
 * a MainActivity, because several steps cast it.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Fragments.ShoppingCartDirections;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.sc_Product;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ShoppingCartListAdapter extends RecyclerView.Adapter<ShoppingCartListAdapter.sc_ProductViewHolder> {
    /**
     * Used for inflating, colors and Glide, and as the MainActivity whose views and navigation
     * this adapter drives.
     */
    private Context mContext;
    /**
     * The caller supplies this backing list, but adjustQuantityRow removes entries from it when
     * their quantity drops to zero.
     */
    private List<sc_Product> mProductList;
    private RequestOptions option;

    public ShoppingCartListAdapter(Context mContext, List<sc_Product> mProductList) {
        this.mContext = mContext;
        this.mProductList = mProductList;

        // Shared Glide options: the image is center-cropped, and the loading shape is shown both
        // while the image loads and if the load fails.
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading_shape).error(R.drawable.loading_shape);
    }

    @Override
    public ShoppingCartListAdapter.sc_ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sc_row_item, parent, false);
        return new sc_ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShoppingCartListAdapter.sc_ProductViewHolder holder, final int position) {
        final sc_Product product = mProductList.get(position);

        // An empty title leaves whatever text the recycled row already had, whereas writer and
        // translator are cleared below.
        if (!TextUtils.isEmpty(product.getTitle())) {
            holder.sc_txtTitle.setText(product.getTitle());
        }
        if (!TextUtils.isEmpty(product.getWriter())) {
            holder.sc_txtWriter.setText(product.getWriter());
        }
        else
            holder.sc_txtWriter.setText("");
        if (!TextUtils.isEmpty(product.getTranslator())) {
            holder.sc_txtTranslator.setText(product.getTranslator());
        }
        else
            holder.sc_txtTranslator.setText("");
        // A recycled row may come from a discounted print book: the price starts plain again.
        holder.sc_txtPrice.setTextSize(14);
        holder.sc_txtPrice.setPaintFlags(holder.sc_txtPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (mContext != null)
            holder.sc_txtPrice.setTextColor(mContext.getResources().getColor(android.R.color.black));
        // E-books have no quantity to raise, so the quantity text and plus button are hidden and
        // only the e-book price is shown, with no discount. Prices arrive as strings and must
        // parse as plain integers, because parseInt throws otherwise.
        if(product.getEbook()) {
            holder.sc_txt_quantity.setVisibility(View.GONE);
            holder.sc_btn_plus.setVisibility(View.GONE);
            holder.sc_txtPriceAfterDiscount.setVisibility(View.GONE);
            holder.sc_row_item_ebooklogo.setVisibility(View.VISIBLE);
            // Locale.US keeps the digits Latin and groups them with commas, so "45000" becomes
            // "45,000" followed by the currency word.
            holder.sc_txtPrice.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(product.geteBook_price())));
        }
        else {
            holder.sc_row_item_ebooklogo.setVisibility(View.GONE);
            holder.sc_txt_quantity.setVisibility(View.VISIBLE);
            holder.sc_btn_plus.setVisibility(View.VISIBLE);
            holder.sc_txtPrice.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(product.getPrintBook_price())));
            // For a discounted print book the full price shrinks, loses its currency word, is
            // struck through and turned grey, and the discounted price appears beside it. For
            // example, prices 60000 and 45000 show "60,000" struck out next to "45,000" with the
            // currency word.
            if(product.getInOff()){
                holder.sc_txtPrice.setTextSize(10);
                holder.sc_txtPrice.setText(holder.sc_txtPrice.getText().toString().replace("تومان", ""));
                holder.sc_txtPrice.setPaintFlags(holder.sc_txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (mContext != null)
                    holder.sc_txtPrice.setTextColor(mContext.getResources().getColor(R.color.gray1));
                holder.sc_txtPriceAfterDiscount.setText(String.format(Locale.US, "%,d تومان",Integer.parseInt(product.getPriceAfterDiscount())));
                holder.sc_txtPriceAfterDiscount.setVisibility(View.VISIBLE);
            }
            else
                holder.sc_txtPriceAfterDiscount.setVisibility(View.GONE);
        }
        // A quantity of 1 swaps the minus button for remove, because one more decrement takes the
        // line out of the cart. adjustQuantityRow applies the same rule again after each server
        // reply.
        if (!TextUtils.isEmpty(product.getQuantity())) {
            holder.sc_txt_quantity.setText(product.getQuantity());
            if(Integer.parseInt(product.getQuantity())==1){
                holder.sc_btn_minus.setVisibility(View.GONE);
                holder.sc_btn_remove.setVisibility(View.VISIBLE);
            }
            else {
                holder.sc_btn_minus.setVisibility(View.VISIBLE);
                holder.sc_btn_remove.setVisibility(View.GONE);
            }
        }
        // With no logged-in user, id 0 is sent.
        int id = 0;
        if (AccountUtils.LoggedInUser != null) {
            id = AccountUtils.LoggedInUser.getId();
        }
        // This casts mContext, so any context other than MainActivity throws ClassCastException
        // here.
        String IMEI = Utility.getIMEI((MainActivity) mContext);
        // Key sent with every cart call for this row: the SHA-1 of the user id, IMEI, product id,
        // lowercase e-book flag ("true" or "false") and a fixed suffix, joined with no separators.
        // For a guest and a print book the input is "0" + IMEI + product id + "false" + suffix.
        final String hkey = Utility.getSHA1(Integer.toString(id) + IMEI + product.getProductID() + product.getEbook().toString().toLowerCase() + "StaticSalt");
        // The scalars converter makes each call return the raw String body, which the callbacks
        // parse themselves. A new client is built on every bind.
        CalrarioApi olrApi = new Retrofit.Builder().baseUrl(Utility.getBaseApiUrl()).addConverterFactory(ScalarsConverterFactory.create()).build().create(CalrarioApi.class);


        // The anonymous listeners below need an effectively final copy of id.
        final int finalUserID = id;
        holder.sc_btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button callback checks in the same order: an unsuccessful HTTP status, then
                // a null body, then a body starting with "ERROR" (its text comes from
                // Utility.errorText), and finally the quantity reply. Each case shows its own
                // numbered toast, and network failures reach onFailure.
                olrApi.Cart_plus(finalUserID, IMEI, product.getProductID(), product.getEbook(), hkey).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(mContext, "خطا-271 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String cartQuantityResult = response.body();
                        if (cartQuantityResult == null) {
                            Toast.makeText(mContext, "خطا-272 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (cartQuantityResult.startsWith("ERROR")) {
                            String message = "خطا-273 " + Utility.errorText(cartQuantityResult);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // If either part of the reply is not a number, parseInt throws
                            // NumberFormatException, which the catch below turns into a toast.
                            adjustQuantityRow(holder, cartQuantityResult, position);
                        }
                        catch (NumberFormatException ex) {
                            Toast.makeText(mContext, "خطا-274 ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(mContext, "خطا-275 ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        holder.sc_btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as plus but for a decrement. The minus button is visible only when the
                // quantity is above 1.
                olrApi.Cart_minus(finalUserID, IMEI, product.getProductID(), product.getEbook(), hkey).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(mContext, "خطا-276 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String cartQuantityResult = response.body();
                        if (cartQuantityResult == null) {
                            Toast.makeText(mContext, "خطا-277 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (cartQuantityResult.startsWith("ERROR")) {
                            String message = "خطا-278 " + Utility.errorText(cartQuantityResult);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            adjustQuantityRow(holder, cartQuantityResult, position);
                        }
                        catch (NumberFormatException ex) {
                            Toast.makeText(mContext, "خطا-279 ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(mContext, "خطا-2710 ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        holder.sc_btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove sends the same decrement as minus. It is visible only at quantity 1, so
                // the reply's quantity is expected to be 0, and adjustQuantityRow then drops the
                // row.
                olrApi.Cart_minus(finalUserID, IMEI, product.getProductID(), product.getEbook(), hkey).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(mContext, "خطا-2711 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String cartQuantityResult = response.body();
                        if (cartQuantityResult == null) {
                            Toast.makeText(mContext, "خطا-2712 ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (cartQuantityResult.startsWith("ERROR")) {
                            String message = "خطا-2713 " + Utility.errorText(cartQuantityResult);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            adjustQuantityRow(holder, cartQuantityResult, position);
                        }
                        catch (NumberFormatException ex) {
                            Toast.makeText(mContext, "خطا-2714 ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(mContext, "خطا-2715 ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Tapping either the image or the title opens the product's detail page.
        setOnClickListenerToNavigateToProductDetails(holder.sc_row_item_image, product);
        setOnClickListenerToNavigateToProductDetails(holder.sc_txtTitle, product);
        Glide.with(mContext).load(product.getImage_url()).apply(option).into(holder.sc_row_item_image);
    }

    /**
     * Copies the cart row's fields into a ProductCard that is passed as the navigation argument.
     * The print and discounted prices are parsed here, so both must be integer strings. Print
     * availability is always set to true, and e-book availability follows the row's e-book flag.
     */
    private void setOnClickListenerToNavigateToProductDetails(View view, final sc_Product product) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) return;
                ProductCard selectedProductCard = new ProductCard();
                selectedProductCard.setProductShortTitle(product.getTitle());
                selectedProductCard.setWriterShortTitle(product.getWriter());
                selectedProductCard.setImageThumbnail_url(product.getImage_url());
                selectedProductCard.setHasEbook(product.getEbook());
                selectedProductCard.setHasDiscount(product.getInOff());
                selectedProductCard.setPrice(Integer.parseInt(product.getPrintBook_price()));
                selectedProductCard.setPriceAfterDiscount(Integer.parseInt(product.getPriceAfterDiscount()));
                selectedProductCard.setProductID(product.getProductID());
                selectedProductCard.setPavailable(true);
                selectedProductCard.setEavailable(product.getEbook());
                navigate_To_ProductDetails(selectedProductCard);
            }
        });
    }

    private void navigate_To_ProductDetails(ProductCard selectedProductCard) {
        try {
            // Any exception from finding the controller or navigating, such as an action that is
            // not valid from the current destination, is swallowed, so the tap does nothing.
            Navigation.findNavController((MainActivity) mContext, R.id.nav_host_fragment).navigate(ShoppingCartDirections.actionShoppingCartFragmentToProductDetails(selectedProductCard));
        } catch (Exception ignored) {
        }
    }
    // The server answers with "quantity*totalPrice"
    private void adjustQuantityRow(sc_ProductViewHolder holder, String cartQuantityResult, int position) {
        // Splits on a literal asterisk, escaped because split takes a regex. For example,
        // "3*125000" gives quantity 3 and basket total 125000, shown as "125,000" with the
        // currency word.
        int itemQuantity = Integer.parseInt(cartQuantityResult.split("\\*")[0]);
        int totalBasketPrice = Integer.parseInt(cartQuantityResult.split("\\*")[1]);
        ((MainActivity) mContext).sc_txt_totalPrice.setText(String.format(Locale.US, "%,d تومان", totalBasketPrice));
        // Above 1 shows the minus button, exactly 1 switches to remove, and 0 deletes the row. A
        // negative quantity changes nothing except the total.
        if(itemQuantity > 1){
            holder.sc_txt_quantity.setText(Integer.toString(itemQuantity));
            holder.sc_btn_remove.setVisibility(View.GONE);
            holder.sc_btn_minus.setVisibility(View.VISIBLE);
        }
        else if(itemQuantity == 1){
            holder.sc_txt_quantity.setText(Integer.toString(itemQuantity));
            holder.sc_btn_remove.setVisibility(View.VISIBLE);
            holder.sc_btn_minus.setVisibility(View.GONE);
        }
        else if (itemQuantity == 0) {
            // The list must shrink before notifyItemRemoved so that the adapter's count matches
            // what RecyclerView expects.
            mProductList.remove(position);
            notifyItemRemoved(position);
            // Rebinding the later rows refreshes their click listeners, which captured their old
            // position at bind time. Without this, a later click could remove the wrong index.
            notifyItemRangeChanged(position, mProductList.size() - position);
            // The badge holds a count as text and must parse as an integer; for example, "4"
            // becomes "3".
            String itemCount = Utility.getBasketBadge((MainActivity) mContext);
            Utility.updateBasketBadge((MainActivity) mContext, Integer.toString(Integer.parseInt(itemCount) - 1));
            // When the last line is gone the user leaves the cart through a back press; otherwise
            // MainActivity refreshes the cart screen.
            if (getItemCount() == 0)
                ((MainActivity) mContext).onBackPressed();
            else
                ((MainActivity) mContext).Refresh_ShoppingCart();
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so that binding does not repeat
     * findViewById.
     */
    public class sc_ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView sc_row_item_image,sc_row_item_ebooklogo;
        TextView sc_txtTitle, sc_txtWriter, sc_txtTranslator, sc_txtPrice, sc_txtPriceAfterDiscount, sc_txt_quantity;
        ImageButton sc_btn_minus, sc_btn_plus, sc_btn_remove;
        LinearLayout sc_row_item_wrapper;

        public sc_ProductViewHolder(View itemView) {
            super(itemView);
            sc_row_item_image = itemView.findViewById(R.id.sc_row_item_image);
            sc_row_item_ebooklogo = itemView.findViewById(R.id.sc_row_item_ebooklogo);
            sc_txtTitle = itemView.findViewById(R.id.sc_txtTitle);
            sc_txtWriter = itemView.findViewById(R.id.sc_txtWriter);
            sc_txtTranslator = itemView.findViewById(R.id.sc_txtTranslator);
            sc_txtPrice = itemView.findViewById(R.id.sc_txtPrice);
            sc_txtPriceAfterDiscount = itemView.findViewById(R.id.sc_txtPriceAfterDiscount);
            sc_txt_quantity = itemView.findViewById(R.id.sc_txt_quantity);
            sc_btn_minus = itemView.findViewById(R.id.sc_btn_minus);
            sc_btn_plus = itemView.findViewById(R.id.sc_btn_plus);
            sc_btn_remove = itemView.findViewById(R.id.sc_btn_remove);
            sc_row_item_wrapper = itemView.findViewById(R.id.sc_row_item_wrapper);
        }
    }
}
