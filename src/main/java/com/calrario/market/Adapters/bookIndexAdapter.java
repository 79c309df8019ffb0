/*
 * Shows bookmarks as tappable titles, and a tap opens that section of the book. The tap shows the
 * loading UI and then, on a computation thread, readEbookFile finds the matching ".nbx" entry in
 * the zip at mFilename. It skips a leading block of that entry and AES-CBC decrypts the rest,
 * using a key built from the ebook's serial number and scode. The result goes through the shared
 * field mDecryptedBytes to onComplete on the main thread. That hands it to MainActivity.openEbook,
 * or hides the full-screen loading layout when it is null. mContext must be a MainActivity, as
 * every cast assumes.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Models.Bookmark;
import com.calrario.market.Models.EbookData;
import com.calrario.market.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class bookIndexAdapter extends RecyclerView.Adapter<bookIndexAdapter.bookIndexHolder> {

    private Context mContext;
    private List<Bookmark> mBookmarkList;
    private String mFilename;
    private EbookData ebookData;
    private ConstraintLayout mFullScreenLoadinglayout;
    /**
     * Written by readEbookFile on the computation thread and read in onComplete on the main
     * thread; it stays null whenever the read or decryption throws.
     */
    private byte[] mDecryptedBytes;


    public bookIndexAdapter(Context mContext, List<Bookmark> mBookmarkList, String mFilename, EbookData ebookData, ConstraintLayout constraintLayout) {
        this.mContext = mContext;
        this.mBookmarkList = mBookmarkList;
        this.mFilename=mFilename;
        this.ebookData=ebookData;
        this.mFullScreenLoadinglayout=constraintLayout;
    }

    @NonNull
    @Override
    public bookIndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.book_index_row_layout, parent, false);
        return new bookIndexHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull bookIndexHolder holder, int position) {

        Bookmark bookmark = mBookmarkList.get(position);

        holder.txt_Title_L0.setText(bookmark.getTitle());
        holder.txt_Title_L0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both loading indicators are shown here and are hidden again only in onError or
                // onComplete.
                LoadingUtils.Show_LoadingBar((MainActivity)mContext);
                LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                System.setProperty("rx2.computation-priority", "10");
                // Cleared before each load so bytes from an earlier tap are never opened when this
                // read fails.
                mDecryptedBytes=null;

                        // The source never emits items and completes even when readEbookFile
                        // fails, since that method catches its own exceptions. Success is
                        // therefore signalled only by whether mDecryptedBytes was set.
                        Observable.create((ObservableOnSubscribe) emitter -> {
                            readEbookFile(bookmark);
                            emitter.onComplete();
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.computation())
                                .subscribe(new Observer() {
                                    Disposable d;
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        this.d=d;
                                    }
                                    @Override
                                    public void onNext(Object o) {
                                        d.dispose();
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        d.dispose();
                                        LoadingUtils.Hide_LoadingBar((MainActivity)mContext);
                                        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                                    }
                                    @Override
                                    public void onComplete() {
                                        d.dispose();
                                        LoadingUtils.Hide_LoadingBar((MainActivity)mContext);
                                        // On the non-null path the full-screen layout is passed to
                                        // openEbook instead of being hidden here.
                                        if (mDecryptedBytes!=null)
                                            ((MainActivity)mContext).openEbook(mDecryptedBytes,mFullScreenLoadinglayout);
                                        else
                                            LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                                    }

                                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return mBookmarkList.size();
    }
    public class bookIndexHolder extends RecyclerView.ViewHolder {
        TextView txt_Title_L0;
        public bookIndexHolder(View itemView) {
            super(itemView);
            txt_Title_L0 = itemView.findViewById(R.id.txt_Title_L0);
        }
    }

    /**
     * Turns the five-character code into an eight-character key string: codes in the listed set
     * get "abc" in front and all others get "def" after. For example, "TTI45" becomes "abcTTI45"
     * and "ABCDE" becomes "ABCDEdef". Eight characters in UTF-16LE are 16 bytes, which is the
     * AES-128 key length and the CBC IV length.
     */
    private String modifyMainRandomCode(String MRC) {
        String result = "abc" + MRC;
        switch (MRC) {
            case "1AFL5":
            case "I54XQ":
            case "TTI45":
            case "GZ6U5":
            case "72HRD":
            case "1C9AJ":
            case "A4S1Y":
            case "2GJR4":
            case "Q4AQ6":
            case "Z5Z4A":
                break;
            default:
                result = MRC + "def";
                break;
        }
        return result;
    }

    /**
     * Reads the zip entries in order and stops at the first one named after the bookmark's safe
     * file name plus ".nbx". It skips 137006 bytes of that entry, buffers the rest and decrypts it
     * into mDecryptedBytes. If no entry matches, nothing is buffered before decryption is tried.
     * Any exception is reported with a toast and leaves mDecryptedBytes null.
     */
    private void readEbookFile(Bookmark bookmark){
        try (FileInputStream fileInputStream = new FileInputStream(mFilename)) {
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            long wasted=0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if
                (zipEntry.getName().equals(bookmark.getSafeFileName()+".nbx"))
                {
                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    // skip the fixed-size header in front of the encrypted content
                    wasted+=zipInputStream.skip(137006);

                    long targetSkipSize = 137006;
                    long actualSkipSize = 0;
                    // ZipInputStream.skip can return fewer bytes than asked, so skipping repeats
                    // until the running total reaches targetSkipSize.
                    while (actualSkipSize+wasted < targetSkipSize) {
                        actualSkipSize += zipInputStream.skip(targetSkipSize - actualSkipSize-wasted);
                    }

                    // Copies the rest of the entry in 1024-byte chunks until read returns -1 at
                    // the end of this entry.
                    while ((bytesRead = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    zipInputStream.closeEntry();
                    break;
                }
            }
            zipInputStream.close();
            byte[] bytesToDeascrypt= outputStream.toByteArray();


            // pick serial number characters at the positions listed in the scode
            String h="";
            // i takes the values 0, 2, 4, 6 and 8, so the first ten scode characters are read as
            // five two-digit, 1-based positions. For example, an scode starting "0307" picks
            // serial characters at indexes 2 and 6. A non-numeric pair or an out-of-range position
            // throws and ends in the catch.
            for (int i=0;i<=8;i+=2) {
                h+=ebookData.getSerialNumber().charAt(Integer.parseInt(ebookData.getScode().substring(i,i+2))-1);
            }
            String key=h;
            key=modifyMainRandomCode(key);
            // The same 16-byte UTF-16LE encoding serves as both the key and the IV.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-16le"), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-16le"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            mDecryptedBytes= cipher.doFinal(bytesToDeascrypt);

        }
        catch (Exception e) {
            // This runs on the computation thread; a toast needs the main thread.
            ((MainActivity)mContext).runOnUiThread(() -> Toast.makeText(mContext, "\u062e\u0637\u0627-261 \u062e\u0637\u0627 \u062f\u0631 \u062e\u0648\u0627\u0646\u062f\u0646 \u0641\u0627\u06cc\u0644 \u06a9\u062a\u0627\u0628", Toast.LENGTH_SHORT).show());
        }
    }
    }
