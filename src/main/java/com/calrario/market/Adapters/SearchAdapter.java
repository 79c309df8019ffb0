/*
 * Shows search results, as sc_Product entries, in rows from search_item_row. Each row has a title,
 * writer, translator, print price with optional discount, an optional ebook price and a Glide
 * thumbnail. Tapping a row converts the product into a ProductCard, and navigate_To_ProductDetails
 * follows the search screen's action to product details. addNewData and addNewSingleData append to
 * the list the adapter was given and notify only the inserted positions, so more results can be
 * added without rebinding rows already shown.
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
import com.calrario.market.Fragments.SearchDirections;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.sc_Product;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {

    /**
     * Must be a MainActivity for navigation, because navigate_To_ProductDetails casts it before
     * looking up the NavController.
     */
    private Context mContext;
    /**
     * Held by reference and grown in place by the append methods, so it must be a mutable list;
     * add or addAll on an unmodifiable list throws UnsupportedOperationException.
     */
    private List<sc_Product> mProducts;
    private RequestOptions option;

    public SearchAdapter(Context context, List<sc_Product> productList) {
        mContext = context;
        this.mProducts = productList;
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_item_row,viewGroup,false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder searchHolder, int i) {

        final sc_Product product = mProducts.get(i);
        // Title, writer and translator are each set and made visible only when non-empty; an empty
        // writer is cleared and an empty translator hidden, as in a new row.
        if (!TextUtils.isEmpty(product.getTitle())) {
            searchHolder.s_txtTitle.setText(product.getTitle());
            searchHolder.s_txtTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(product.getWriter())) {
            searchHolder.s_txtWriter.setText(product.getWriter());
            searchHolder.s_txtWriter.setVisibility(View.VISIBLE);
        } else
            searchHolder.s_txtWriter.setText("");
        if (!TextUtils.isEmpty(product.getTranslator())) {
            searchHolder.s_txtTranslator.setText(product.getTranslator());
            searchHolder.s_txtTranslator.setVisibility(View.VISIBLE);
        } else
            searchHolder.s_txtTranslator.setVisibility(View.GONE);
        // The print price string must parse as an int, or binding throws NumberFormatException.
        // Locale.US grouping turns 89000 into 89,000 followed by the currency word.
        searchHolder.s_txtPrice.setText( String.format(Locale.US, "%,d تومان", Integer.parseInt(product.getPrintBook_price()))) ;
        // On discount the original price shrinks to 10sp, loses its currency suffix and is struck
        // through, and the discounted price is shown beside it; otherwise the price has the default
        // 14sp, unstruck, and the discounted price is hidden.
        if (product.getInOff()){
            searchHolder.s_txtPrice.setTextSize(10);
            searchHolder.s_txtPrice.setText(searchHolder.s_txtPrice.getText().toString().replace("تومان",""));
            searchHolder.s_txtPrice.setPaintFlags(searchHolder.s_txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            searchHolder.s_txtPriceAfterDiscount.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(product.getPriceAfterDiscount())));
            searchHolder.s_txtPriceAfterDiscount.setVisibility(View.VISIBLE);
        }else {
            searchHolder.s_txtPrice.setTextSize(14);
            searchHolder.s_txtPrice.setPaintFlags(searchHolder.s_txtPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            searchHolder.s_txtPriceAfterDiscount.setVisibility(View.GONE);
        }
        // The logo and the ebook price block are both set in either branch, so recycled rows never
        // keep the other kind's ebook views.
        if (product.getEbook()){
            searchHolder.txt_s_ebookPrice.setText(String.format(Locale.US, "%,d تومان", Integer.parseInt(product.geteBook_price())));
            searchHolder.s_row_item_ebooklogo.setVisibility(View.VISIBLE);
            searchHolder.s_ebookPrice_Layout.setVisibility(View.VISIBLE);
        }else {
            searchHolder.s_row_item_ebooklogo.setVisibility(View.GONE);
            searchHolder.s_ebookPrice_Layout.setVisibility(View.GONE);
        }
        searchHolder.s_row_item_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) return;
                // Built only when tapped, from the product captured at bind time. Unlike the order
                // list, print availability comes from the product. The discounted price is parsed
                // even when getInOff is false, so it must always be numeric.
                ProductCard productCard = new ProductCard();
                productCard.setProductShortTitle(product.getTitle());
                productCard.setWriterShortTitle(product.getWriter());
                productCard.setImageThumbnail_url(product.getImage_url());
                productCard.setHasEbook(product.getEbook());
                productCard.setHasDiscount(product.getInOff());
                productCard.setPrice(Integer.parseInt(product.getPrintBook_price()));
                productCard.setPriceAfterDiscount(Integer.parseInt(product.getPriceAfterDiscount()));
                productCard.setProductID(product.getProductID());
                productCard.setPavailable(product.getPAvailable());
                productCard.setEavailable(product.getEbook());
                navigate_To_ProductDetails(productCard);
            }
        });
        // The URL is taken from the product as it is, not rebuilt as in the order list, and
        // placeholder and error images come from the shared options.
        Glide.with(mContext).load(product.getImage_url()).apply(option).into(searchHolder.s_row_item_image);
    }
    /**
     * Looks up the NavController of nav_host_fragment in MainActivity and follows the search
     * action with the card. Any exception from the cast, the lookup or the navigation is caught
     * and ignored, leaving the tap without effect.
     */
    private void navigate_To_ProductDetails(ProductCard card) {
        try {
            NavController navController = Navigation.findNavController(((MainActivity) mContext), R.id.nav_host_fragment);
            SearchDirections.ActionToProductDetails action =
                    SearchDirections.actionToProductDetails(card);
            navController.navigate(action);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Caches each row view once per inflated row, so binding only sets values.
     */
    public class SearchHolder extends RecyclerView.ViewHolder{

        ImageView s_row_item_image ,  s_row_item_ebooklogo ;
        TextView s_txtTitle , s_txtWriter , s_txtTranslator , s_txtPrice , s_txtPriceAfterDiscount ;
        TextView txt_s_ebookPrice;
        LinearLayout s_row_item_wrapper;
        ConstraintLayout s_ebookPrice_Layout;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            s_row_item_image = itemView.findViewById(R.id.s_row_item_image);
            s_row_item_ebooklogo = itemView.findViewById(R.id.s_row_item_ebooklogo);
            s_txtTitle = itemView.findViewById(R.id.s_txtTitle);
            s_txtWriter = itemView.findViewById(R.id.s_txtWriter);
            s_txtTranslator = itemView.findViewById(R.id.s_txtTranslator);
            s_txtPrice = itemView.findViewById(R.id.s_txtPrice);
            s_txtPriceAfterDiscount = itemView.findViewById(R.id.s_txtPriceAfterDiscount);
            s_row_item_wrapper = itemView.findViewById(R.id.s_row_item_wrapper);
            txt_s_ebookPrice = itemView.findViewById(R.id.txt_s_ebookPrice);
            s_ebookPrice_Layout = itemView.findViewById(R.id.s_ebookPrice_Layout);
        }
    }

    /**
     * Records the old size before appending, so the notified range starts at the first new row.
     * For example, with 20 rows and 10 new ones it reports 10 insertions at position 20. An empty
     * list reports a range of length zero.
     */
    public void addNewData(List<sc_Product> list) {
        int lastItemIndex = getItemCount();
        mProducts.addAll(list);
        notifyItemRangeInserted(lastItemIndex, list.size());
    }
    /**
     * Appends one product and reports its insertion at the old size, which is now the last
     * position: position 20 when 20 rows were shown.
     */
    public void addNewSingleData(sc_Product product) {
        int lastItemIndex = getItemCount();
        mProducts.add(product);
        notifyItemInserted(lastItemIndex);
    }
}
