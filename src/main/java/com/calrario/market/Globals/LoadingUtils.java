/*
 * Shows and hides loading bars made of a layout, progress bar, text and button found by id, with
 * one bar in MainActivity and a similar one in CheckPayment, and toggles a full-screen layout that
 * the caller passes in. Each public method first runs the matching Initialize_LoadingBar lookup
 * and then changes visibility, so the static fields point at the views of the activity just passed
 * in. A null activity or layout makes any method return without effect. Show_LoadingBar shows only
 * the spinner, SetTextAndBtn swaps the spinner for a message and a button, and the Hide methods
 * hide the outer layout.
 */
package com.calrario.market.Globals;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrario.market.Activities.CheckPayment;
import com.calrario.market.Activities.MainActivity;
import com.calrario.market.R;

public class LoadingUtils
{
    /**
     * MainActivity and CheckPayment keep separate field sets even though both look up the same
     * ids, so calls for one activity do not overwrite the other's cached views.
     */
    private static ConstraintLayout mLoadingBar_Layout, mCheckPayment_LoadingBar_Layout;
    private static ProgressBar mLoadingBar_ProgressBar, mCheckPayment_LoadingBar_ProgressBar;
    private static Button mLoadingBarButton;
    private static TextView mLoadingBarTxt, mCheckPayment_LoadingBarTxt;

    /**
     * Reassigns all four fields on every call, so views cached from an earlier activity instance
     * are not reused.
     */
    private static void Initialize_LoadingBar(MainActivity mainActivity)
    {
        if(mainActivity == null)
            return;

        mLoadingBar_Layout = mainActivity.findViewById(R.id.LoadingBar_Layout);
        mLoadingBar_ProgressBar = mainActivity.findViewById(R.id.LoadingBar_ProgressBar);
        mLoadingBarButton = mainActivity.findViewById(R.id.LoadingBar_Button);
        mLoadingBarTxt = mainActivity.findViewById(R.id.LoadingBar_txt);
    }

    public static void Show_LoadingBar(MainActivity mainActivity)
    {
        if(mainActivity == null)
            return;

        Initialize_LoadingBar(mainActivity);
        mLoadingBar_Layout.setVisibility(View.VISIBLE);
        mLoadingBar_ProgressBar.setVisibility(View.VISIBLE);
        // Button and text are hidden so a message left by SetTextAndBtn does not stay under the
        // spinner.
        mLoadingBarButton.setVisibility(View.GONE);
        mLoadingBarTxt.setVisibility(View.GONE);
    }

    /**
     * The layout's own visibility is not touched here, so the message and button appear only while
     * the layout is already visible, for example after Show_LoadingBar.
     */
    public static void SetTextAndBtn(MainActivity mainActivity, String text, String buttonText, final Runnable action)
    {
        if(mainActivity == null)
            return;

        Initialize_LoadingBar(mainActivity);
        mLoadingBarTxt.setText(text);
        mLoadingBarButton.setText(buttonText);
        mLoadingBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action is called as given, so a null action throws only when the button is
                // clicked, not here.
                action.run();
            }
        });
        mLoadingBar_ProgressBar.setVisibility(View.GONE);
        mLoadingBarTxt.setVisibility(View.VISIBLE);
        mLoadingBarButton.setVisibility(View.VISIBLE);
    }

    public static void Hide_LoadingBar(MainActivity mainActivity)
    {
        if(mainActivity == null)
            return;

        Initialize_LoadingBar(mainActivity);
        // Only the outer layout is hidden; the children keep their visibility until the next
        // Show_LoadingBar or SetTextAndBtn resets them.
        mLoadingBar_Layout.setVisibility(View.GONE);
    }

    public static void Show_FullScreenLoadinglayout(ConstraintLayout mFullScreenLoadinglayout)
    {
        if(mFullScreenLoadinglayout == null)
            return;

        mFullScreenLoadinglayout.setVisibility(View.VISIBLE);
        // bringToFront moves the layout above its siblings so the overlay covers them.
        mFullScreenLoadinglayout.bringToFront();
    }

    public static void Hide_FullScreenLoadinglayout(ConstraintLayout mFullScreenLoadinglayout)
    {
        if(mFullScreenLoadinglayout == null)
            return;

        mFullScreenLoadinglayout.setVisibility(View.GONE);
    }

    //CheckPayment Activity

    private static void Initialize_LoadingBar(CheckPayment checkPayment)
    {
        if(checkPayment == null)
            return;

        // No button is looked up for this bar; it only shows a spinner and text.
        mCheckPayment_LoadingBar_Layout = checkPayment.findViewById(R.id.LoadingBar_Layout);
        mCheckPayment_LoadingBar_ProgressBar = checkPayment.findViewById(R.id.LoadingBar_ProgressBar);
        mCheckPayment_LoadingBarTxt = checkPayment.findViewById(R.id.LoadingBar_txt);
    }

    public static void CheckPaymentActivity_Show_LoadingBarWithText(CheckPayment checkPayment, String text)
    {
        if(checkPayment == null)
            return;

        Initialize_LoadingBar(checkPayment);
        mCheckPayment_LoadingBar_Layout.setVisibility(View.VISIBLE);
        mCheckPayment_LoadingBar_ProgressBar.setVisibility(View.VISIBLE);
        // Unlike Show_LoadingBar, the text is set and shown together with the spinner.
        mCheckPayment_LoadingBarTxt.setText(text);
        mCheckPayment_LoadingBarTxt.setVisibility(View.VISIBLE);
    }

    public static void CheckPaymentActivity_Hide_LoadingBar(CheckPayment checkPayment)
    {
        if(checkPayment == null)
            return;

        Initialize_LoadingBar(checkPayment);
        // Hides the layout only; the next show call resets the spinner and text.
        mCheckPayment_LoadingBar_Layout.setVisibility(View.GONE);
    }
}
