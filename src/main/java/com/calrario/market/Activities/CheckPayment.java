/*
 * Shows the result of a payment that comes back to the app as the intent's data URI, and for a
 * paid order with ebooks it fetches their records from the server, replaces them in the local
 * database and downloads missing cover images. onCreate reads path segments 3 to 7 as state, order
 * number, amount, ebook flag and hash, and checks the hash against a SHA-1 of the first four plus
 * a fixed suffix. It then starts a chain (getAndSetEbookData, DeleteFromLocalDB, AddToLocalDB,
 * DownloadEbookImages) in which each step is started from the previous step's success callback.
 * The fields mEbookDataList, appDatabase and ebookDataRepository are filled early in the chain and
 * read by later steps, so the steps must run in that order. Each failure inside the chain shows a
 * numbered toast, hides the loading bar and reveals the go-to-ebooks button, and the last step
 * does the same two UI steps.
 */
package com.calrario.market.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.calrario.market.Database.EbookDataRepository;
import com.calrario.market.Globals.DownloadFile;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Local.EbookDataDataSource;
import com.calrario.market.Models.EbookData;
import com.calrario.market.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CheckPayment extends AppCompatActivity {

    /**
     * Set true as soon as the URI state does not start with ERROR, before the hash is checked, and
     * read by onBackPressed to pick the fragment_target sent to MainActivity.
     */
    private Boolean isPayedSuccessfull;

    //Globals
    private String mHasEbookToProcess;
    /**
     * Holds the server response so that onComplete of the delete step can insert the same list
     * once the deletion has finished.
     */
    private List<EbookData> mEbookDataList;

    //Button
    private Button mPayment_gotoEbooksBtn;

    //Details Button
    private TextView txt_payment_detailsBtn;

    //Database
    private AppDatabase appDatabase;
    /**
     * Built only after a successful, error-free server response; DeleteFromLocalDB and
     * AddToLocalDB both use it, so neither may run before getAndSetEbookData's callback has set
     * it.
     */
    private EbookDataRepository ebookDataRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_payment);

        //Set Payed Push Value To False
        isPayedSuccessfull = false;

        //Stop loading
        LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(this);

        //Get Intent Data
        Intent intent = getIntent();
        // The payment result arrives in this URI; it is null when the activity is launched without
        // data.
        final Uri data = intent.getData();

        //Handle UI
        final ImageView resultImage = findViewById(R.id.chk_resImg);
        final TextView mainText = findViewById(R.id.chk_txt_main);
        final CardView cardView =  findViewById(R.id.payment_cardView);
        final TextView orderNumber =  findViewById(R.id.txt_payment_orderNumber);
        final TextView payed =  findViewById(R.id.txt_payment_payed);
        final Button basketbtn =  findViewById(R.id.payment_returnToBasketBtn);
        mPayment_gotoEbooksBtn = findViewById(R.id.payment_gotoEbooksBtn);
        txt_payment_detailsBtn = findViewById(R.id.txt_payment_detailsBtn);
        // The order card stays hidden until the state is a non-error one, and the ebooks button
        // until the ebook chain ends or fails.
        cardView.setVisibility(View.GONE);
        mPayment_gotoEbooksBtn.setVisibility(View.GONE);
        mainText.setTextColor(getResources().getColor(R.color.accent_dark));
        // Finishing before starting MainActivity keeps this screen off the back stack; the
        // fragment_target extra carries the screen key, here "basket".
        basketbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(CheckPayment.this, MainActivity.class);
                myIntent.putExtra("fragment_target", "basket");
                finish();
                startActivity(myIntent);
            }
        });

        // Without a URI, only error 111 and the warning icon are shown and no further step runs.
        if(null == data){
            mainText.setText("\u062e\u0637\u0627-111 \n\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a. \u0644\u0637\u0641\u0627 \u062c\u0647\u062a \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u062a\u06cc\u062c\u0647 \u062e\u0631\u06cc\u062f \u062e\u0648\u062f \u0628\u0647 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u062c\u0648\u0639 \u06a9\u0646\u06cc\u062f.");
            resultImage.setBackgroundResource(R.drawable.ic_warning_black_80dp);
        }
        else {
            List<String> params = data.getPathSegments();

            if(null == params){
                mainText.setText("\u062e\u0637\u0627-119 \n\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a. \u0644\u0637\u0641\u0627 \u062c\u0647\u062a \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u062a\u06cc\u062c\u0647 \u062e\u0631\u06cc\u062f \u062e\u0648\u062f \u0628\u0647 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u062c\u0648\u0639 \u06a9\u0646\u06cc\u062f.");
                resultImage.setBackgroundResource(R.drawable.ic_warning_black_80dp);
                return;
            }

            //Get Data From URI
            String state = params.get(3);

            // The state is segment index 3, so the first three segments are skipped. A state such
            // as "ERROR_X" is passed to Utility.errorText for the message under code 112, and
            // nothing else is read from the URI.
            if(state.startsWith("ERROR")){
                //Show Error
                mainText.setText("\u062e\u0637\u0627-112 \n" + Utility.errorText(state));
                resultImage.setBackgroundResource(R.drawable.ic_warning_black_80dp);
            }
            else {
                // Set before the hash check, so a result whose hash does not match still counts as
                // success for back navigation.
                isPayedSuccessfull = true;

                mainText.setText(R.string.Chk_success);
                mainText.setTextColor(getResources().getColor(R.color.pgreen));
                cardView.setVisibility(View.VISIBLE);
                basketbtn.setVisibility(View.GONE);
                mPayment_gotoEbooksBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(CheckPayment.this, MainActivity.class);
                        myIntent.putExtra("fragment_target", "ebooks");
                        finish();
                        startActivity(myIntent);
                    }
                });

                // Segments 4 to 7 are order number, amount, ebook flag and hash, e.g. a path
                // /a/b/c/OK/1001/50000/true/h gives order 1001, amount 50000 and flag TRUE. The
                // flag is upper-cased, so "true" and "TRUE" both pass the later equals("TRUE")
                // checks.
                final String OrderNumber = params.get(4).toString();
                final String amount = params.get(5).toString();
                mHasEbookToProcess = params.get(6).toString().toUpperCase();
                String hashSt = params.get(7).toString();

                //Verify the hash sent with the payment result
                String lHashSt = Utility.getSHA1(state + OrderNumber + amount + mHasEbookToProcess + "StaticSalt");
                // The expected hash is the SHA-1 of state, order number, amount and the
                // upper-cased flag joined with no separator, followed by the fixed suffix, so the
                // sender must hash the upper-case flag. On mismatch, toast 113 is shown and
                // onCreate returns before the order number, amount and ebook chain are set up; the
                // ebooks button still appears when the flag is TRUE.
                if (!lHashSt.equals(hashSt))
                {
                    Toast.makeText(this, "\u062e\u0637\u0627-113 ",
                            Toast.LENGTH_SHORT).show();
                    if(mHasEbookToProcess.equals("TRUE")){
                        mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                orderNumber.setText(OrderNumber);
                // The amount is parsed as an int and printed with US digit grouping, e.g. "50000"
                // becomes "50,000" followed by a fixed suffix; a non-numeric amount throws
                // NumberFormatException here.
                int amntInIr = Integer.parseInt(amount);
                payed.setText(String.format(Locale.US, "%,d \u062a\u0648\u0645\u0627\u0646", amntInIr));

                // The details link forwards the order number to MainActivity under the
                // "ordernumber" extra.
                txt_payment_detailsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(CheckPayment.this, MainActivity.class);
                        myIntent.putExtra("fragment_target", "orderdetails");
                        myIntent.putExtra("ordernumber", OrderNumber);
                        finish();
                        startActivity(myIntent);
                    }
                });

                // Only a TRUE flag starts the ebook chain. The database must be opened first
                // because the response callback builds the repository from appDatabase; with any
                // other flag the ebooks button stays hidden.
                if(mHasEbookToProcess.equals("TRUE")) {
                    //Iniate Data Base
                    Initialize_Database();

                    //Get Ebook Data From Server
                    LoadingUtils.CheckPaymentActivity_Show_LoadingBarWithText(this, "\u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc \u0627\u06cc\u0628\u0648\u06a9");
                    getAndSetEbookData(OrderNumber);
                }
            }
        }
    }

    //####################################### Database Methods ##################################################################

    private void Initialize_Database() {
        appDatabase = AppDatabase.getInstance(this);
    }

    //####################################### Retrofit API Methods ##################################################################

    private void getAndSetEbookData(String ProductID) {
        // The parameter receives the order number from onCreate; the request sends it along with
        // the SHA-1 of it plus the fixed suffix.
        String HashedID = Utility.getSHA1(ProductID + "StaticSalt");

        // A new Retrofit client is built on every call, with Gson turning the JSON body into a
        // list of EbookData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi api = retrofit.create(CalrarioApi.class);

        Call<List<EbookData>> call = api.getEbookData(ProductID, HashedID);

        // enqueue runs the request in the background and on Android delivers these callbacks on
        // the main thread, which is why toasts and view changes are made directly inside them.
        call.enqueue(new Callback<List<EbookData>>() {
            @Override
            public void onResponse(Call<List<EbookData>> call, Response<List<EbookData>> response) {
                // A non-2xx status ends the chain with toast 114.
                if (!response.isSuccessful()) {
                    Toast.makeText(CheckPayment.this, "\u062e\u0637\u0627-114 ",
                            Toast.LENGTH_SHORT).show();
                    //Stop loading
                    LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
                    //Show EbookBtn
                    if (mPayment_gotoEbooksBtn != null) {
                        mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // A null body skips the whole local database part, since both the loop and the
                // repository setup sit inside the null check.
                mEbookDataList = response.body();

                List<Integer> productIds = new ArrayList<>();

                if (mEbookDataList != null) {
                    for (EbookData ebook : mEbookDataList) {
                        // One entry with a non-empty error message aborts the whole list with
                        // toast 115, so nothing is written locally. E.g. with three entries where
                        // the second has an error, only the first ID is collected before the
                        // return.
                        if(!TextUtils.isEmpty(ebook.getErrorMsg())){

                            String errorMsg = "\u062e\u0637\u0627-115 " + ebook.getErrorMsg();

                            Toast.makeText(CheckPayment.this, errorMsg,
                                    Toast.LENGTH_SHORT).show();

                            //Stop loading
                            LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
                            //Show EbookBtn
                            if (mPayment_gotoEbooksBtn != null) {
                                mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        // The collected IDs are deleted locally first, so rows for these products
                        // are replaced rather than added a second time.
                        productIds.add(ebook.getProductID());
                    }

                    //Create the local database repository
                    ebookDataRepository = EbookDataRepository.getInstance(EbookDataDataSource.getInstance(appDatabase.ebookDataDAO()));

                    //Delete any product with that IDs
                    DeleteFromLocalDB(productIds);
                }
            }

            @Override
            public void onFailure(Call<List<EbookData>> call, Throwable t) {
                // Reached on network errors or when the body cannot be converted; shows toast 116
                // and ends the chain.
                Toast.makeText(CheckPayment.this, "\u062e\u0637\u0627-116 ",
                        Toast.LENGTH_SHORT).show();
                //Stop loading
                LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
                //Show EbookBtn
                if (mPayment_gotoEbooksBtn != null) {
                    mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //####################################### Database Methods ##################################################################

    private void DeleteFromLocalDB(List<Integer> pIDsToDelete) {
        // subscribeOn runs the deletion on an io thread and observeOn moves the callbacks to the
        // main thread for the toast and view calls. The emitter sends no items, only onComplete,
        // so onNext is never called here.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // An exception thrown here reaches onError, which shows toast 117 and ends the
                // chain.
                ebookDataRepository.deleteEbookDataByPIDs(pIDsToDelete);
                emitter.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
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
                        Toast.makeText(CheckPayment.this, "\u062e\u0637\u0627-117 ",
                                Toast.LENGTH_SHORT).show();
                        //Stop loading
                        LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
                        //Show EbookBtn
                        if (mPayment_gotoEbooksBtn != null) {
                            mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        // Insertion starts only after the deletion completes, using the list kept
                        // in mEbookDataList by the response callback.
                        AddToLocalDB(mEbookDataList);
                    }
                });
    }

    private void AddToLocalDB(List<EbookData> ebookDataList) {
        // insertEbookDataList yields a Single of row IDs; the IDs are not used, only success or
        // failure matters.
        ebookDataRepository.insertEbookDataList(ebookDataList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<List<Long>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(List<Long> longs) {
                        disposable.dispose();
                        //Download Ebooks Images
                        DownloadEbookImages(ebookDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        Toast.makeText(CheckPayment.this, "\u062e\u0637\u0627-118 ",
                                Toast.LENGTH_SHORT).show();
                        //Stop loading
                        LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
                        //Show EbookBtn
                        if (mPayment_gotoEbooksBtn != null) {
                            mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //####################################### File Methods ##################################################################

    private void DownloadEbookImages (List<EbookData> ebookDataList){
        // Covers are stored in a coverImages folder under the external storage directory; mkdir's
        // result is ignored, so an already existing folder is fine.
        File exDirectory = Utility.getPrimaryExternalStorage(this);

        File coverImagesFolder = new File(exDirectory, "coverImages");
        coverImagesFolder.mkdir();

        for (EbookData ebook : ebookDataList) {
            // The file name is "170_" plus the entry's image name, e.g. "a.jpg" becomes
            // "170_a.jpg"; images already on disk are not fetched again.
            String pictureName = "170_" + ebook.getFile_IMG();

            File imageFile = new File(coverImagesFolder, pictureName);

            if(!imageFile.exists()) {
                // downloadCover is called once per missing image, and the loading bar is hidden
                // and the button shown right after the loop has issued these calls.
                DownloadFile.downloadCover(this, ebook.getProductID(), pictureName, imageFile);
            }
        }

        //Stop loading
        LoadingUtils.CheckPaymentActivity_Hide_LoadingBar(CheckPayment.this);
        //Show EbookBtn
        if (mPayment_gotoEbooksBtn != null) {
            mPayment_gotoEbooksBtn.setVisibility(View.VISIBLE);
        }
    }

    //####################################### Click Methods ##################################################################

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity, with a target chosen by isPayedSuccessfull; finishing
        // first keeps this screen off the back stack as in the button handlers.
        Intent myIntent = new Intent(CheckPayment.this, MainActivity.class);
        if(isPayedSuccessfull) {
            myIntent.putExtra("fragment_target", "backedOnSuccess");
        }
        else {
            myIntent.putExtra("fragment_target", "backedOnFailed");
        }
        finish();
        startActivity(myIntent);
    }
}
