/*
 * Untitled dialog that shows a message with two buttons, each recording a choice through
 * SessionManager before closing. The confirm button sets both session flags to true, dismisses the
 * dialog and finishes the activity passed in. Cancel sets both flags to false and only dismisses.
 */
package com.welreno.app.popupviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welreno.app.R;
import com.welreno.app.utils.SessionManager;

public class ShowAlertNotifiCationDialog extends Dialog {

    TextView title, ok_btn, cancel;
    SessionManager sessionManager;


    public ShowAlertNotifiCationDialog(final Activity context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.pop_up_log_for_delte_converstaion);


        sessionManager = new SessionManager(context);

        title = (TextView) findViewById(R.id.msg);
        cancel = (TextView) findViewById(R.id.cancel);
        ok_btn = (TextView) findViewById(R.id.ok);
        // The confirm label is set here at runtime, so its text comes from this code rather than
        // from the layout.
        ok_btn.setText("View Profile");
        title.setText(message);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are written before dismiss and finish, so they are recorded even
                // though the activity then closes.
                sessionManager.setIsNotficationReceived(true);
                sessionManager.setIsClearUptoMatch(true);
                dismiss();
                context.finish();

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                sessionManager.setIsNotficationReceived(false);
                sessionManager.setIsClearUptoMatch(false);
                dismiss();
            }
        });
    }

}
