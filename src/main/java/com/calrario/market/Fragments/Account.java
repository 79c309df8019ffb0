package com.calrario.market.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

//********* FRAGMENT ************
//حساب کاربری= گزینش شماره تلفن برای ارسال پیامک
//*********************
public class Account extends Fragment {

    private View view;
    private EditText txt_Phone;
    private Button btn_SendSMS;
    private ConstraintLayout mFullScreenLoadinglayout;

    public Account() {
        // نیاز است همینجا خالی باشد تا فرگمنت با نام صحیح ظاهر گردد
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // بررسی کاربر لاگین شده برای جلوگیری از ورود مجدد بدون خروج از حساب قبلی
        if (AccountUtils.isLoggedIn()) {

            if (getActivity() == null) {
                return null;
            }

            try {

                //بازگشت به مرحله قبل و جلوگیری از تورق تاریخچه در صورت لمس دکمه بازگشت
                NavController mNavController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                NavOptions.Builder builder = new NavOptions.Builder();
                builder.setPopUpTo(R.id.accountFragment, true);

                mNavController.navigate(R.id.action_accountFragment_to_profile, null
                        , builder.build());

            } catch (Exception e) {
                // خطای ناوبری نادیده گرفته می‌شود
            }

            return null;
        }

        // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());

        // ارجاع کد فرگمنت به واسط کاربری آن
        if (getActivity() == null) {
            return null;
        }

        // واکشی همه موارد گرافیکی در فرم حساب کاربری
        // موارد گرافیکی حساب کاربری  در پایین ساخته می شوند
        View viewContents = inflater.inflate(R.layout.fragment_account, container, false);

        ((MainActivity) getActivity()).AccountFragmentView = viewContents;

        view = viewContents;
        txt_Phone = view.findViewById(R.id.txt_Phone);
        btn_SendSMS = view.findViewById(R.id.btn_SendSMS);
        txt_Phone.addTextChangedListener(txt_Phone_textWatcher);
        btn_SendSMS.setOnClickListener(btn_SendSMS_onClickListener);
        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);

        return view;
    }

    /**
     * رویداد کلیک دکمه ارسال پیامک شماره تلفن
     */
    private View.OnClickListener btn_SendSMS_onClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            if (getContext() == null) {
                return;
            }

            // نمایش چرخش توپ راه راه پاسخگویی سرور
            // و نمایش پوشش صفحه اصلی برای قفل کردن کنترل ها
            LoadingUtils.Show_LoadingBar((MainActivity) getContext());
            LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

            // محاسبه رمز محلی
            String localPass = Utility.getSHA1(txt_Phone.getText().toString() + "StaticSalt");

            // ساختن مسیر دسترسی به سامانه سرور
            String baseApiUrl = Utility.getBaseApiUrl();

            // راه اندازی ارتباط با سامانه سرور
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseApiUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            CalrarioApi calrarioApi = retrofit.create(CalrarioApi.class);

            Call<String> call = calrarioApi.Account_SendRegSMS(txt_Phone.getText().toString(), localPass);

            call.enqueue(call_Account_SendRegSMS_CallBack);

            return;

        }
    };

    /**
     * برنامه برگشتی ارسال پیامک
     */
    private Callback<String> call_Account_SendRegSMS_CallBack = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            if (!response.isSuccessful()) {
                if (getContext() != null) {
                    String txt = "خطا-122"
                            + " " + "خطا در ارسال پیامک";
                    Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                }

                // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
                // و مخفی کردن پوشش صفحه اصلی
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                return;
            }

            String content = response.body();

            if (content == null) {

                if (getContext() != null) {
                    String txt = "خطا-123"
                            + " " + "خطا در ارسال پیامک";
                    Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
                }

                // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
                // و مخفی کردن پوشش صفحه اصلی
                LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
                LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

                return;
            }

            setupSendRegSMSResult(content);

        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

            if (getContext() != null) {
                String txt = "خطا-124"
                        + " " + "خطا در ارسال پیامک";
                Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
            }

            // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
            // و مخفی کردن پوشش صفحه اصلی
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        }
    };

    /**
     * ارسال کد تاییدیه تلفن همراه
     */
    private void setupSendRegSMSResult(String content) {

        // مخفی کردن چرخش توپ راه راه پاسخگویی سرور
        // و مخفی کردن پوشش صفحه اصلی
        LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
        LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);

        if (content.equals("DONE")) {// پاسخ صحیح

            try {

                Navigation.findNavController(view).navigate(
                        AccountDirections.actionAccountFragmentToRegister(txt_Phone.getText().toString()));

            } catch (Exception e) {
                // خطای ناوبری نادیده گرفته می‌شود
            }

            return;
        }

        // پاسخ غلط
        String txt = "خطا-125" + " " + Utility.errorText(content);
        if (getContext() != null) {
            Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
        }

        return;
    }

    /**
     * رویداد تغییر در txt_Phone برای شماره تلفن وارد شده توسط کاریر
     */
    private TextWatcher txt_Phone_textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Pattern patternOne = Pattern.compile("(^9\\d{9}$)|(^09\\d{9}$)");
            Matcher matcherOne = patternOne.matcher(s);

            if (matcherOne.matches()) {
                btn_SendSMS.setEnabled(true);
            } else {
                btn_SendSMS.setEnabled(false);
            }
        }
    };
}
