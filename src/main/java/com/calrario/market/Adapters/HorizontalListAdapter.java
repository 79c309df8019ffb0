/*
 * Binds a list of ProductCard models into rows inflated from product_cart_layout, each with a
 * short title, a short writer, a Glide thumbnail and an ebook badge whose handling depends on the
 * category given at construction. onBindViewHolder reads the card at the position, sets the texts
 * and badge, attaches a click listener through setOnClick and starts the image load. A tap opens
 * the product details through MainActivity unless Utility.isOffline is set. The list passed in is
 * held by reference, and its size is the row count.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.R;

import java.util.List;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ProductCardViewHolder> {

    private static final int CAT_NEW_BOOKS = 0;
    private static final int CAT_NEW_EBOOKS = 1;
    /**
     * Must be a MainActivity, because setOnClick casts it to one when a card is tapped; any other
     * Context makes the tap throw ClassCastException.
     */
    private Context mContext;
    private List<ProductCard> mProductCardList;
    /**
     * Shared Glide options: thumbnails are center-cropped and show loading_shape both while
     * loading and when the load fails.
     */
    private RequestOptions option;
    /**
     * Compared with CAT_NEW_EBOOKS in onBindViewHolder to choose how the ebook badge is shown.
     */
    private int mCategory;

    public HorizontalListAdapter(Context context, List<ProductCard> productCardList, int category) {
        this.mContext = context;
        this.mProductCardList = productCardList;
        this.mCategory = category;
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public ProductCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_cart_layout,viewGroup,false);
        return new ProductCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCardViewHolder productCardViewHolder, int i) {

        ProductCard currentCard = mProductCardList.get(i);
        productCardViewHolder.productsCardTitle.setText(currentCard.getProductShortTitle());
        productCardViewHolder.productsCardWriter.setText(currentCard.getWriterShortTitle());
        // In the new-ebooks list the badge always shows the ebook logo; elsewhere it is hidden for
        // cards without an ebook and shown again for cards with one.
        if (mCategory == CAT_NEW_EBOOKS) {
            productCardViewHolder.productsCardImagePlusebook.setImageResource(R.drawable.ebooklogo);
        }else if (!currentCard.isHasEbook()){
            productCardViewHolder.productsCardImagePlusebook.setVisibility(View.GONE);
        }else {
            productCardViewHolder.productsCardImagePlusebook.setVisibility(View.VISIBLE);
        }
        setOnClick(productCardViewHolder.productCardWrapper,currentCard,mCategory);
        // Glide clears any earlier request on the same ImageView when this load starts, so a
        // recycled row stops waiting on the previous card's image.
        Glide.with(mContext).load(currentCard.getImageThumbnail_url()).apply(option).into(productCardViewHolder.productsCardImage);

    }

    /**
     * The listener captures the card bound at this moment, and rebinding a recycled row replaces
     * the listener, so a tap opens the card currently shown. While offline the tap is ignored.
     */
    private void setOnClick(LinearLayout linearLayout, final ProductCard productCard, int category) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOffline) return;
                ((MainActivity) mContext).NavigateTo_ProductDetails(productCard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductCardList.size();
    }

    public class ProductCardViewHolder extends RecyclerView.ViewHolder{

        ImageView productsCardImage, productsCardImagePlusebook;
        TextView productsCardTitle, productsCardWriter;
        LinearLayout productCardWrapper;

        public ProductCardViewHolder(@NonNull View itemView) {
            super(itemView);
            productsCardImage = itemView.findViewById(R.id.products_card_image);
            productsCardImagePlusebook = itemView.findViewById(R.id.products_card_img_plusebook);
            productsCardTitle = itemView.findViewById(R.id.products_card_title);
            productsCardWriter= itemView.findViewById(R.id.products_card_writer);
            productCardWrapper = itemView.findViewById(R.id.product_card_wrapper);
        }
    }
}
