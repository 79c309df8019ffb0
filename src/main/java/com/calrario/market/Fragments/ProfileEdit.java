/*
 * Loads the logged-in user's profile from the server into an edit form and sends the edited fields
 * back. onCreateView inflates the layout, covers it with the loaders, hides the form and starts
 * getUserInfoFromServer. That callback either fills the form through FillInfoForm, which then
 * reveals it, or shows an error toast and hides the loaders. The submit button runs submitForm,
 * which checks the postal code and email locally, then posts every field with a SHA-1 digest of
 * the same values; a DONE reply navigates back to the profile screen. Both requests read the user
 * id from AccountUtils.LoggedInUser.
 */
package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.UserInfo;
import com.calrario.market.R;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ProfileEdit extends Fragment {
    /**
     * Root of the inflated layout, kept so InitializeViews, the navigation lookup after a save and
     * the show/hide helpers can reach it after onCreateView returns.
     */
    private View view;

    private TextInputEditText pe_txt_Name;
    private TextInputEditText pe_txt_Email;
    private TextInputEditText pe_txt_Address;
    private TextInputEditText pe_txt_PostalCode;

    /**
     * Phone is display-only: FillInfoForm sets it, but submitForm neither reads nor sends it.
     */
    private TextView txt_info_Phone;

    private Button btn_submit;

    /**
     * Full-screen loading layer, shown while a request is pending and hidden by the response
     * handlers.
     */
    private ConstraintLayout mFullScreenLoadinglayout;


    public ProfileEdit() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view  = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        // Must be bound before getUserInfoFromServer starts, because its callbacks hide this
        // layer.
        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);

        InitializeViews();

        // Both loaders stay visible until getUserInfoFromServer's callback hides them, either on
        // an error path or at the end of FillInfoForm.
        LoadingUtils.Show_LoadingBar((MainActivity) getActivity());
        LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        // The form stays hidden until FillInfoForm has filled it; on any load error it is never
        // revealed.
        Utility.HideViewUI(view);

        // Asynchronous: the view is returned while the request is still pending.
        getUserInfoFromServer();

        return view;

    }



    /**
     * Binds the form widgets from the inflated view, so it must run after view is assigned in
     * onCreateView.
     */
    private void InitializeViews()
    {
        pe_txt_Address = view.findViewById(R.id.pe_txt_Address);
        pe_txt_PostalCode = view.findViewById(R.id.pe_txt_PostalCode);
        pe_txt_Email = view.findViewById(R.id.pe_txt_Email);
        pe_txt_Name = view.findViewById(R.id.pe_txt_Name);

        btn_submit = view.findViewById(R.id.btn_submit);

        txt_info_Phone = view.findViewById(R.id.txt_info_Phone);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileEdit.this.submitForm();
            }
        });
    }


    /**
     * Validates locally, then posts the form; only a DONE reply leaves this screen.
     */
    private void submitForm() {

        // An empty postal code is accepted, but a non-empty one must be exactly 10 characters. For
        // example, '12345' has length 5, is rejected and no request is sent. Only the length is
        // checked.
        String postalCode = pe_txt_PostalCode.getText().toString().trim().toLowerCase();
        if(!TextUtils.isEmpty(postalCode)) {
            if (postalCode.length() != 10) {
                // getContext() returns null once the fragment is detached, and the Toast needs a
                // context.
                if (getContext() == null) return;
                Toast.makeText(getContext(), "خطا-319 کد پستی نامعتبر می باشد", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Trimmed and lower-cased like the value sent; an empty email passes, and any other value
        // must match validateEmail.
        String email = pe_txt_Email.getText().toString().trim().toLowerCase();
        if(!TextUtils.isEmpty(email)){
            if (!validateEmail(email)) {
                if (getContext() == null) return;
                Toast.makeText(getContext(), "خطا-3110 ایمیل وارد شده نامعتبر می باشد", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        LoadingUtils.Show_LoadingBar((MainActivity) getContext());
        LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        int userID = AccountUtils.LoggedInUser.getId();

        String stringForSHA1 = userID +
                pe_txt_Address.getText().toString().trim() +
                pe_txt_PostalCode.getText().toString().trim().toLowerCase() +
                pe_txt_Email.getText().toString().trim().toLowerCase() +
                pe_txt_Name.getText().toString().trim() +
                "StaticSalt";

        String hashedData = Utility.getSHA1(stringForSHA1);

        // The scalars converter reads the reply body as a plain String, such as DONE or
        // ERROR***message.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        CalrarioApi api_service_interface = retrofit.create(CalrarioApi.class);

        Call<String> call = api_service_interface.setUserInfo(userID , pe_txt_Address.getText().toString().trim(), pe_txt_PostalCode.getText().toString().trim().toLowerCase(), pe_txt_Email.getText().toString().trim().toLowerCase(), pe_txt_Name.getText().toString().trim(),  hashedData);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // isSuccessful is false for any HTTP status outside 200–299.
                if (!response.isSuccessful()) {
                    if (getContext() == null) return;

                    Toast.makeText(getContext(), "خطا-315 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                    return;
                }

                String resultStr = response.body();

                // A successful status with no body gives null here.
                if (resultStr == null) {
                    if (getContext() == null) return;

                    Toast.makeText(getContext(), "خطا-316 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                    return;
                }

                // Server errors arrive as text starting with ERROR, with the message after a ***
                // separator. 'ERROR***bad email' splits into ['ERROR', 'bad email'] and the toast
                // shows 'bad email'. A bare 'ERROR' has no second part, so the whole string is
                // shown.
                if (resultStr.startsWith("ERROR")) {

                    String[] errorStrArray = resultStr.split("\\*\\*\\*");

                    String errorMsgStr = "خطا-317 " + (errorStrArray.length > 1 ? errorStrArray[1] : resultStr);

                    if (getContext() == null) return;
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                    Toast.makeText(getContext(), errorMsgStr, Toast.LENGTH_SHORT).show();
                }
                else if (resultStr.equals("DONE")) {

                  // Replaces the edit screen with the profile screen. Popping up to
                  // profileFragment inclusive also removes the earlier profile entry, so the back
                  // stack ends with one profile screen. Exceptions from findNavController or
                  // navigate are swallowed.
                  try {
                      NavController navController = Navigation.findNavController(view);

                      navController.navigate(R.id.action_profileEdit_to_profileFragment,
                              null,
                              new NavOptions.Builder()
                                      .setPopUpTo(R.id.profileFragment, true)
                                      .build());
                  }
                  catch (Exception ignored) {}
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No response was received, for example because of a network error or a failed
                // conversion.
                if (getContext() == null) return;
                Toast.makeText(getContext(), "خطا-318 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
            }
        });

    }

    private static boolean validateEmail(String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }


    /**
     * Fetches the logged-in user's profile as JSON through Gson and hands a clean result to
     * FillInfoForm. Each failure path shows a toast and hides both loaders.
     */
    private void getUserInfoFromServer() {

        int userID = AccountUtils.LoggedInUser.getId();

        // Digest input is the decimal id followed by the fixed suffix; id 42 gives '42' plus the
        // suffix.
        String stringForSHA1 = Integer.toString(userID) + "StaticSalt";

        String hashedData = Utility.getSHA1(stringForSHA1);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi api_service_interface = retrofit.create(CalrarioApi.class);

        Call<UserInfo> call = api_service_interface.getUserInfo(userID, hashedData);

        call.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {

                if (!response.isSuccessful()) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-311 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    // The loaders are hidden even when the context is gone; only the toast is
                    // guarded.
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                    return;
                }

                UserInfo userInfo = response.body();

                if (userInfo == null) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "خطا-312 خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                    return;
                }

                // Logical errors come inside the UserInfo body, not as an HTTP status, in the same
                // ERROR***message form handled in submitForm.
                if (!TextUtils.isEmpty(userInfo.getErrorMsg())) {


                    String[] errorStrArray = userInfo.getErrorMsg().split("\\*\\*\\*");

                    String errorMsgStr = "خطا-313 " + (errorStrArray.length > 1 ? errorStrArray[1] : userInfo.getErrorMsg());

                    if (getContext() != null) Toast.makeText(getContext(), errorMsgStr, Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                    return;
                }

                FillInfoForm(userInfo);

            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                if (getContext() != null)  Toast.makeText(getContext(), "خطا-314 خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
            }
        });

    }


    /**
     * Only non-empty server values overwrite a field, so blank ones keep the layout's defaults.
     * This is the success end of loading: it hides the loaders and reveals the form hidden in
     * onCreateView.
     */
    private void FillInfoForm(UserInfo userInfo){
        if (!TextUtils.isEmpty(userInfo.getAddress()))
            pe_txt_Address.setText(userInfo.getAddress());

        if (!TextUtils.isEmpty(userInfo.getPostalCode()))
            pe_txt_PostalCode.setText(userInfo.getPostalCode());

        if (!TextUtils.isEmpty(userInfo.getEmail()))
            pe_txt_Email.setText(userInfo.getEmail());

        if (!TextUtils.isEmpty(userInfo.getPhone()))
            txt_info_Phone.setText(userInfo.getPhone());

        if (!TextUtils.isEmpty(userInfo.getName()))
            pe_txt_Name.setText(userInfo.getName());

        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        Utility.ShowViewUI(view);
    }

}
