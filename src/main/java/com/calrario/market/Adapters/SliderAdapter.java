/*
 * Feeds a RecyclerView-based slider: each Slide becomes a page built from slide_layout, showing
 * its image and an optional caption. Glide loads each image with a loading shape as both
 * placeholder and error image.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrario.market.Models.Slide;
import com.calrario.market.R;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SlideViewHolder> {
    private Context mContext;
    private List<Slide> mSlideList;
    private RequestOptions option;

    public SliderAdapter(Context mContext, List<Slide> mSlideList) {
        this.mContext = mContext;
        this.mSlideList = mSlideList;

        // No crop is applied here, so the image's scaling is left to the ImageView.
        option = new RequestOptions().placeholder(R.drawable.loading_shape).error(R.drawable.loading_shape);
    }

    @Override
    public SliderAdapter.SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.slide_layout, parent, false);
        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapter.SlideViewHolder holder, int position) {
        Slide slideItem = mSlideList.get(position);

        // The text is set before the visibility check. An empty caption is collapsed with GONE so
        // that it takes no space, and a recycled page is made visible again when its caption has
        // text.
        holder.slideCaption.setText(slideItem.getCaption());
        if (TextUtils.isEmpty(slideItem.getCaption()))
            holder.slideCaption.setVisibility(View.GONE);
        else
            holder.slideCaption.setVisibility(View.VISIBLE);
        // The context is taken from the constructor, so Glide ties the load to that context's
        // lifecycle.
        Glide.with(mContext).load(slideItem.getImage_url()).apply(option).into(holder.slideImage);
    }

    @Override
    public int getItemCount() {
        return mSlideList.size();
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        ImageView slideImage;
        TextView slideCaption;

        public SlideViewHolder(View itemView) {
            super(itemView);
            slideImage = itemView.findViewById(R.id.slide_image);
            slideCaption = itemView.findViewById(R.id.slide_caption);
        }
    }
}
