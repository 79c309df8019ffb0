/*
 * Shows a vertical list of a book's bookmarks. onCreate reads the bookmark JSON, a filename and a
 * product ID from the navigation arguments through BookIndexArgs. onCreateView parses the JSON
 * with Gson, shows the app-wide loading bar and asks the local repository for the EbookData of
 * that product on an IO thread. The adapter is built only after that query succeeds on the main
 * thread, because it takes the bookmarks, the filename and the fetched EbookData together. On
 * failure a toast is shown and the list stays empty.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.bookIndexAdapter;
import com.calrario.market.Database.EbookDataRepository;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Local.EbookDataDataSource;
import com.calrario.market.Models.Bookmark;
import com.calrario.market.Models.EbookData;
import com.calrario.market.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class BookIndex extends Fragment {

    /**
     * Set only by a successful repository query, and setupIndexView reads it, so the adapter is
     * never built before it holds a value.
     */
    private EbookData mEbookData;
    private RecyclerView mRecyclerView;
    private bookIndexAdapter mBookIndexAdapter;
    private AppDatabase appDatabase;
    private EbookDataRepository ebookDataRepository;
    private ConstraintLayout mFullScreenLoadinglayout;
    /**
     * Raw JSON array of bookmarks from the arguments; it stays null when the fragment was created
     * without arguments.
     */
    private String mJsonBookmarkString;
    private List<Bookmark> mBookmarkList;
    private String mFilename;
    private int mProductID;

    public BookIndex() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; without them the three fields keep their defaults, meaning
        // null strings and product ID 0.
        if (getArguments() != null) {
            BookIndexArgs chapterArgs = BookIndexArgs.fromBundle(getArguments());

            mJsonBookmarkString = chapterArgs.getJsonBookmarkString();
            mFilename = chapterArgs.getFilename();
            mProductID = chapterArgs.getProductID();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_index, container, false);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Bookmark>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the generic List<Bookmark> type at runtime, so
        // Gson builds Bookmark objects rather than generic maps.
        mBookmarkList = gson.fromJson(mJsonBookmarkString, type);

        mRecyclerView = view.findViewById(R.id.bookIndex_recyclerView);
        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);

        // Shown before the query starts; the success and the error callbacks each hide it again.
        LoadingUtils.Show_LoadingBar((MainActivity) getContext());
        // Must run before loadEbookData, which uses the repository assigned here.
        Initialize_Database();
        loadEbookData(mProductID);

        return view;
    }

    private void Initialize_Database() {

        appDatabase = AppDatabase.getInstance(getActivity());

        ebookDataRepository = EbookDataRepository.getInstance(EbookDataDataSource.getInstance(appDatabase.ebookDataDAO()));
    }

    private void loadEbookData(int productID) {

        // The query runs on an IO thread (subscribeOn) and its result arrives on the main thread
        // (observeOn), so the callbacks may touch views.
        ebookDataRepository.getEbookData(productID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<EbookData>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(EbookData fetched_ebookData) {
                        // Releases the subscription once the single result has arrived.
                        disposable.dispose();
                        mEbookData = fetched_ebookData;
                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        // Called only here, after mEbookData has been assigned.
                        setupIndexView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        // getContext() is null once the fragment is detached, so the toast is
                        // shown only while it is attached.
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-131 خطا در خواندن اطلاعات کتاب", Toast.LENGTH_SHORT).show();
                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    }
                });

    }

    private void setupIndexView() {

        mBookIndexAdapter = new bookIndexAdapter(getContext(), mBookmarkList, mFilename, mEbookData, mFullScreenLoadinglayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mBookIndexAdapter);
    }

}
