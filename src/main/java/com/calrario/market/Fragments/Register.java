/*
 * Screen where the user enters the verification code sent to the phone number passed in as a
 * navigation argument. The approve button is enabled only while the code is exactly five
 * characters long. A tap shows the loaders and sends the phone, code, device IMEI and a SHA-1
 * digest of them. The reply is parsed into a User. HTTP errors, transport failures, empty bodies
 * and body error messages show a toast and hide the loaders. Otherwise the user and the loading
 * layer are handed to MainActivity.loginUser.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.User;
import com.calrario.market.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Register extends Fragment {

    /**
     * Phone number from RegisterArgs, set in onCreate before onCreateView uses it; it stays null
     * when the fragment has no arguments.
     */
    private String Phone;

    private EditText txt_PhoneApprovedCode;
    private Button btn_ApproveRegCode;

    private ConstraintLayout mFullScreenLoadinglayout;


    private View view;

    public Register() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromBundle throws IllegalArgumentException when Phone is missing or null.
        if (getArguments() != null) {

            RegisterArgs args = RegisterArgs.fromBundle(getArguments());

            Phone = args.getPhone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_register, container, false);

        TextView txt_lbl = view.findViewById(R.id.txt_lbl);
        txt_lbl.setText("لطفا کد ارسال شده به شماره " +Phone+ " را وارد نمایید");

        txt_PhoneApprovedCode = view.findViewById(R.id.txt_PhoneApprovedCode);
        // The watcher and the click listener are instance fields initialised at construction, so
        // they already exist when attached here.
        txt_PhoneApprovedCode.addTextChangedListener(txt_PhoneApprovedCode_textWatcher);

        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);

        btn_ApproveRegCode = view.findViewById(R.id.btn_ApproveRegCode);
        btn_ApproveRegCode.setOnClickListener(btn_ApproveRegCode_onClickListener);

        return view;

    }

    
    /**
     * Enables approval only at exactly five characters; 4 or 6 leave the button disabled. Until
     * the first edit, the button's state comes from the layout.
     */
    private TextWatcher txt_PhoneApprovedCode_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 5) {
                btn_ApproveRegCode.setEnabled(true);
            }
            else {
                btn_ApproveRegCode.setEnabled(false);
            }
        }
    };


    private View.OnClickListener btn_ApproveRegCode_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (getContext() == null) return; //return if parent activity dead


            LoadingUtils.Show_LoadingBar((MainActivity) getContext());
            LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

            if (getActivity() == null) return;

            // The IMEI is sent as its own parameter and also folded into the digest.
            String imeiStr = Utility.getIMEI((MainActivity) getActivity());

            // Concatenates phone, code and IMEI in the same order as the call parameters, plus a
            // fixed suffix. Phone 'P', code '12345' and IMEI 'X' give 'P12345X' followed by the
            // suffix.
            String stringForSHA1 = Phone + txt_PhoneApprovedCode.getText().toString() + imeiStr + "StaticSalt";

            String hashedData = Utility.getSHA1(stringForSHA1);

            // The Gson converter parses the JSON reply into a User.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Utility.getBaseApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            CalrarioApi api_service_interface = retrofit.create(CalrarioApi.class);

            Call<User> call = api_service_interface.Account_ApproveRegCode(Phone, txt_PhoneApprovedCode.getText().toString(), imeiStr, hashedData);

            call.enqueue(call_Account_ApproveRegCode_CallBack);
        }
    };

    /**
     * Shared callback for the approval request; on Android, Retrofit delivers it on the main
     * thread, so it can touch views.
     */
    private Callback<User> call_Account_ApproveRegCode_CallBack = new Callback<User>() {
        @Override
        public void onResponse(Call<User> call, Response<User> response) {

            // A status outside 200–299 shows a toast and hides the loaders without reaching
            // loginUser.
            if (!response.isSuccessful()) {

                if (getContext() != null) Toast.makeText(getContext(), "خطا-181 خطا در ثبت کاربر", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                return;
            }

            User userObj = response.body();

            if (userObj == null) {

                if (getContext() != null) Toast.makeText(getContext(), "خطا-182 خطا در ثبت کاربر", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                return;
            }


            setupApproveRegCodeResult(userObj);


        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {

            if (getContext() != null) Toast.makeText(getContext(), "خطا-183 خطا در ثبت کاربر", Toast.LENGTH_SHORT).show();
            LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
            LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        }
    };


    /**
     * Body errors use the ERROR***message form, and the toast shows the segment after the first
     * ***. 'ERROR***wrong code' shows 'wrong code'; without a separator, the whole message is
     * shown.
     */
    private void setupApproveRegCodeResult(User userObj) {

        if (!TextUtils.isEmpty(userObj.getErrorMsg())) {


            String[] errorStrArray = userObj.getErrorMsg().split("\\*\\*\\*");

            String errorMsgStr = "خطا-184 " + (errorStrArray.length > 1 ? errorStrArray[1] : userObj.getErrorMsg());

            if (getContext() != null) Toast.makeText(getContext(), errorMsgStr, Toast.LENGTH_SHORT).show();
            LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
            LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
            return;
        }

        // The success path does not hide the loaders here; the loading layer is passed on to
        // loginUser.
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).loginUser(userObj, mFullScreenLoadinglayout);

    }


}
