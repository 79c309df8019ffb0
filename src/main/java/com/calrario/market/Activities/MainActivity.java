/*
 * Runs the app's main screen: on creation it builds the toolbar and side drawer, shows a loading
 * bar, asks for phone-state and storage permissions, opens the local database and then fetches
 * startup data from the server. That response gates the app: the server's latest runnable version
 * is checked against CURRENT_APP_VERSION, and if the server cannot be used the copy stored locally
 * is checked instead; only then are the bottom navigation, the stored user and the basket count
 * loaded, in that order. Static state in Utility and AccountUtils (offline flag, logged-in user,
 * basket badge, ebook refresh flag) is set here and read later by navigation and fragments.
 * Fragments call its public methods to log in or out, navigate, refresh screens, start payment,
 * and download and open ebooks. Downloads run one at a time in an inner AsyncTask that streams a
 * response body to disk and reports progress back to the UI thread.
 */
package com.calrario.market.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.calrario.market.Database.EbookDataRepository;
import com.calrario.market.Database.InitialDataRepository;
import com.calrario.market.Database.UserRepository;
import com.calrario.market.Fragments.EbooksDirections;
import com.calrario.market.Fragments.HomeDirections;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.MyDrawableCompat;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Local.EbookDataDataSource;
import com.calrario.market.Local.InitialDataDataSource;
import com.calrario.market.Local.UserDataSource;
import com.calrario.market.Models.InitialData;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.User;
import com.calrario.market.PDFlib.MuPDFActivity;
import com.calrario.market.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Also acts as the side drawer's item listener, so drawer clicks arrive in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private Toolbar mToolbar;

    /**
     * Drawer whose lock mode is switched between unlocked (main pages, burger icon) and locked
     * closed (inner pages, up arrow) by the toolbar_* methods.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Drawer toggle built against mToolbar, so it can only be created after Initialize_Toolbar has
     * assigned the toolbar.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView mNavigationView;
    /**
     * Assigned only in Initialize_BottomNavigation, which runs after the startup version check
     * passes; until then it is null.
     */
    BottomNavigationView bottomNavigationView;
    /**
     * Assigned in LoadUser; loginUser and logout use it, so they expect LoadUser to have run
     * first.
     */
    private UserRepository userRepository;
    /**
     * Shared by updateAppVersionsInDatabase and InsertNewAppVersionsIntoDatabase, which reads it
     * after the delete step has completed.
     */
    private InitialDataRepository initialDataRepository;
    /**
     * Set once in Initialize_Database; every repository below is built from its DAOs, so it must
     * be assigned before any server callback runs.
     */
    private AppDatabase appDatabase;
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Compared with the server's latest runnable version: a reported value of 7 gives 6 < 7 and
     * blocks the app, while 6 or less lets it start.
     */
    private static final double CURRENT_APP_VERSION = 6;
    public View HomeFragmentView;
    /**
     * Root view of the ebooks fragment when set; NavigateTo_BookIndex finds its NavController from
     * this view, not from the activity.
     */
    public View EbooksFragmentView;
    public View SearchFragmentView;
    public View AccountFragmentView;
    public TextView sc_txt_totalPrice;


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Runs when the activity already exists and receives a new intent, so the target-fragment
     * extra is applied to the running screen instead of restarting startup.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        navigateToTargetFragmentIfDeclared(intent);
    }

    /**
     * Reads the "fragment_target" extra and routes to the matching screen; a missing extra or
     * unknown value does nothing. Any exception, including from views not yet set up, is swallowed
     * by the outer catch.
     */
    private void navigateToTargetFragmentIfDeclared(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        try {
            String targetFragment = intent.getStringExtra("fragment_target");

            if (targetFragment != null) {
                NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

                switch (targetFragment) {
                    // Both values open the shopping cart; if the cart action cannot be taken from
                    // the current destination, the cart is reloaded in place instead.
                    case "backedOnFailed":
                    case "basket":
                        try {
                            navController.navigate(R.id.action_to_shoppingCart);
                        } catch (Exception e) {
                            Refresh_ShoppingCart();
                        }
                        break;
                    // After a successful payment the basket is empty, so only the badge count is
                    // reset to "0".
                    case "backedOnSuccess":
                        clearBasketBadge();
                        break;
                    // Forces the ebooks screen to rebuild before selecting its tab, so newly
                    // bought books show up.
                    case "ebooks":
                        Utility.ebooks_forceRecreate = true;
                        bottomNavigationView.setSelectedItemId(R.id.ebooksFragment);
                        clearBasketBadge();
                        break;
                    // The order number is stashed in Utility for the account screen to read once
                    // its tab is selected.
                    case "orderdetails":
                        clearBasketBadge();
                        Utility.OrderNumber = intent.getStringExtra("ordernumber");
                        bottomNavigationView.setSelectedItemId(R.id.accountFragment);
                        break;

                }

            }
        } catch (Exception e) {

        }
    }

    private void clearBasketBadge() {
        Utility.updateBasketBadge(this, "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InitializeAndStartApp(false);
    }

    /**
     * Builds the toolbar before the drawer because the drawer toggle needs mToolbar, and opens the
     * database before the server request because its callbacks write to and read from appDatabase.
     * isTryAgain is true when called from a retry button.
     */
    private void InitializeAndStartApp(Boolean isTryAgain) {
        Initialize_Toolbar();
        Initialize_SideDrawerNavigation();

        LoadingUtils.Show_LoadingBar(this);

        Initialize_PermissionsRequests();
        Initialize_Database();
        GetInitialDataFromServer(isTryAgain); // it send retrofit
    }

    private void Initialize_Toolbar() {

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Tapping the basket area opens the cart only when the stored badge count is non-zero; a
        // badge of "0" shows a toast instead.
        FrameLayout mFrameLayout = mToolbar.findViewById(R.id.action_basket_framelayout);
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is kept as a string, so it is parsed here; a non-numeric badge would
                // throw from parseInt.
                if (Integer.parseInt(Utility.getBasketBadge(MainActivity.this)) == 0) {
                    Toast.makeText(MainActivity.this, "سبد خرید شما خالیست", Toast.LENGTH_SHORT).show();
                    return;
                }
                NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
                // NavController.navigate throws when the action is not reachable from the current
                // destination; the fallback then reloads the cart screen in place.
                try {
                    navController.navigate(R.id.action_to_shoppingCart);
                } catch (Exception e) {
                    try {
                        Refresh_ShoppingCart();
                    } catch (Exception e1) {
                        Toast.makeText(MainActivity.this, "خطا-101 ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Links the drawer to the toolbar's navigation icon and registers this activity for drawer
     * item clicks.
     */
    private void Initialize_SideDrawerNavigation() {
        mDrawerLayout = findViewById(R.id.layout_drawer);
        mNavigationView = findViewById(R.id.nav_view);


        // now we want our drawer and Actionbar works together so we add drawer listener
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.OpenDrawer, R.string.CloseDrawer);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Syncs the toggle's icon with the drawer's current open or closed state right after it is
        // attached.
        actionBarDrawerToggle.syncState();

        mNavigationView.setNavigationItemSelectedListener(this);
    }


    private void Initialize_PermissionsRequests() {
        showPhoneStatePermission();
    }


    /*
    check permissions given or not
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true when context or permissions is null, or when the array is empty; otherwise
        // it stops at the first permission not granted, e.g. phone state granted but storage
        // denied gives false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
    show permission toggle dialog as describe the permission
     */
    private void showPhoneStatePermission() {
        // Nothing happens when both permissions are already granted. Otherwise the rationale
        // dialog is shown first if the system says either one needs an explanation, and the
        // request is made directly if neither does.
        final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(this, PERMISSIONS)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showExplanation("مجوز دسترسی",
                        "لطفا مجوزها را تایید بفرمایید",
                        PERMISSIONS,
                        REQUEST_PERMISSION);
            } else {
                requestPermission(PERMISSIONS, REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Explains the permission to the user in a dialog.
     */
    private void showExplanation(String title, String message, final String[] permission, final int permissionRequestCode) {

        // The request is only made when the positive button is pressed; dismissing the dialog
        // leaves the permissions unrequested.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setBackground(getResources().getDrawable(R.drawable.alert_dialog_bg));
        builder.setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(permission, permissionRequestCode);
            }
        });

        builder.show();

    }

    /**
     * Requests the given permissions.
     */
    private void requestPermission(String[] permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this, permissionName, permissionRequestCode);
    }


    /**
     * Requests startup data with a JSON converter. The response sets Utility.isOffline: it starts
     * false and becomes true on an HTTP error, an empty body, a server error message, a blocked
     * version or a network failure. That flag then picks the path: restart on a successful retry,
     * check the local copy when offline, or continue to navigation and user loading.
     */
    private void GetInitialDataFromServer(Boolean isTryAgain) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi api = retrofit.create(CalrarioApi.class);
        Call<InitialData> call = api.getInitialData();

        call.enqueue(new Callback<InitialData>() {
            @Override
            public void onResponse(Call<InitialData> call, Response<InitialData> response) {

                // Reset on every response, so a retry that succeeds clears the offline state left
                // by an earlier failure.
                Utility.isOffline = false;

                // Each failure branch replaces the loading bar content with a message and a retry
                // button that restarts the whole startup with isTryAgain set to true.
                if (!response.isSuccessful()) {
                    LoadingUtils.SetTextAndBtn(MainActivity.this, "خطا-102 خطا در دریافت اطلاعات", "تلاش مجدد", new Runnable() {
                        @Override
                        public void run() {
                            InitializeAndStartApp(true);

                        }
                    });
                    Utility.isOffline = true;
                }


                InitialData InitialDataResult = response.body();


                if (InitialDataResult == null) {
                    LoadingUtils.SetTextAndBtn(MainActivity.this, "خطا-103 خطا در دریافت اطلاعات", "تلاش مجدد", new Runnable() {
                        @Override
                        public void run() {
                            InitializeAndStartApp(true);
                        }
                    });
                    Utility.isOffline = true;

                }
                if (InitialDataResult != null && !TextUtils.isEmpty(InitialDataResult.getErrorMsg())) {
                    String ErrorMessage = "خطا-104 " + Utility.errorText(InitialDataResult.getErrorMsg());
                    LoadingUtils.SetTextAndBtn(MainActivity.this, ErrorMessage, "تلاش مجدد", new Runnable() {
                        @Override
                        public void run() {
                            InitializeAndStartApp(true);
                        }
                    });
                    Utility.isOffline = true;

                }


                // Any body received is saved to the database, even one carrying an error message,
                // so later offline starts can check the version against the latest values seen.
                if (InitialDataResult != null) {
                    updateAppVersionsInDatabase(InitialDataResult);
                }

                // A blocked version shows an alert and marks the app offline, so none of the later
                // branches run and the navigation is never set up.
                if (InitialDataResult != null && CURRENT_APP_VERSION < InitialDataResult.getLatestRunnableVersion()) {
                    ShowAlertType1("نسخه جدید", "این نسخه از برنامه قابل اجرا نمی باشد و باید نسخه جدید را دانلود بفرمایید.");
                    Utility.isOffline = true;
                } else {

                    // A retry that reached the server cleanly finishes this activity and starts it
                    // again with the same intent, so startup runs fresh instead of stacking views
                    // onto the retry screen.
                    if (isTryAgain && !Utility.isOffline) {
                        // let refresh activity
                        finish();
                        startActivity(getIntent());
                        return;
                    }

                    // Offline here means the server answered with an error, so the stored startup
                    // data decides whether the app may still run.
                    if (Utility.isOffline) {
                        checkIfThisVersionIsRunnable_FromLocalDatabase();
                    } else {
                        Initialize_BottomNavigation();
                        LoadUser();
                    }

                }
            }

            @Override
            public void onFailure(Call<InitialData> call, Throwable t) {
                // Shows the retry option and then still tries the stored data, so the app can run
                // offline with the data saved earlier.
                LoadingUtils.SetTextAndBtn(MainActivity.this, "خطا-105 خطا در اتصال به سرور", "تلاش مجدد", new Runnable() {
                    @Override
                    public void run() {
                        InitializeAndStartApp(true);

                    }
                });
                Utility.isOffline = true;
                checkIfThisVersionIsRunnable_FromLocalDatabase();
            }


        });


    }

    /**
     * Reads the saved startup data on an IO thread and handles the result on the main thread. A
     * saved version above CURRENT_APP_VERSION shows the blocking alert; otherwise navigation and
     * user loading go ahead while offline.
     */
    private void checkIfThisVersionIsRunnable_FromLocalDatabase() {
        initialDataRepository = InitialDataRepository.getInstance(InitialDataDataSource.getInstance(appDatabase.initialDataDAO()));
        initialDataRepository.getInitialData().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<InitialData>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(InitialData t) {

                disposable.dispose();

                if (CURRENT_APP_VERSION < t.getLatestRunnableVersion()) {
                    ShowAlertType1("نسخه جدید", "این نسخه از برنامه قابل اجرا نمی باشد و باید نسخه جدید را دانلود بفرمایید.");
                } else {

                    Initialize_BottomNavigation();
                    LoadUser();

                }
            }

            // When no saved data can be read, only the subscription is released, so the retry
            // screen shown by the caller stays up.
            @Override
            public void onError(Throwable e) {
                disposable.dispose();
            }
        });
    }

    /**
     * Replaces the saved startup data in two background steps: the old data is deleted, and only
     * after that completes is the new data inserted. A failed delete skips the insert.
     */
    private void updateAppVersionsInDatabase(InitialData initialData) {
        initialDataRepository = InitialDataRepository.getInstance(InitialDataDataSource.getInstance(appDatabase.initialDataDAO()));
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                initialDataRepository.deleteInitialData();
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            // The source only completes and never emits, so onNext is not reached; the disposable
            // is released in whichever terminal callback fires.
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {

                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();

                // Chaining the insert inside onComplete ensures it runs only after the delete has
                // finished on the IO thread.
                InsertNewAppVersionsIntoDatabase(initialData);

            }
        });
    }

    /**
     * Second step of updateAppVersionsInDatabase; it uses the initialDataRepository assigned
     * there.
     */
    private void InsertNewAppVersionsIntoDatabase(InitialData initialData) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                initialDataRepository.insertInitialData(initialData);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

            }

            @Override
            public void onNext(Object o) {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }

    /**
     * Sets up the bottom tabs and a listener that restyles the toolbar on each destination change.
     * While offline, three tabs are disabled before the bar is bound to the NavController.
     */
    private void Initialize_BottomNavigation() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {

                // Destinations without a label keep the current toolbar style; for the rest the
                // keyboard is closed first so it does not stay open over the new screen.
                if (destination.getLabel() == null) {
                    return;
                }

                CloseSoftKeyboard();
                // Labels must match the fragment labels exactly. Top-level screens get the main
                // toolbar, the listed inner screens get a toolbar without the basket, and any
                // other label gets the inner toolbar with the basket.
                switch ((String) destination.getLabel()) {
                    case "fragment_ebooks":
                    case "fragment_home":
                    case "fragment_search":
                    case "fragment_account":
                    case "fragment_profile":
                        toolbar_SetAsMainPage();
                        break;

                    case "fragment_register":
                    case "fragment_sc__shipping":
                    case "fragment_support":
                    case "fragment_all_orders":
                    case "fragment_book_index":
                    case "fragment_order_details":
                    case "fragment_profile_edit":
                        toolbar_SetAsSecondPageWithoutBasket();
                        break;

                    default:
                        toolbar_SetAsSecondPage();

                }

            }
        });
        // Offline use keeps the home, search and account tabs disabled; the other tabs stay as
        // they are.
        if (Utility.isOffline) {
            bottomNavigationView.getMenu().findItem(R.id.homeFragment).setEnabled(false);
            bottomNavigationView.getMenu().findItem(R.id.searchFragment).setEnabled(false);
            bottomNavigationView.getMenu().findItem(R.id.accountFragment).setEnabled(false);

        }
        NavigationUI.setupWithNavController(bottomNavigationView, navController);
    }


    private void Initialize_Database() {

        appDatabase = AppDatabase.getInstance(this);
    }

    /**
     * Reads the stored user in the background. A user found becomes the logged-in user; an error
     * means none is stored, so the logged-in user is cleared. In both cases, when online, the
     * basket count is fetched, and that call is what hides the loading bar.
     */
    private void LoadUser() {
        userRepository = UserRepository.getInstance(UserDataSource.getInstance(appDatabase.userDAO()));
        userRepository.getUser().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<User>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(User user) {
                disposable.dispose();

                AccountUtils.LoggedInUser = user;

                if (!Utility.isOffline) {
                    Get_Basket_Quantity();
                }

            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                AccountUtils.LoggedInUser = null;
                if (!Utility.isOffline) {
                    Get_Basket_Quantity();
                }
            }
        });
    }

    /**
     * Asks the server for the basket count, identifying the caller by user id (0 when nobody is
     * logged in), the device IMEI and a SHA-1 of both joined with a fixed suffix. For user 42 the
     * hashed input is "42", then the IMEI, then the suffix.
     */
    private void Get_Basket_Quantity() {
        int UserId = 0;
        if (AccountUtils.LoggedInUser != null) {
            UserId = AccountUtils.LoggedInUser.getId();
        }

        String IMEI = Utility.getIMEI(this);
        String stringForSHA1 = Integer.toString(UserId) + IMEI + "StaticSalt";


        // Uses the scalars converter because the reply is a plain string: either a count such as
        // "3" or a message starting with "ERROR".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        CalrarioApi api = retrofit.create(CalrarioApi.class);
        Call<String> call = api.getBasketQuantity(UserId, IMEI, Utility.getSHA1(stringForSHA1));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Every failure path shows a toast, resets the badge to "0" and hides the loading
                // bar, so the startup screen never stays blocked on this call.
                if (!response.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "خطا-106 خطا در دریافت اطلاعات سبد خرید", Toast.LENGTH_SHORT).show();
                    Utility.updateBasketBadge(MainActivity.this, "0");
                    LoadingUtils.Hide_LoadingBar(MainActivity.this);
                    return;
                }


                String res = response.body();


                if (res == null) {
                    Toast.makeText(MainActivity.this, "خطا-107 خطا در دریافت اطلاعات سبد خرید", Toast.LENGTH_SHORT).show();
                    Utility.updateBasketBadge(MainActivity.this, "0");
                    LoadingUtils.Hide_LoadingBar(MainActivity.this);
                    return;
                }


                if (res.startsWith("ERROR")) {
                    String ErrorMessage = "خطا-108 " + Utility.errorText(res);
                    Toast.makeText(MainActivity.this, ErrorMessage, Toast.LENGTH_SHORT).show();
                    Utility.updateBasketBadge(MainActivity.this, "0");
                } else {
                    // The raw body becomes the badge text as is, e.g. "3"; the basket click
                    // handler later parses it as an int.
                    Utility.updateBasketBadge(MainActivity.this, res);
                }
                LoadingUtils.Hide_LoadingBar(MainActivity.this);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, "خطا-109 خطا در دریافت اطلاعات سبد خرید", Toast.LENGTH_SHORT).show();
                Utility.updateBasketBadge(MainActivity.this, "0");
                LoadingUtils.Hide_LoadingBar(MainActivity.this);
            }

        });
    }

    /**
     * Stores the user on an IO thread. On success it sets the global user, marks the ebooks screen
     * for rebuilding, replaces the register screen with the profile (popping back to and including
     * the account screen), then refreshes the basket count. Expects LoadUser to have assigned
     * userRepository first.
     */
    public void loginUser(final User user, final ConstraintLayout mFullScreenLoadinglayout) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                userRepository.insertUser(user);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

            }

            @Override
            public void onNext(Object o) {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {
                // On failure both loading indicators are hidden so the screen is usable again; the
                // logged-in user is left unchanged.
                Toast.makeText(MainActivity.this, "خطا-1010 خطا در ورود به حساب کاربری", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar(MainActivity.this);
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                AccountUtils.LoggedInUser = user;
                Utility.ebooks_forceRecreate = true;
                CloseSoftKeyboard();
                try {
                    NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
                    // popUpTo accountFragment inclusive removes the register screen from the back
                    // stack, so back from the profile does not return to registration.
                    NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.accountFragment, true).build();
                    navController.navigate(R.id.action_register_to_profile, null, navOptions);
                } catch (Exception e) {
                }

                Get_Basket_Quantity();

            }
        });

    }

    /**
     * Deletes the stored user on an IO thread, then clears the global user, resets the badge,
     * removes all downloaded ebook records and returns to home. Like loginUser, it relies on
     * userRepository set by LoadUser.
     */
    public void logout(final ConstraintLayout mFullScreenLoadinglayout) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                userRepository.deleteUser();
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

            }

            @Override
            public void onNext(Object o) {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MainActivity.this, "خطا-1011 خطا در خروج از حساب کاربری", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar(MainActivity.this);
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                AccountUtils.LoggedInUser = null;
                LoadingUtils.Hide_LoadingBar(MainActivity.this);
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                Utility.updateBasketBadge(MainActivity.this, "0");
                CloseSoftKeyboard();
                // Ebook records belong to the account that downloaded them, so they are removed
                // together with the user.
                deleteAllEbooksFromLocalDB();
                try {
                    NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
                    navController.navigate(R.id.action_profileFragment_to_homeFragment);
                } catch (Exception e) {
                }


            }
        });

    }

    /**
     * Runs the bulk delete on an IO thread; errors only release the subscription.
     */
    private void deleteAllEbooksFromLocalDB() {
        final EbookDataRepository ebookDataRepository = EbookDataRepository.getInstance(EbookDataDataSource.getInstance(appDatabase.ebookDataDAO()));
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ebookDataRepository.deleteEbookAll();
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }


    /**
     * Hides the keyboard from whichever view has focus; with no focused view there is nothing to
     * hide.
     */
    public void CloseSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Inner-page style: white background, gray basket icon, hidden title, basket area visible, and
     * an up arrow in place of the drawer icon.
     */
    public void toolbar_SetAsSecondPage() {
        ImageView mImageView = mToolbar.findViewById(R.id.action_basket_imageview);
        TextView mToolBarTextview = mToolbar.findViewById(R.id.toolbar_title);

        mToolbar.setBackgroundResource(R.color.white);
        mImageView.setImageResource(R.drawable.ic_action_basket_gray);
        mToolBarTextview.setVisibility(View.INVISIBLE);

        FrameLayout mFrameLayout = mToolbar.findViewById(R.id.action_basket_framelayout);
        mFrameLayout.setVisibility(View.VISIBLE);

        changeBurgerToUpButton();
    }

    /**
     * Same as toolbar_SetAsSecondPage except that the basket area is removed from layout with
     * GONE.
     */
    public void toolbar_SetAsSecondPageWithoutBasket() {
        ImageView mImageView = mToolbar.findViewById(R.id.action_basket_imageview);
        TextView mToolBarTextview = mToolbar.findViewById(R.id.toolbar_title);

        mToolbar.setBackgroundResource(R.color.white);
        mImageView.setImageResource(R.drawable.ic_action_basket_gray);
        mToolBarTextview.setVisibility(View.INVISIBLE);

        FrameLayout mFrameLayout = mToolbar.findViewById(R.id.action_basket_framelayout);
        mFrameLayout.setVisibility(View.GONE);

        changeBurgerToUpButton();
    }

    /**
     * Main-page style: primary background, light basket icon, visible title, and the drawer icon
     * with the drawer unlocked.
     */
    public void toolbar_SetAsMainPage() {
        ImageView mImageViewBasket = mToolbar.findViewById(R.id.action_basket_imageview);
        TextView mToolBarTextview = mToolbar.findViewById(R.id.toolbar_title);

        mToolbar.setBackgroundResource(R.color.primary);
        mImageViewBasket.setImageResource(R.drawable.ic_action_basket);
        mImageViewBasket.setVisibility(View.VISIBLE);
        mToolBarTextview.setVisibility(View.VISIBLE);

        FrameLayout mFrameLayout = mToolbar.findViewById(R.id.action_basket_framelayout);
        mFrameLayout.setVisibility(View.VISIBLE);

        changeUpToBurgerButton();
    }

    /**
     * The drawer is unlocked before the action-bar check so that it can still be swiped open even
     * without an action bar.
     */
    private void changeUpToBurgerButton() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getSupportActionBar() == null) {
            return;
        }

        // Turning home-as-up off and the indicator on returns the navigation icon to the drawer
        // toggle; clearing the click listener lets the toggle open the drawer again.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBarDrawerToggle.setToolbarNavigationClickListener(null);
    }

    /**
     * Swaps the drawer icon for an up arrow that acts as back, and locks the drawer so it cannot
     * be swiped open on inner pages.
     */
    private void changeBurgerToUpButton() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // be in mind when drawer is locked closed Togle is disable too so we have to active it manually with code below
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        if (getSupportActionBar() == null) {
            return;
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow is tinted gray to show on the white inner toolbar; the back handler is
        // attached only when an icon exists.
        if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
            MyDrawableCompat.setColorFilter(mToolbar.getNavigationIcon(), getResources().getColor(R.color.gray3));

            actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    /**
     * Opens the public website in a browser or navigates to support; returning true marks the item
     * as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        mDrawerLayout.closeDrawers();

        if (id == R.id.nav_openWeb) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.serverUrl("https://market-site.example/")));
            startActivity(intent);
        } else if (id == R.id.nav_support) {

            NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);

            try {
                navController.navigate(R.id.action_to_support);
            } catch (Exception e) {
            }
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows an informational dialog whose only button simply dismisses it; nothing continues
     * afterwards, so after a version block the app stays on its loading screen.
     */
    private void ShowAlertType1(String title, String text) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setBackground(getResources().getDrawable(R.drawable.alert_dialog_bg));
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    /**
     * Navigates from home to the product details screen with the card as argument; failures, such
     * as not being on home, are ignored.
     */
    public void NavigateTo_ProductDetails(final ProductCard res) {
        try {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavDirections navDirections = HomeDirections.actionHomeFragmentToProductDetails(res);
            navController.navigate(navDirections);
        } catch (Exception e) {
        }


    }

    /**
     * Reloads the cart: popping up to and including the cart and then taking its self action
     * recreates the screen with fresh data instead of stacking a second copy.
     */
    public void Refresh_ShoppingCart() {
        try {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.shoppingCartFragment, true).build();
            navController.navigate(R.id.action_shoppingCartFragment_self, null, navOptions);
        } catch (Exception e) {
        }
    }

    /**
     * Same reload pattern for the ebooks screen, with isRefresh set so the new screen knows it was
     * refreshed.
     */
    public void Refresh_EbookView() {
        try {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.ebooksFragment, true).build();
            EbooksDirections.ActionEbooksFragmentSelf navDirections = EbooksDirections.actionEbooksFragmentSelf();
            navDirections.setIsRefresh(true);
            navController.navigate(navDirections, navOptions);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the payment page in a browser, with the logged-in user's id appended to the path (id
     * 42 ends the path with "42"); it requires a logged-in user.
     */
    public void pay() {
        String strURL = Utility.serverUrl("https://market-site.example/Site/ShoppingCart/RedirectToSamanPayment/") + AccountUtils.LoggedInUser.getId();
        Intent webIntent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(strURL));
        startActivity(webIntent);
    }


    /**
     * Reattaches a running download to newly created views when the file names match, e.g. after a
     * list row is rebuilt, and shows them in the downloading state. Other files are left
     * untouched.
     */
    public void checkCurrentDownloading(String fileName, ProgressBar mProgressBarloadFile, ImageButton btn_downloadFile, ImageButton btn_downloadFile_cancel) {

        if (downloadFileTask != null && downloadFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (downloadFileTask.filename.equals(fileName)) {
                downloadFileTask.dl_pgbar = mProgressBarloadFile;
                downloadFileTask.dl_btn = btn_downloadFile;
                downloadFileTask.dl_cancel_btn = btn_downloadFile_cancel;
                downloadFileTask.dl_UI_Downloading();
            }
        }

    }

    /**
     * At most one download exists at a time; saveToDisk reports progress through this field, so it
     * must be assigned before saveToDisk runs.
     */
    private DownloadFileTask downloadFileTask;

    /**
     * Starts a download unless one is still running, in which case it shows a toast, closes the
     * response body and returns false. The order of arguments passed to execute must match the
     * indexes read in doInBackground.
     */
    public Boolean downloadFile(ResponseBody body, String fileName, File destinationFile, ProgressBar mProgressBarloadFile, ImageButton btn_downloadFile, ImageButton btn_downloadFile_cancel, ConstraintLayout ebook_frame, int productID, ImageView ebook_card_image) {

        Boolean isSuccess = true;
        if (downloadFileTask != null && downloadFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this, "کد-1012 در حال دانلود. لطفا صبر کنید.", Toast.LENGTH_SHORT).show();
            body.close();
            isSuccess = false;
        } else {
            downloadFileTask = new DownloadFileTask();
            downloadFileTask.execute(body, fileName, destinationFile, mProgressBarloadFile, btn_downloadFile, btn_downloadFile_cancel, ebook_frame, productID, ebook_card_image);
        }
        return isSuccess;
    }

    /**
     * Streams a response body to a file off the UI thread. Progress is a pair of (bytes so far,
     * total bytes); the pair (100, 100) signals completion and (-1, -1) failure. The view fields
     * may be replaced by checkCurrentDownloading while the task runs.
     */
    private class DownloadFileTask extends AsyncTask<Object, Pair<Integer, Long>, String> {
        ProgressBar dl_pgbar;
        ImageButton dl_btn;
        ImageButton dl_cancel_btn;
        File destinationFile;
        ConstraintLayout ebook_frame;
        int productID;
        ImageView ebook_card_image;
        String filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Unpacks the arguments by position, so index 0 is the body and index 8 the cover image,
         * then writes the file. Progress reaches the UI only through publishProgress calls made
         * from saveToDisk.
         */
        @Override
        protected String doInBackground(Object... params) {

            ResponseBody body = (ResponseBody) params[0];
            filename = (String) params[1];
            destinationFile = (File) params[2];
            dl_pgbar = (ProgressBar) params[3];
            dl_btn = (ImageButton) params[4];
            dl_cancel_btn = (ImageButton) params[5];
            ebook_frame = (ConstraintLayout) params[6];
            productID = (Integer) params[7];
            ebook_card_image = (ImageView) params[8];

            saveToDisk(body, destinationFile);
            return null;
        }

        /**
         * Runs on the UI thread for each published pair and checks it against three cases in turn:
         * completion, proportional progress and failure.
         */
        @SafeVarargs
        @Override
        protected final void onProgressUpdate(Pair<Integer, Long>... progress) {


            // On completion the frame's click is switched to open the saved file, and the download
            // controls are hidden with the cover shown at full opacity.
            if (progress[0].first == 100) {
                if (getApplicationContext() != null) {
                    Toast.makeText(getApplicationContext(), "کد-1013 دانلود با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                }

                ebook_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.ebookFrameOnClick(MainActivity.this, destinationFile, productID);
                    }
                });

                dl_UI_ALLGONE();
            }

            // Only a positive total yields a percentage, e.g. 2048 of 8192 bytes gives 25. An
            // unknown length (contentLength returns -1) leaves the bar unchanged, and so does the
            // failure pair.
            if (progress[0].second > 0) {
                double currentProgress = (double) progress[0].first / (double) progress[0].second * 100.0;
                dl_pgbar.setProgress((int) currentProgress);
            }

            // Failure restores the download button and dims the cover again so the user can retry.
            if (progress[0].first == -1) {
                //Download failed
                if (getApplicationContext() != null) {
                    Toast.makeText(getApplicationContext(), "کد-1014 خطا در دانلود", Toast.LENGTH_SHORT).show();
                }
                dl_UI_ReadyToDownload();
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }


        /**
         * Lets saveToDisk, which runs on the background thread, publish progress through this
         * task.
         */
        void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        private void dl_UI_Downloading() {
            dl_btn.setVisibility(View.GONE);
            dl_cancel_btn.setVisibility(View.VISIBLE);
            dl_pgbar.setVisibility(View.VISIBLE);
        }

        /**
         * Dimmed cover at 0.4 alpha marks a book that is not on the device.
         */
        private void dl_UI_ReadyToDownload() {
            dl_btn.setVisibility(View.VISIBLE);
            dl_cancel_btn.setVisibility(View.GONE);
            dl_pgbar.setVisibility(View.GONE);
            ebook_card_image.setAlpha(0.4f);
        }

        private void dl_UI_ALLGONE() {
            dl_btn.setVisibility(View.GONE);
            dl_cancel_btn.setVisibility(View.GONE);
            dl_pgbar.setVisibility(View.GONE);
            ebook_card_image.setAlpha(1f);
        }


    }

    /**
     * Copies the body to the file in 4096-byte chunks, publishing the running byte count after
     * each chunk and the completion pair after the final flush. An IOException publishes the
     * failure pair instead. Both streams are closed in finally, whether or not the copy succeeded.
     */
    public void saveToDisk(ResponseBody body, File outputFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(outputFile);

            while (true) {
                int bytesRead = inputStream.read(fileReader);

                // read returns -1 at the end of the stream, which is the only way out of the loop.
                if (bytesRead == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, bytesRead);

                fileSizeDownloaded += bytesRead;
                downloadFileTask.doProgress(new Pair<>((int) fileSizeDownloaded, fileSize));

            }

            outputStream.flush();
            downloadFileTask.doProgress(new Pair<>(100, 100L));


        } catch (IOException e) {
            e.printStackTrace();
            downloadFileTask.doProgress(new Pair<>(-1, -1L));
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests cancellation with interruption of the running task, if any; the method returns true
     * whether or not a task existed.
     */
    public boolean downloadFile_Cancel() {


        if (downloadFileTask != null) {
            downloadFileTask.cancel(true);
        }
        return true;
    }


    /**
     * Navigates from the ebooks screen to the book index, passing the bookmark JSON, the file path
     * and the product id; it uses the NavController found from EbooksFragmentView and ignores
     * failures.
     */
    public void NavigateTo_BookIndex(String jsonBookmarkString, String EbookPath, int productId) {
        try {
            NavController navController = Navigation.findNavController(EbooksFragmentView);
            NavDirections navDirections = EbooksDirections.actionEbooksFragmentToBookIndex(jsonBookmarkString, EbookPath, productId);
            navController.navigate(navDirections);
        } catch (Exception e) {
        }
    }

    /**
     * Hands the book bytes and the loading overlay to the reader through static fields of Utility
     * rather than intent extras, so both are set before the reader starts.
     */
    public void openEbook(byte[] rawBook, ConstraintLayout bookIndexFullScreenLoadinglayout) {
        Intent intent = new Intent(MainActivity.this, MuPDFActivity.class);
        Utility.DeBuffer = rawBook;
        Utility.bookIndexFullScreenLoadinglayout = bookIndexFullScreenLoadinglayout;
        startActivity(intent);
    }


    /**
     * Opens the book file as a zip and returns the text of the entry named exactly
     * "bookmark.json", decoded as UTF-8. If no such entry exists it shows a toast asking to
     * re-download, closes the zip and returns null; open or read errors propagate as IOException.
     */
    public String readBookmarkJson(String path) throws IOException {
        ZipFile zipFile = new ZipFile(path);

        Enumeration e = zipFile.entries();
        InputStream bookmarkInputStream = null;
        while (e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            if (entry.getName().equals("bookmark.json")) {
                bookmarkInputStream = zipFile.getInputStream(entry);
                break;
            }
        }

        if (bookmarkInputStream == null) {
            if (getApplicationContext() != null) {
                Toast.makeText(getApplicationContext(), "خطا-1017 خطا در خواندن فایل کتاب. لطفا کتاب را حذف و مجددا دانلود کنید.", Toast.LENGTH_LONG).show();
            }
            zipFile.close();
            return null;
        }

        // The buffer is sized from the stream's available() count, and readFully then fills
        // exactly that many bytes.
        byte[] buffer = new byte[bookmarkInputStream.available()];
        new DataInputStream(bookmarkInputStream).readFully(buffer);
        bookmarkInputStream.close();
        zipFile.close();
        return new String(buffer, "UTF-8");
    }
}
