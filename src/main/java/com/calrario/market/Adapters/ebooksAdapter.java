/*
 * Shows each ebook as a card whose controls depend on whether "e<productID>.zip" exists in the
 * "ebooks" folder under primary external storage. When the file exists, tapping the frame opens
 * the book through Utility.ebookFrameOnClick. Otherwise a download button starts a Retrofit call,
 * and MainActivity.downloadFile takes the response body along with the card's views. MainActivity
 * is asked on every bind, through checkCurrentDownloading, whether to show progress. Cancelling
 * goes through downloadFile_Cancel. Covers are loaded from a "coverImages" folder or requested
 * through DownloadFile.downloadCover, and a long-press menu deletes the local zip.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.DownloadFile;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.EbookData;
import com.calrario.market.R;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Binds ebook cards and drives each card's download, cancel, open and delete actions.
 */
public class ebooksAdapter extends RecyclerView.Adapter<ebooksAdapter.ebooksHolder> {

    private Context mContext;
    private List<EbookData> mEbookList;
    private  RequestOptions option;

    public ebooksAdapter(Context mContext, List<EbookData> mEbookList)
     {
        this.mContext = mContext;
        this.mEbookList = mEbookList;
    }
    @NonNull
    @Override
    public ebooksHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.ebook_card_layout, parent, false);
        return new ebooksHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ebooksHolder holder, int position) {

        EbookData ebook = mEbookList.get(position);

        holder.ebook_card_title.setText(ebook.getTitle());
        // Holders are recycled, so every bind first hides all download controls and restores full
        // alpha. Both branches below then set the frame listener, null when there is no file, so
        // no state from a previous book survives.
        dl_UI_ALLGONE(holder);
        //region set Download button and frame
        String fileName="e"+ebook.getProductID()+".zip";
        File storageRoot = Utility.getPrimaryExternalStorage(mContext);
        File ebooksDirectory = new File(storageRoot, "ebooks");
        // mkdir is called on every bind; its result is ignored and it does nothing when the folder
        // already exists.
        ebooksDirectory.mkdir();
        final File destinationFile = new File(ebooksDirectory, fileName);

        if (destinationFile.exists()) {
            dl_UI_ALLGONE(holder);
            setEbookFrameOnClick(holder,destinationFile,ebooksDirectory,ebook);
        }
        else {
            dl_UI_ReadyToDownload(holder);
            holder.ebook_frame.setOnClickListener(null);
        }
        //set progress bar or hide it if no download set
        ((MainActivity)mContext).checkCurrentDownloading(fileName,holder.ebook_dl_progressBar,
                holder.ebook_btn_download,holder.ebook_btn_cancel_download);
        //endregion

        //Download pressed
        holder.ebook_btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card switches to the downloading state at once, before the server answers.
                dl_UI_Downloading(holder);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Utility.serverUrl("https://ebookstore.example/Site/Download/DownloadEbook/"))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .client(new OkHttpClient.Builder().build())
                        .build();

                CalrarioApi calrarioApi=retrofit.create(CalrarioApi.class);
                Call<ResponseBody> call = calrarioApi.downloadFile(Integer.toString(ebook.getProductID()));
                // Retrofit delivers enqueue callbacks on the Android main thread by default, which
                // is why toasts and view changes are made directly inside them.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful())
                        {
                            // A false result means MainActivity did not start writing the file, so
                            // the card reverts to the download button. Otherwise it keeps the
                            // downloading state set at the tap.
                            boolean downloadStarted=((MainActivity)mContext).downloadFile(response.body(),fileName,destinationFile,holder.ebook_dl_progressBar,
                                    holder.ebook_btn_download,holder.ebook_btn_cancel_download,holder.ebook_frame,
                                    ebook.getProductID(),holder.ebook_card_image);
                            if (!downloadStarted)  dl_UI_ReadyToDownload(holder);
                        }
                        else
                        {
                            Toast.makeText(mContext, "\u062e\u0637\u0627-281 \u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u06a9\u062a\u0627\u0628",Toast.LENGTH_SHORT).show();
                            dl_UI_ReadyToDownload(holder);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(mContext, "\u062e\u0637\u0627-282 \u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u06a9\u062a\u0627\u0628",Toast.LENGTH_SHORT).show();

                        dl_UI_ReadyToDownload(holder);

                    }
                });
            }
        });

        //cancel downloading
        holder.ebook_btn_cancel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A partial file is deleted, and the button shown again, only when MainActivity
              // reports that the cancel took effect; otherwise the card is left unchanged.
              boolean cancelled=  ((MainActivity)mContext).downloadFile_Cancel();
              if (cancelled)
              {
                  if (destinationFile.exists())
                      destinationFile.delete();
                  dl_UI_ReadyToDownload(holder);
              }
            }
        });

        //set Image
        setImage(holder,ebook);

    }

    /**
     * The cover file is "170_" plus the ebook's image name in coverImages. The placeholder is set
     * first so a recycled card never shows another book's cover. A missing file, or one
     * BitmapFactory cannot decode (null), triggers downloadCover. That call receives imgFile but
     * not the holder, so this bind keeps the placeholder.
     */
    private void setImage(ebooksHolder holder, EbookData ebook) {
        File storageRoot = Utility.getPrimaryExternalStorage(mContext);
        File directoryForCovers = new File(storageRoot, "coverImages");
        directoryForCovers.mkdir();
        String coverName="170_"+ebook.getFile_IMG();
        File imgFile = new File(directoryForCovers, coverName);
        holder.ebook_card_image.setImageResource(R.drawable.loading_shape);
        if(imgFile.exists()) {
            Bitmap imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (imgBitmap==null)
            {
                DownloadFile.downloadCover(mContext,ebook.getProductID(),coverName,imgFile);
            }
            else
                holder.ebook_card_image.setImageBitmap(imgBitmap);
        }
        else
        {
            DownloadFile.downloadCover(mContext,ebook.getProductID(),coverName,imgFile);
        }
    }



    /**
     * The listener captures this bind's file and product ID; each later bind replaces or clears
     * it.
     */
    private void setEbookFrameOnClick(ebooksAdapter.ebooksHolder holder, File destinationFile, File ebooksDirectory, EbookData ebook){
        holder.ebook_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.ebookFrameOnClick((MainActivity)mContext,destinationFile,ebook.getProductID());
            }
        });
    }

    /**
     * Leaves the cover alpha as it was, so a card coming from the ready state stays dimmed at 0.4
     * while downloading.
     */
    private void dl_UI_Downloading(ebooksAdapter.ebooksHolder holder){
        holder.ebook_btn_download.setVisibility(View.GONE);
        holder.ebook_btn_cancel_download.setVisibility(View.VISIBLE);
        holder.ebook_dl_progressBar.setVisibility(View.VISIBLE);
    }

    private void dl_UI_ReadyToDownload(ebooksAdapter.ebooksHolder holder){
        holder.ebook_btn_download.setVisibility(View.VISIBLE);
        holder.ebook_btn_cancel_download.setVisibility(View.GONE);
        holder.ebook_dl_progressBar.setVisibility(View.GONE);
        // The 0.4 alpha marks a book that is not on the device; dl_UI_ALLGONE sets it back to 1.
        holder.ebook_card_image.setAlpha(0.4f);
    }

    private void dl_UI_ALLGONE(ebooksAdapter.ebooksHolder holder){
        holder.ebook_btn_download.setVisibility(View.GONE);
        holder.ebook_btn_cancel_download.setVisibility(View.GONE);
        holder.ebook_dl_progressBar.setVisibility(View.GONE);
        holder.ebook_card_image.setAlpha(1f);
    }

    @Override
    public int getItemCount() {
        return mEbookList.size();
    }
    /**
     * Also acts as the frame's context-menu builder and the listener for the single delete item it
     * adds.
     */
    public class ebooksHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener{
        ConstraintLayout ebook_frame;
        ImageView ebook_card_image;
        TextView ebook_card_title;
        ImageButton ebook_btn_download;
        ImageButton ebook_btn_cancel_download;
        ProgressBar ebook_dl_progressBar;
        public ebooksHolder(View itemView) {
            super(itemView);
            ebook_card_image = itemView.findViewById(R.id.ebook_card_image);
            ebook_card_title = itemView.findViewById(R.id.ebook_card_title);
            ebook_btn_download =itemView.findViewById(R.id.ebook_btn_download);
            ebook_btn_cancel_download =itemView.findViewById(R.id.ebook_btn_cancel_download);
            ebook_dl_progressBar=itemView.findViewById(R.id.ebook_dl_progressBar);
            ebook_frame=itemView.findViewById(R.id.ebook_frame);
            ebook_frame.setOnCreateContextMenuListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // the group id carries the adapter position of the clicked card
            deleteEbookFile(item.getGroupId());
            return true;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Item id 121 and order 0 are fixed, and this holder is set as the item's click
            // listener.
            menu.add(this.getAdapterPosition(), 121, 0, "\u062d\u0630\u0641 \u0641\u0627\u06cc\u0644 \u06a9\u062a\u0627\u0628").setOnMenuItemClickListener(this);
        }



    }


    /**
     * Rebuilds the same path as onBindViewHolder from the product ID at the given position. When
     * the file is absent nothing is deleted and no refresh is requested. After a delete,
     * MainActivity.Refresh_EbookView is called, but only when mContext is not null.
     */
    private void deleteEbookFile(int position){
        String fileName="e"+mEbookList.get(position).getProductID()+".zip";
        File storageRoot = Utility.getPrimaryExternalStorage(mContext);
        File ebooksDirectory = new File(storageRoot, "ebooks");
        ebooksDirectory.mkdir();
        File destinationFile = new File(ebooksDirectory, fileName);
        if (destinationFile.exists()){
            destinationFile.delete();
            if (mContext!=null)
            ((MainActivity)mContext).Refresh_EbookView();
        }
}
}
