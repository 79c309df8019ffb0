/*
 * Shows a product search screen: a button click or a navigation argument starts a search, and
 * scrolling near the bottom fetches the next page from the Retrofit search endpoint. search()
 * tracks the page in mCurrentStep, then rebuilds the list adapter for a new search or appends to
 * it for a later page. mIsSearching is shared by the click handler, the scroll listener and the
 * callbacks, and keeps a second request from starting while one runs. onDestroyView stores views
 * and paging state in myState, and the next onCreateView reuses them with the view cached in
 * MainActivity instead of inflating again.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.SearchAdapter;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Globals.myState;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.sc_Product;
import com.calrario.market.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Search extends Fragment {

    /**
     * Set true before every request and back to false on each callback path, so the scroll
     * listener does not start a second page while one is loading.
     */
    private Boolean mIsSearching;
    private String mSearchKey;
    /**
     * Page number sent to the server; a new search sets it to 1 and each scroll page adds one.
     */
    private int mCurrentStep;
    private int mSearchResultSize = 4; // حداقل 4 برای جلوگیری از اتمام رکوردهای دادی
    /**
     * mHasDefaultSearchTask is true when navigation arguments ask for a search to run as soon as
     * the view is created; mJustEbook is the ebook-only filter sent with each request.
     */
    private Boolean mHasDefaultSearchTask = false, mJustEbook = false;

    private SearchAdapter mSearchAdapter;
    private LinearLayoutManager mlayoutManager;
    private EditText txt_searchField;
    private CheckBox chk_justEbook;
    private ImageButton btn_search;
    private RecyclerView search_recyclerView;
    private TextView txt_searchResultIsEmpty;
    private ScrollView searchFragment_scrollview;
    private ViewTreeObserver.OnScrollChangedListener scrollViewChangeListener;


    /**
     * Takes the query from the field, trimmed and upper-cased (for example " abc " becomes "ABC"),
     * and starts page 1 with the current checkbox state.
     */
    private View.OnClickListener btn_searchOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsSearching = true;
            mSearchKey = txt_searchField.getText().toString().trim().toUpperCase();
            mJustEbook = chk_justEbook.isChecked();
            search(true);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flags keep their field defaults and no search runs on creation.
        if (getArguments() == null) return;

        SearchArgs searchArgs = SearchArgs.fromBundle(getArguments());
        mHasDefaultSearchTask = searchArgs.getHasDefaultSearchTask();
        // The key and filter from the arguments are taken only when a default search is requested;
        // otherwise the values restored from myState are used.
        if (mHasDefaultSearchTask) {
            mSearchKey = searchArgs.getSearchKey();
            mJustEbook = searchArgs.getJustEbook();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity mainActivity = (MainActivity) getActivity();
        // With no MainActivity attached, no view is built and null is returned.
        if (mainActivity == null) return null;
        LoadingUtils.Hide_LoadingBar(mainActivity);

        // Loads the next page when the bottom of the scroll view's last child comes within 50
        // pixels of the visible bottom; for example, bottom 2000, height 800 and scroll 1160 give
        // 40.
        scrollViewChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                // No page is requested while one is loading, or once the last page held fewer than
                // four products, which ends paging until a new search brings a larger page.
                if (!mIsSearching  && mSearchResultSize >= 4) {
                    View view = searchFragment_scrollview.getChildAt(searchFragment_scrollview.getChildCount() - 1);
                    int diff = (view.getBottom() - (searchFragment_scrollview.getHeight() + searchFragment_scrollview.getScrollY()));
                    Log.i("CCC", "onScrollChanged: " + diff);
                    if (diff < 50) {
                        mIsSearching = true;
                        search(false);
                    }
                }
            }
        };

        // The cached view is reused only when no default search is pending and it has no parent; a
        // view still attached elsewhere, or a requested search, leads to a fresh inflate below.
        if (!mHasDefaultSearchTask && mainActivity.SearchFragmentView != null)
            if (mainActivity.SearchFragmentView.getParent() == null) {
                mSearchAdapter = myState.mSearchAdapter;
                txt_searchField = myState.txt_searchField;
                btn_search = myState.btn_search;
                search_recyclerView = myState.search_recyclerView;
                txt_searchResultIsEmpty = myState.txt_searchResultIsEmpty;
                searchFragment_scrollview = myState.searchFragment_scrollview;

                // Cleared rather than taken from myState, so scrolling can load pages again.
                mIsSearching = false;
                mCurrentStep = myState.mCurrentStep;
                mSearchResultSize = myState.mSearchResultSize;
                mSearchKey = myState.mSearchKey;
                mJustEbook = myState.mJustEbook;
                chk_justEbook = myState.chk_justEbook;

                // The previous instance removed its listener in onDestroyView, so this instance's
                // listener is the one attached to the reused scroll view.
                addOnScrollChangeListener();

                btn_search.setOnClickListener(btn_searchOnClick);
                return mainActivity.SearchFragmentView;
            }

        // The new view is kept on the activity so a later instance can reuse it.
        mainActivity.SearchFragmentView = inflater.inflate(R.layout.fragment_search, container, false);

        txt_searchField =  mainActivity.SearchFragmentView.findViewById(R.id.txt_searchField);
        chk_justEbook =  mainActivity.SearchFragmentView.findViewById(R.id.chk_justEbook);
        btn_search =  mainActivity.SearchFragmentView.findViewById(R.id.btn_search);
        search_recyclerView =  mainActivity.SearchFragmentView.findViewById(R.id.search_recyclerView);
        txt_searchResultIsEmpty =  mainActivity.SearchFragmentView.findViewById(R.id.txt_searchResultIsEmpty);
        searchFragment_scrollview =  mainActivity.SearchFragmentView.findViewById(R.id.searchFragment_scrollview);

        // Stays true until a search finishes, so scrolling the empty list does not request a page
        // before the user searches.
        mIsSearching = true;
        addOnScrollChangeListener();
        txt_searchResultIsEmpty.setVisibility(View.GONE);

        mCurrentStep = 1;

        btn_search.setOnClickListener(btn_searchOnClick);


        // Runs the search given in the navigation arguments, with the checkbox set to match the
        // ebook-only argument.
        if (mHasDefaultSearchTask){

            if (mJustEbook) chk_justEbook.setChecked(true);
            mIsSearching = true;
            search(true);
        }


        return mainActivity.SearchFragmentView;
    }

    private void addOnScrollChangeListener() {
        searchFragment_scrollview.getViewTreeObserver().addOnScrollChangedListener(scrollViewChangeListener);
    }


    /**
     * Fetches one page of results for mSearchKey and mJustEbook; isNewSearch true requests page 1
     * and replaces the list, while false requests the next page and appends to it.
     */
    private void search(Boolean isNewSearch) {
        MainActivity mainActivity
                = ((MainActivity) getActivity());

        // The guard is released so a later scroll can try again.
        if (mainActivity == null) {
            mIsSearching = false;
            return;
        }


        // Cleared so that a later onCreateView of this instance takes the cached view rather than
        // repeating the default search.
        mHasDefaultSearchTask = false;
        mIsSearching = true;

        txt_searchResultIsEmpty.setVisibility(View.GONE);
        LoadingUtils.Show_LoadingBar(mainActivity);
        mainActivity.CloseSoftKeyboard();
        // For example, step 3 becomes 4 for a scroll page, while a new search resets it to 1
        // whatever it held.
        mCurrentStep++;
        if (isNewSearch) {
            mCurrentStep = 1;
        }

        // A new Retrofit client and service are built for every call.
        Retrofit retrofitSearch = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi apiService = retrofitSearch.create(CalrarioApi.class);

        Call<List<sc_Product>> serviceCall =
                apiService.getSearchProducts(mSearchKey, mCurrentStep, mJustEbook);
        serviceCall.enqueue(new Callback<List<sc_Product>>() {
            @Override
            public void onResponse(Call<List<sc_Product>> call, Response<List<sc_Product>> response) {
                if (response.isSuccessful()) {

//                    نتیجه جستجو به صورت لیست کارت محصولات نگه داری میشه
                    List<sc_Product> searchList = response.body();
                    // A new search with no body shows an empty list and the no-results message,
                    // hides the loading bar and releases the guard.
                    if (searchList == null && (isNewSearch)) {
                        searchList = new ArrayList<sc_Product>();
                        setupSearchList(searchList);
                        //show message
                        txt_searchResultIsEmpty.setVisibility(View.VISIBLE);
                        txt_searchResultIsEmpty.bringToFront();
                        if (getActivity() != null) {
                            LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                            ((MainActivity) getActivity()).CloseSoftKeyboard();
                        }
                        mIsSearching = false;
                        return;
                    }
                    if (searchList == null) searchList = new ArrayList<sc_Product>(); // a scroll page with no body adds nothing
                    // An empty first page is handled the same way; an empty later page falls
                    // through, sets mSearchResultSize to 0 and so stops further scroll loading.
                    if (searchList.size() == 0 && (isNewSearch)) {
                        searchList = new ArrayList<sc_Product>();
                        setupSearchList(searchList);
                        //show message
                        txt_searchResultIsEmpty.setVisibility(View.VISIBLE);
                        txt_searchResultIsEmpty.bringToFront();
                        if (getActivity() != null) {
                            LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                            ((MainActivity) getActivity()).CloseSoftKeyboard();
                        }
                        mIsSearching = false;
                        return;
                    }
                    // Any product carrying an error message cancels the whole page. The text after
                    // the first "***" marker is shown, for example "a***b" shows b with the
                    // prefix; a text without the marker is shown whole.
                    for (sc_Product product : searchList) {

                        String msg = product.getErrorMsg();
                        if (!TextUtils.isEmpty(msg)) {

                            msg = Utility.errorText(msg);
                            msg = "خطا-204 " + msg;

                            if (getContext() != null)
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                            if (getActivity() != null) {
                                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                                ((MainActivity) getActivity()).CloseSoftKeyboard();
                            }
                            // A failed scroll page takes the step back so the next scroll asks for
                            // the same page again; for example, 4 returns to 3 and is requested
                            // again as 4.
                            if (!isNewSearch) mCurrentStep--;
                            mIsSearching = false;
                            return;
                        }
                    }
                    // Only pages with no error message reach here; their size is kept for the
                    // scroll listener's check.
                    mSearchResultSize = searchList.size();
                    if ((isNewSearch)) {
                        // A new search replaces the adapter and layout manager, dropping earlier
                        // results; a later page is appended to the existing adapter.
                        setupSearchList(searchList);
                    } else {
                        addSearchResultToList(searchList);
                    }


                } else {
                    // A non-success HTTP status is handled like a failed connection: a message is
                    // shown, the loading bar is hidden and the page step is undone for scroll
                    // pages.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-202 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                        ((MainActivity) getActivity()).CloseSoftKeyboard();
                    }
                    if (!isNewSearch) mCurrentStep--;
                    mIsSearching = false;
                    return;
                }
            }

            @Override
            public void onFailure(Call<List<sc_Product>> call, Throwable t) {
                // Covers a failure to reach the server or read its reply; the page step is undone
                // for a scroll page so the next scroll repeats it.
                if (getContext() != null)
                    Toast.makeText(getContext(), "خطا-204 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    ((MainActivity) getActivity()).CloseSoftKeyboard();
                }
                if (!isNewSearch) mCurrentStep--;
                mIsSearching = false;
            }
        });
    }

    /**
     * Builds a fresh adapter over the given list and a vertical layout manager, so any earlier
     * results are discarded, then releases the search guard.
     */
    private void setupSearchList(List<sc_Product> searchList) {
        mSearchAdapter = new SearchAdapter(getContext(), searchList);
        mlayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        search_recyclerView.setLayoutManager(mlayoutManager);
        search_recyclerView.setAdapter(mSearchAdapter);
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
        mIsSearching = false;
    }

    /**
     * Appends a page to the existing adapter; it needs an earlier setupSearchList in this view or
     * the adapter taken back from myState.
     */
    private void addSearchResultToList(List<sc_Product> searchList) {
        mSearchAdapter.addNewData(searchList);
        LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
        mIsSearching = false;
    }

    /**
     * Saves views, adapter and paging state into myState for the next instance; the view itself
     * stays cached on MainActivity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        myState.mSearchAdapter = mSearchAdapter;
        myState.txt_searchField = txt_searchField;
        myState.btn_search = btn_search;
        myState.search_recyclerView = search_recyclerView;
        myState.txt_searchResultIsEmpty = txt_searchResultIsEmpty;
        myState.searchFragment_scrollview = searchFragment_scrollview;

        myState.mIsSearching = mIsSearching;
        myState.mCurrentStep = mCurrentStep;
        myState.mSearchResultSize = mSearchResultSize;
        myState.mSearchKey = mSearchKey;
        myState.mJustEbook = mJustEbook;
        myState.chk_justEbook = chk_justEbook;

        // The next instance adds its own scroll listener to the cached scroll view; this one stops
        // starting requests.
        searchFragment_scrollview.getViewTreeObserver().removeOnScrollChangedListener(scrollViewChangeListener);
        mIsSearching = true;
    }
}
