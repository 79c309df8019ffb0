/*
 * Shows the home screen: an image slider with dot indicators and two horizontal product lists, one
 * of new products and one of new e-products, each with a link that opens the search screen. The
 * inflated root view is kept on MainActivity and reused when it has no parent, so returning to the
 * screen sends no requests; the two link TextViews pass through myState in onDestroyView for that
 * path. On a fresh load the view stays hidden behind the loading bar while three Retrofit calls
 * run side by side, and each callback fills its slider or list and shows the view. After a fresh
 * load, only the e-product callbacks hide the loading bar.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.HorizontalListAdapter;
import com.calrario.market.Adapters.SliderAdapter;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Globals.myState;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.Slide;
import com.calrario.market.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Home extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView mERecyclerView;
    private HorizontalListAdapter mHorizontalListAdapter;
    private HorizontalListAdapter mEHorizontalListAdapter;
    /**
     * Both lists are created empty on each fresh load, and the callbacks fill them before the
     * adapters are built over them.
     */
    private List<ProductCard> mProductCardList;
    private List<ProductCard> mEProductCardList;
    private ViewPager2 mViewPager2;
    /**
     * Draws one dot per slide and is redrawn by addDotsIndicator.
     */
    private TextView mSlideDots;
    private List<Slide> mSlideList;
    /**
     * The two link TextViews are saved to myState in onDestroyView and read back on the reuse
     * path.
     */
    private TextView fhome_newproductsmore;
    private TextView fhome_neweproductsmore;
    /**
     * Category value passed to HorizontalListAdapter: 0 for the new-products list and 1 for the
     * new e-products list.
     */
    private static final int CAT_NEW_BOOKS = 0;
    private static final int CAT_NEW_EBOOKS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a host activity there is no MainActivity to cache the view on, so no view is
        // created.
        if(getActivity() == null) return null;

        // Reuse the cached home view when it is not attached to a parent
        if(((MainActivity)getActivity()).HomeFragmentView != null && ((MainActivity)getActivity()).HomeFragmentView.getParent() == null)
        {
            // The reused view is already filled, so the loading bar is hidden and no request is
            // sent.
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());

            fhome_newproductsmore=myState.fhome_newproductsmore;
            fhome_neweproductsmore=myState.fhome_neweproductsmore;
            // The listeners are set again because the saved ones capture the earlier fragment
            // instance; rebinding makes a tap navigate through this one.
            fhome_newproductsmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigateToSearchFragment(false);
                }
            });
            fhome_neweproductsmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigateToSearchFragment(true);
                }
            });
            return ((MainActivity)getActivity()).HomeFragmentView;
        }

        ((MainActivity)getActivity()).HomeFragmentView = inflater.inflate(R.layout.fragment_home, container, false);

        //region New Products & New E-Products more TextViews
        fhome_newproductsmore=((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.fhome_newproductsmore);
        fhome_neweproductsmore=((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.fhome_neweproductsmore);
        fhome_newproductsmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigateToSearchFragment(false);
            }
        });
        fhome_neweproductsmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigateToSearchFragment(true);
            }
        });
        //endregion

        //region Loading HomePage Data
        Utility.HideViewUI(((MainActivity)getActivity()).HomeFragmentView);
        // Content is hidden before any request goes out so that no empty slider or lists appear;
        // the callbacks below reveal it.
        LoadingUtils.Show_LoadingBar((MainActivity)getActivity());
        String BaseUrl = Utility.getBaseApiUrl();
        //endregion

        //region Slider
        mViewPager2 = ((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.slideViewPager2);
        mSlideDots = ((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.slideDots);

        // Each section builds its own Retrofit client on the same base URL, and on Android
        // Retrofit delivers enqueue callbacks on the main thread, so those callbacks can touch
        // views.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utility.getBaseApiUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        CalrarioApi api = retrofit.create(CalrarioApi.class);

        Call<List<Slide>> call = api.getSlides();
        // The three requests are not ordered against each other, so their callbacks can arrive in
        // any order.
        call.enqueue(getSlidesCallBack);
        //endregion

        //region New Products Library HorizontalList
        mProductCardList = new ArrayList<>();
        mRecyclerView = ((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.recyclerview_newproducts);
        Retrofit retrofit2 = new Retrofit.Builder().baseUrl(Utility.getBaseApiUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        CalrarioApi api2 = retrofit2.create(CalrarioApi.class);
        Call<List<ProductCard>> call2 = api2.getNewProducts();
        call2.enqueue(getProductCardCallBack);
        //endregion

        //region New Products E-Library HorizontalList
        mEProductCardList = new ArrayList<>();
        mERecyclerView = ((MainActivity)getActivity()).HomeFragmentView.findViewById(R.id.recyclerview_Enewproducts);
        Retrofit retrofit3 = new Retrofit.Builder().baseUrl(BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        CalrarioApi api3 = retrofit3.create(CalrarioApi.class);
        Call<List<ProductCard>> call3 = api3.getNewEProducts();
        call3.enqueue(getEProductCardCallBack);
        //endregion

        return ((MainActivity)getActivity()).HomeFragmentView;
    }

    /**
     * Opens the search screen with an empty key and the default search task flagged; justEbook is
     * true for the e-products link and false for the products link.
     */
    private void NavigateToSearchFragment(boolean justEbook){
        // Any exception from the controller lookup or from navigate is caught and dropped, so a
        // tap that cannot navigate leaves the user on this screen.
        try {
            if(getActivity()==null) return;
            NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            HomeDirections.ActionHomeFragmentToSearchFragment action= HomeDirections.actionHomeFragmentToSearchFragment();
            action.setHasDefaultSearchTask(true);
            action.setSearchKey("");
            action.setJustEbook(justEbook);
            navController.navigate(action);
        } catch (Exception e) {

        }
    }

    private Callback<List<Slide>> getSlidesCallBack=new Callback<List<Slide>>() {
        @Override
        public void onResponse(Call<List<Slide>> call, Response<List<Slide>> response) {
            // A non-success reply or an empty body returns without showing the view or building
            // the slider.
            if (!response.isSuccessful()) {
                return;
            }
            mSlideList = response.body();

            if(mSlideList == null)
                return;

            // The slider is built only while online and attached to an activity, but the slide
            // list is kept in mSlideList either way.
            if(!Utility.isOffline && getActivity() != null) {
                if(getActivity() == null) return;

                Utility.ShowViewUI(((MainActivity) getActivity()).HomeFragmentView);
                setupSlider();
            }
        }

        @Override
        public void onFailure(Call<List<Slide>> call, Throwable t) {

        }
    };

    private Callback<List<ProductCard>> getProductCardCallBack=new Callback<List<ProductCard>>() {
        @Override
        public void onResponse(Call<List<ProductCard>> call, Response<List<ProductCard>> response) {
            if (!response.isSuccessful()) {
                return;
            }

            List<ProductCard> tList = response.body();

            if(tList == null)
                return;

            mProductCardList.addAll(tList);
            
            // Items are appended first, and the list view is built only while online and attached.
            if(!Utility.isOffline && getActivity() != null) {
                if(getActivity() == null) return;

                Utility.ShowViewUI(((MainActivity) getActivity()).HomeFragmentView);
                setupHList();
            }
        }

        @Override
        public void onFailure(Call<List<ProductCard>> call, Throwable t) {
            // A failed request still reveals the view, leaving the new-products list with no
            // adapter.
            if(!Utility.isOffline && getActivity() != null) {

                if(getActivity() == null) return;

                Utility.ShowViewUI(((MainActivity) getActivity()).HomeFragmentView);
            }
        }
    };

    private Callback<List<ProductCard>> getEProductCardCallBack=new Callback<List<ProductCard>>() {
        @Override
        public void onResponse(Call<List<ProductCard>> call, Response<List<ProductCard>> response) {
            // A failed reply is handled as a failure, so the view is shown and the bar hidden.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }

            List<ProductCard> tList = response.body();

            if(tList == null) {
                onFailure(call, null);
                return;
            }

            mEProductCardList.addAll(tList);

            // The fragment's context is its host activity, so the cast to MainActivity works here
            // as it does in the other callbacks.
            if(!Utility.isOffline && getContext() != null) {
                if(getContext() == null) return;

                Utility.ShowViewUI(((MainActivity) getContext()).HomeFragmentView);
                setupEHList();
            }
        }

        @Override
        public void onFailure(Call<List<ProductCard>> call, Throwable t) {
            // Shows the view and clears the loading bar so the screen is not stuck behind it; this
            // also runs for the non-success and null-body cases above, with t null.
            if(!Utility.isOffline && getActivity() != null) {

                if(getActivity() == null) return;

                Utility.ShowViewUI(((MainActivity) getActivity()).HomeFragmentView);
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            }
        }
    };

    private void setupSlider() {
        // The adapter needs a context and a slide list, and without either the slider stays empty.
        if(getContext() == null || mSlideList == null) return;

        SliderAdapter adapter = new SliderAdapter(getContext(), mSlideList);
        // Fresh ConstraintLayout params let the pager span the width and wrap its height to the
        // slide content.
        mViewPager2.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewPager2.setAdapter(adapter);

        // The count is captured as final for the page callback; for example, with 3 slides,
        // selecting page 1 redraws the dots as plain, white, plain.
        final int sliderItemCount = adapter.getItemCount();
        addDotsIndicator(mSlideDots, sliderItemCount, 0);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                addDotsIndicator(mSlideDots, sliderItemCount, position);
            }
        });
    }

    /**
     * Clears the text and appends count dots, drawing the one at position in white; a count of 0
     * leaves the text empty, and a position outside 0..count-1 colours no dot.
     */
    private void addDotsIndicator(TextView dots, int count, int position){
        dots.setText("");
        for (int i = 0; i< count; i++) {
            if(position == i)
                dots.append(Html.fromHtml("<span style='color:#FFFFFF'>&#8226</span>"));
            else
                dots.append(Html.fromHtml("<span>&#8226</span>"));
        }
    }

    /**
     * Wraps mProductCardList in a horizontal, non-reversed LinearLayoutManager list.
     */
    private void setupHList(){
        mHorizontalListAdapter = new HorizontalListAdapter(getContext(), mProductCardList, CAT_NEW_BOOKS);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mHorizontalListAdapter);

        // The height is set to WRAP_CONTENT after the adapter is attached, so the row sizes to its
        // cards.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(params);
    }

    private void setupEHList(){
        mEHorizontalListAdapter = new HorizontalListAdapter(getContext(), mEProductCardList, CAT_NEW_EBOOKS);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mERecyclerView.setLayoutManager(llm);
        mERecyclerView.setAdapter(mEHorizontalListAdapter);

        ViewGroup.LayoutParams params = mERecyclerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mERecyclerView.setLayoutParams(params);

        // Hiding the loading bar here ends a successful fresh load, since the e-products response
        // is the one that clears it.
        if(!Utility.isOffline) LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
    }

      @Override
      public void onDestroyView() {
          super.onDestroyView();
          // The link TextViews are stored so that the next onCreateView, when it reuses the cached
          // view, can rebind them without looking them up again.
          myState.fhome_newproductsmore=fhome_newproductsmore;
          myState.fhome_neweproductsmore=fhome_neweproductsmore;
      }
}
