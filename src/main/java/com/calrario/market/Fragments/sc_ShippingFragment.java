/*
 * Collects the delivery address, postal code and receiver name for checkout, plus a choice of
 * shipment type. On creation it reads the cart total from MainActivity and fires two requests at
 * once. One fills the form from the server's shipping record, and the other fills the radio group
 * with active shipment types. A text watcher gates the continue button, whose handler posts the
 * form with a SHA-1 hash and, on a DONE reply, passes control to MainActivity's pay step.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.LoadingUtils;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Interfaces.CalrarioApi;
import com.calrario.market.Models.sc_ShipmentType;
import com.calrario.market.Models.sc_Shipping;
import com.calrario.market.R;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class sc_ShippingFragment extends Fragment {

    /**
     * Full-screen overlay shown only while the submit request is in flight.
     */
    private ConstraintLayout mFullScreenLoadinglayout;
    private RadioGroup sc_ShipmentTypes_RadioGroup;
    /**
     * Root of the inflated layout; callbacks and the submit handler look views up through it, so
     * it must be set in onCreateView before any request is enqueued.
     */
    private View view;
    private TextView sc_Shipping_txt_totalPrice;
    private TextInputEditText sc_txt_Address, sc_txt_PostalCode, sc_txt_recieverName;
    private Button sc_Shipping_btn_continue;
    private ProgressBar sc_ShipmentTypes_ProgressBar;
    /**
     * Cart total without shipping, parsed from MainActivity's total label; each shipment radio
     * button adds its base cost to this for display.
     */
    private int TotalPrice;

    /*//////////////////////////////////////////////////////////////////////////// Callbacks **/
    private Callback<List<sc_ShipmentType>> getShipmentTypeCallBack = new Callback<List<sc_ShipmentType>>() {
        // Builds one radio button per active shipment type once the list arrives; inactive types
        // are skipped, so the group can end up empty.
        @Override
        public void onResponse(Call<List<sc_ShipmentType>> call, Response<List<sc_ShipmentType>> response) {
            // Returns early when the fragment is detached, because the loading bar helper needs
            // the MainActivity cast.
            if (getActivity() == null) {
                return;
            }
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());

            // Non-2xx replies and null bodies each show their own numbered error toast and return
            // before the progress bar is hidden.
            if (!response.isSuccessful()) {
                if (getContext() != null) Toast.makeText(getContext(), "خطا-191 ", Toast.LENGTH_SHORT).show();
                return;
            }
            List<sc_ShipmentType> model = response.body();
            if (model == null) {
                if (getContext() != null) Toast.makeText(getContext(), "خطا-192 ", Toast.LENGTH_SHORT).show();
                return;
            }
            sc_ShipmentTypes_ProgressBar = view.findViewById(R.id.sc_ShipmentTypes_ProgressBar);
            sc_ShipmentTypes_ProgressBar.setVisibility(View.GONE);


            for (final sc_ShipmentType shipmentType : model) {
                if (shipmentType.isActive()) {
                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setText(shipmentType.getTitle() + " - " +
                            String.format(Locale.US, "%,d تومان", shipmentType.getBaseCost()));
                    // The radio button's view id is the shipment type id, which the submit handler
                    // reads back through getCheckedRadioButtonId and sends as the chosen type.
                    radioButton.setId(shipmentType.getId());
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows cart total plus this type's base cost, e.g. TotalPrice 1250000
                            // and base cost 30000 display as 1,280,000 plus the suffix, grouped
                            // with Locale.US commas.
                            sc_Shipping_txt_totalPrice.setText(String.format(Locale.US, "%,d تومان", shipmentType.getBaseCost() + TotalPrice));
                        }
                    });

                    sc_ShipmentTypes_RadioGroup.addView(radioButton);
                }
            }
        }

        @Override
        public void onFailure(Call<List<sc_ShipmentType>> call, Throwable t) {
            // On a network or parse failure the toast is shown, the loading bar is hidden and the
            // shipment list stays empty.
            if (getContext() != null) Toast.makeText(getContext(), "خطا-193 ", Toast.LENGTH_SHORT).show();
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
        }
    };

    private Callback<sc_Shipping> getShippingInfoCallBack = new Callback<sc_Shipping>() {
        // Fills the form from the server's shipping record; each non-empty field overwrites what
        // is in the box, and empty ones leave it alone.
        @Override
        public void onResponse(Call<sc_Shipping> call, Response<sc_Shipping> response) {
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
            if (!response.isSuccessful()) {
                return;
            }
            sc_Shipping model = response.body();
            if (model == null) {
                return;
            }

            // A non-empty error message in the body counts as no data, so nothing is filled.
            String errorMsg = model.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                return;
            }

            if (!TextUtils.isEmpty(model.getAddress())) {
                sc_txt_Address.setText(model.getAddress());
            }

            if (!TextUtils.isEmpty(model.getPostalcode())) {
                sc_txt_PostalCode.setText(model.getPostalcode());
            }

            if (!TextUtils.isEmpty(model.getRecieverName())) {
                sc_txt_recieverName.setText(model.getRecieverName());
            }

            // Setting text above also fires shippingForm_textWatcher, and this check applies the
            // same rule: exactly 10 postal-code characters plus a non-empty address and receiver
            // name.
            if (sc_txt_PostalCode.getText().toString().length() == 10 && !TextUtils.isEmpty(sc_txt_Address.getText()) && !TextUtils.isEmpty(sc_txt_recieverName.getText())) {
                sc_Shipping_btn_continue.setEnabled(true);
            } else {
                sc_Shipping_btn_continue.setEnabled(false);
            }
        }

        @Override
        public void onFailure(Call<sc_Shipping> call, Throwable t) {
            // On failure only the loading bar is hidden; the form stays empty and the button
            // disabled until the user types.
            LoadingUtils.Hide_LoadingBar((MainActivity) getActivity());
        }
    };

    private View.OnClickListener sc_Shipping_btn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing checked the group returns -1 (View.NO_ID), so findViewById yields null
            // and the toast asks for a choice.
            int checkedRadioButtonId = sc_ShipmentTypes_RadioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = view.findViewById(checkedRadioButtonId);
            if (radioButton == null) {
                Toast.makeText(getContext(), "لطفا نوع ارسال را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                return;
            }

            // AccountUtils.LoggedInUser must already be set here; its id is both sent and hashed.
            int UserId = AccountUtils.LoggedInUser.getId();

            // Hash
            String EncHash = Utility.getSHA1(UserId +
                    sc_txt_Address.getText().toString().trim() +
                    sc_txt_PostalCode.getText().toString().trim().toLowerCase() +
                    sc_txt_recieverName.getText().toString().trim() +
                    "StaticSalt");

            // The hash input joins the user id, the trimmed address, the trimmed and lower-cased
            // postal code, the trimmed receiver name and a fixed salt with no separators. These
            // match the values sent below character for character.
            LoadingUtils.Show_LoadingBar((MainActivity) getContext());
            LoadingUtils.Show_FullScreenLoadinglayout(mFullScreenLoadinglayout);

            // Uses the scalars converter because this reply is read as a plain String, unlike the
            // Gson-parsed calls in onCreateView.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Utility.getBaseApiUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            CalrarioApi api = retrofit.create(CalrarioApi.class);
            api.Cart_setShippingInfo(UserId,
                    sc_txt_Address.getText().toString().trim(),
                    sc_txt_PostalCode.getText().toString().trim().toLowerCase(),
                    sc_txt_recieverName.getText().toString().trim(),
                    radioButton.getId(),
                    EncHash).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Loading UI is hidden before any outcome check, so every reply path clears
                    // it.
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                    if (!response.isSuccessful()) {
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-197 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String result = response.body();
                    if (result == null) {
                        if (getContext() != null) Toast.makeText(getContext(), "خطا-198 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // ERROR replies may carry a message after a *** separator, e.g. ERROR***text
                    // shows the numbered prefix plus text, and without a separator the whole reply
                    // is shown. Any reply that neither starts with ERROR nor equals DONE is
                    // ignored silently.
                    if (result.startsWith("ERROR")) {
                        String[] error = result.split("\\*\\*\\*");
                        result = "خطا-199 " + (error.length > 1 ? error[1] : result);
                        if (getContext() != null) Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                    } else if (result.equals("DONE")) {
                        // DONE is the success reply; the keyboard is closed before
                        // MainActivity.pay takes over.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).CloseSoftKeyboard();
                            ((MainActivity) getActivity()).pay();
                        }

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getContext() != null) Toast.makeText(getContext(), "خطا-1910 خطا در ثبت اطلاعات", Toast.LENGTH_SHORT).show();
                    LoadingUtils.Hide_LoadingBar((MainActivity) getContext());
                    LoadingUtils.Hide_FullScreenLoadinglayout(mFullScreenLoadinglayout);
                }
            });

        }
    };

    private TextWatcher shippingForm_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in any of the three fields. The shipment type is not part of
            // this rule and is checked only on click.
            if (sc_txt_PostalCode.getText().toString().length() == 10 && !TextUtils.isEmpty(sc_txt_Address.getText()) && !TextUtils.isEmpty(sc_txt_recieverName.getText())) {
                sc_Shipping_btn_continue.setEnabled(true);
            } else {
                sc_Shipping_btn_continue.setEnabled(false);
            }
        }
    };

    /*//////////////////////////////////////////////////////////////////////////// Events **/

    public sc_ShippingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sc__shipping, container, false);

        /* ---------------------------- set Form ---------------------------- */

        sc_Shipping_btn_continue = view.findViewById(R.id.sc_Shipping_btn_continue);
        // Starts disabled; only the text watcher or the shipping-info callback enables it.
        sc_Shipping_btn_continue.setEnabled(false);
        sc_txt_Address = view.findViewById(R.id.sc_txt_Address);
        sc_txt_PostalCode = view.findViewById(R.id.sc_txt_PostalCode);
        sc_txt_recieverName = view.findViewById(R.id.sc_txt_recieverName);
        // All three fields share one watcher because the enable rule depends on all of them.
        sc_txt_Address.addTextChangedListener(shippingForm_textWatcher);
        sc_txt_PostalCode.addTextChangedListener(shippingForm_textWatcher);
        sc_txt_recieverName.addTextChangedListener(shippingForm_textWatcher);
        sc_ShipmentTypes_RadioGroup = view.findViewById(R.id.sc_ShipmentTypes_RadioGroup);

        mFullScreenLoadinglayout = view.findViewById(R.id.TopPageLoadingView);

        sc_Shipping_txt_totalPrice = view.findViewById(R.id.sc_Shipping_txt_totalPrice);

        // Views are bound before this check; with no activity the fragment returns no view and
        // starts no requests.
        if (getActivity() == null) {
            return null;
        }

        // Strips the suffix and commas from the activity's formatted total, e.g. 1,250,000 plus
        // suffix becomes 1250000; a label in any other shape throws NumberFormatException.
        TotalPrice = Integer.parseInt(((MainActivity) getActivity()).sc_txt_totalPrice.getText().toString().replace(" تومان", "").replace(",", ""));
        sc_Shipping_txt_totalPrice.setText(((MainActivity) getActivity()).sc_txt_totalPrice.getText());

        /* ---------------------------- Read Shipping info from server ---------------------------- */
        LoadingUtils.Show_LoadingBar((MainActivity) getActivity());

        int UserId = AccountUtils.LoggedInUser.getId();

        // Read requests hash only the user id with the same fixed salt used on submit.
        String EncHash = Utility.getSHA1(UserId + "StaticSalt");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalrarioApi api = retrofit.create(CalrarioApi.class);
        // Both requests run at once and may finish in either order, and each callback hides the
        // loading bar on its own.
        api.Cart_getShippingInfo(UserId, EncHash).enqueue(getShippingInfoCallBack);
        api.Cart_getShipmentTypes(UserId, EncHash).enqueue(getShipmentTypeCallBack);

        // The click listener is attached last, after the fields it reads are bound.
        sc_Shipping_btn_continue.setOnClickListener(sc_Shipping_btn_OnClick);

        return view;
    }
}
