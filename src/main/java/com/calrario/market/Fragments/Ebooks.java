/*
 * Shows the signed-in user's purchased ebooks in a two-column grid and keeps the local database in
 * step with the server. onCreateView either reuses a view cached on MainActivity or inflates a new
 * one, then reads the locally stored ebooks and shows them at once. Unless the isRefresh argument
 * is set, it next asks the server for the purchased list. It then calls
 * deleteEbookDataWhereNotInServer with the server's product IDs and inserts the server rows, and
 * it asks MainActivity to refresh the view when either step changed the database. Each step starts
 * the next one from its success callback, and the loading bar is shown and hidden only while
 * Utility.isOffline is false.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.ebooksAdapter;
import com.calrario.market.Database.EbookDataRepository;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Local.EbookDataDataSource;
import com.calrario.market.Models.EbookData;
import com.calrario.market.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Ebooks extends Fragment {

    private RecyclerView mRecyclerView;
    private AppDatabase appDatabase;
    private EbookDataRepository ebookDataRepository;
    /**
     * Rows read from the local database. The grid adapter is built from this list, and the delete
     * step clears it when the server returns no ebooks.
     */
    private List<EbookData> mEbookDataListFromLocalDB;
    /**
     * Server rows taken from one response; a freshly inflated view starts with it empty.
     */
    private List<EbookData> mEbookDataListFromServer;
    /**
     * Product IDs of the server rows, rebuilt before each delete call.
     */
    private List<Integer> mServerpIDs;
    private ebooksAdapter mEbooksAdapter;
    /**
     * Becomes true when the delete removes at least one row or the insert reports a stored row. It
     * decides whether MainActivity is asked to refresh the view.
     */
    private Boolean isDBchanged = false;
    /**
     * Either a newly inflated layout or the view cached on MainActivity.
     */
    private View view;
    /**
     * From the navigation arguments. When true, only the local database is read and the server
     * sync is skipped.
     */
    private Boolean isRefresh = false;
    private ConstraintLayout mFullScreenLoadinglayout;

    public Ebooks() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            EbooksArgs eBooksArgs = EbooksArgs.fromBundle(getArguments());
            isRefresh = eBooksArgs.getIsRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a signed-in user nothing is built: the fragment navigates to the account screen
        // and returns no view.
        if (!AccountUtils.isLoggedIn()) {

            if (getActivity() == null) {
                return null;
            }

            try {
                // popUpTo with inclusive true pops back to and including any accountFragment entry
                // before the new one is pushed, so repeated redirects do not pile up account
                // screens.
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.action_ebooksFragment_to_accountFragment, null,
                                new NavOptions.Builder().setPopUpTo(R.id.accountFragment, true).build());
            } catch (Exception e) {
                //EbooksFragment is already in accountFragment
            }

            return null;
        }

        if (getActivity() == null) {//activity may not be ready yet
            return null;
        }

        // The cached view is reused only when no forced recreation is pending, this is not a
        // refresh navigation and MainActivity already holds a view.
        if (Utility.ebooks_forceRecreate == false && isRefresh == false && ((MainActivity) getActivity()).EbooksFragmentView != null) {

            Utility.ebooks_forceRecreate = false;

            //reuse the cached view only when it is not attached to another parent
            if (((MainActivity) getActivity()).EbooksFragmentView.getParent() == null) {
                // A View that still has a parent cannot be added to another container, so an
                // attached cached view falls through to inflating a new one.
                view = ((MainActivity) getActivity()).EbooksFragmentView;

                if (!Utility.isOffline) {
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity()); //hide any possible loading that is still showing
                }
                // Returning here skips the database and server work, so the reused view keeps what
                // it showed before.
                return view;
            }

        }

        // Cleared on the rebuild path, so one forced recreation affects only the next view
        // creation.
        Utility.ebooks_forceRecreate = false;

        view = inflater.inflate(R.layout.fragment_ebooks, container, false);

        ((MainActivity) getActivity()).EbooksFragmentView = view;

        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);
        mRecyclerView = view.findViewById(R.id.ebook_recyclerView);

        // Fresh lists for each inflated view, so rows from an earlier load are not counted again.
        mEbookDataListFromLocalDB = new ArrayList<>();
        mEbookDataListFromServer = new ArrayList<>();

        if (!Utility.isOffline) {
            LoadingUtils.Show_LoadingBar((MainActivity) getActivity());
        }

        // Must come before getEbooksFromLocalDB, which uses the repository assigned here.
        InitializeDatabase();
        getEbooksFromLocalDB();

        return view;
    }

    private void InitializeDatabase() {

        appDatabase = AppDatabase.getInstance(getActivity());

        ebookDataRepository = EbookDataRepository.getInstance(EbookDataDataSource.getInstance(appDatabase.ebookDataDAO()));

    }

    private void getEbooksFromLocalDB() {

        // The query runs on an IO thread and the callbacks run on the main thread.
        ebookDataRepository.getEbooks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<List<EbookData>>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(List<EbookData> fetched_ebookData_list) {
                        disposable.dispose();

                        // The grid is set up only when local rows exist; with an empty database no
                        // adapter is created at this point.
                        if (fetched_ebookData_list.size() > 0) {

                            mEbookDataListFromLocalDB.addAll(fetched_ebookData_list);
                            setupGrid();

                            // In refresh mode the local read is the last step, so the loading bar
                            // is hidden here.
                            if (isRefresh) {
                                if (!Utility.isOffline) {
                                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                                }
                            }

                            // Outside refresh mode the server sync follows whether or not local
                            // rows were found.
                            if (!isRefresh) {
                                getEbooksFromServer();
                            }

                        } else {
                            //local database is empty here

                            if (!isRefresh) {
                                getEbooksFromServer();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-141 ", Toast.LENGTH_SHORT).show();
                        if (!Utility.isOffline) {
                            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                        }
                    }
                });
    }

    private void getEbooksFromServer() {

        // Without a signed-in user the chain stops here with a toast.
        if (!AccountUtils.isLoggedIn()) {
            Toast.makeText(getContext(), "خطا-142 ", Toast.LENGTH_SHORT).show();
            if (!Utility.isOffline) {
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            }
            return;
        }

        final int userIDfromPreferences = AccountUtils.LoggedInUser.getId();

        // The request carries the user ID together with a SHA-1 of that ID followed by a fixed
        // suffix.
        final String userIDfromPrefereceSHA1 = Utility.getSHA1(Integer.toString(userIDfromPreferences) + "StaticSalt");

        // A new Retrofit client is built on each call, using the app's base URL and Gson to map
        // the JSON response to EbookData objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CalrarioApi calrarioApi = retrofit.create(CalrarioApi.class);

        Call<List<EbookData>> call = calrarioApi.getPurchasedEbooks(userIDfromPreferences, userIDfromPrefereceSHA1);

        // enqueue runs the request in the background and delivers the callback on the main thread.
        call.enqueue(new Callback<List<EbookData>>() {
            @Override
            public void onResponse(Call<List<EbookData>> call, Response<List<EbookData>> response) {

                // A status outside the 2xx range stops the chain.
                if (!response.isSuccessful()) {

                    if (getContext() != null) Toast.makeText(getContext(), "خطا-143 ", Toast.LENGTH_SHORT).show();

                    if (!Utility.isOffline) {
                        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    }
                    return;
                }

                List<EbookData> fetched = response.body();


                // A null body is handled like an empty list.
                if (fetched != null && fetched.size() > 0) {

                    // One row carrying an error message rejects the whole response, so nothing is
                    // stored and no local row is deleted.
                    for (EbookData eb : fetched) {
                        if (!TextUtils.isEmpty(eb.getErrorMsg())) {
                            String errorMessage = "خطا-144 " + eb.getErrorMsg();
                            if (getContext() != null) Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            if (!Utility.isOffline) {
                                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                            }
                            return;
                        }
                    }

                    mEbookDataListFromServer.addAll(fetched);
                }

                // With both lists empty there is nothing to show or delete. When the server list
                // is empty but local rows exist, the chain goes on and the delete step receives an
                // empty ID list.
                if (mEbookDataListFromServer.size() == 0 &&
                        mEbookDataListFromLocalDB.size() == 0) {

                    if (getContext() != null) Toast.makeText(getContext(), "کد-145 لیست ایبوک ها خالیست", Toast.LENGTH_SHORT).show();
                    if (!Utility.isOffline) {
                        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    }
                    return;
                }

                deleteUnregisteredEbooksFromLocalDB();

            }

            @Override
            public void onFailure(Call<List<EbookData>> call, Throwable t) {
                // A detached fragment skips both the toast and the loading-bar call.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "خطا-146 ", Toast.LENGTH_SHORT).show();
                if (!Utility.isOffline) {
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                }
            }
        });
    }

    private void deleteUnregisteredEbooksFromLocalDB() {

        // Example: server rows with product IDs 3 and 7 give the list [3, 7] passed to the
        // repository.
        mServerpIDs = new ArrayList<>();

        for (EbookData serverPP : mEbookDataListFromServer) {
            mServerpIDs.add(serverPP.getProductID());
        }

        ebookDataRepository.deleteEbookDataWhereNotInServer(mServerpIDs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Integer>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Integer rowsCount) {
                        disposable.dispose();

                        // rowsCount is the count reported by the delete; any positive value marks
                        // the database as changed.
                        if (rowsCount > 0) {
                            isDBchanged = true;
                        }

                        // An empty server list means no insert; the local list is cleared and the
                        // adapter notified instead. This branch is reached only when local rows
                        // existed, so setupGrid has already created the adapter.
                        if (mEbookDataListFromServer.size() > 0) {
                            addNewRegisteredEbooksToLocalDB();
                        } else { // every local ebook was deleted: the grid is emptied
                            mEbookDataListFromLocalDB.clear();
                            mEbooksAdapter.notifyDataSetChanged();
                            if (!Utility.isOffline) {
                                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-147 ", Toast.LENGTH_SHORT).show();
                        if (!Utility.isOffline) {
                            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                        }
                    }
                });
    }

    private void addNewRegisteredEbooksToLocalDB() {

        // Passes the whole server list, including rows that may already exist locally.
        ebookDataRepository.insertEbookDataList(mEbookDataListFromServer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<List<Long>>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(List<Long> ids) {
                        disposable.dispose();

                        // Skipped when the delete already marked a change; otherwise the first id
                        // other than -1 marks it. Example: ids [-1, -1] leave it false and only
                        // hide the loading bar, while [-1, 12] set it true.
                        if (isDBchanged == false) {

                            //any id other than -1 means a row was inserted or replaced
                            for (Long id : ids) {
                                if (id != -1) {
                                    isDBchanged = true;
                                    break;
                                }
                            }
                        }

                        // On a change, control passes to MainActivity.Refresh_EbookView and the
                        // loading bar is not hidden here; with no change the bar is hidden.
                        if (isDBchanged == true) {
                            if (getActivity() == null) {
                                return;
                            }
                            ((MainActivity) getActivity()).Refresh_EbookView();
                        } else {
                            if (!Utility.isOffline) {
                                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-148 ", Toast.LENGTH_SHORT).show();
                        if (!Utility.isOffline) {
                            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                        }
                    }
                });
    }

    private void setupGrid() {

        // The adapter is built on mEbookDataListFromLocalDB, the list the delete step clears
        // before it calls notifyDataSetChanged.
        mEbooksAdapter = new ebooksAdapter(getContext(), mEbookDataListFromLocalDB);

        // Two columns, scrolling vertically, in normal order.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mEbooksAdapter);

    }

}
