/*
 * Untitled progress dialog that hosts an AVLoadingIndicatorView from the showprogressloader layout
 * and starts its show animation as soon as it is constructed. setOnDismissListener wraps the
 * caller's listener so the indicator hides first. onStart shows the indicator again if it is not
 * visible, which lets one instance be shown repeatedly.
 */
package com.welreno.app.popupviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welreno.app.R;
import com.welreno.app.indicatorviews.AVLoadingIndicatorView;

public class SlinderLoader extends Dialog {

    AVLoadingIndicatorView avLoadingIndicatorView;

    public SlinderLoader(Context context) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Adjust-pan keeps the window from resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.showprogressloader);

        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        avLoadingIndicatorView.setVisibility(View.VISIBLE);

      avLoadingIndicatorView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        avLoadingIndicatorView.smoothToShow();

    }

    /**
     * Once a dismiss listener is set, the indicator is hidden when the dialog is dismissed, before
     * the listener runs; onStart shows it again for the next show().
     */
    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (avLoadingIndicatorView != null)
                avLoadingIndicatorView.smoothToHide();
                // Passing a null listener still installs this wrapper, so
                // setOnDismissListener(null) keeps the hide-on-dismiss behaviour.
                if (listener != null)
                    listener.onDismiss(dialog);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The visibility check keeps the show animation from restarting while the indicator is
        // already visible.
        if (avLoadingIndicatorView.getVisibility() != View.VISIBLE)
            avLoadingIndicatorView.smoothToShow();
    }
}
