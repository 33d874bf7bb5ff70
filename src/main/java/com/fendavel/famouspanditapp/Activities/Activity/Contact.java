/*
 * Checks that the three fields are filled after trimming, then posts them as a form through
 * APIController.getContact with this screen as the callback. The send button stays disabled while
 * the request is out. The success and failure callbacks switch to the UI thread before they touch
 * views, enable the button again and report the result.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.squareup.okhttp.FormEncodingBuilder;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Feedback form: name, email and message are posted through APIController.getContact, and the
 * user is told whether the feedback was sent.
 */
public class Contact extends AbstractActivity implements IAPICallback {

    private EditText edtName, edtEmail, edtMessage;
    private FancyButton btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_contact, mFrameLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // The drawer is locked shut and its toolbar button hidden, so this screen offers no drawer
        // menu.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        edtName = (EditText) findViewById(R.id.edtContactName);
        edtEmail = (EditText) findViewById(R.id.edtContactEmail);
        edtMessage = (EditText) findViewById(R.id.edtContactMessage);
        btnSend = (FancyButton) findViewById(R.id.btnContactSend);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnContactSend) {
            return;
        }
        // Trimming makes a field of only spaces count as empty.
        String name = edtName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String message = edtMessage.getText().toString().trim();
        // Only the first empty field is reported: with a name but no email and no message, just
        // the email prompt shows and nothing is posted.
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name!", Toast.LENGTH_SHORT).show();
        } else if (email.isEmpty()) {
            Toast.makeText(this, "Please enter your email!", Toast.LENGTH_SHORT).show();
        } else if (message.isEmpty()) {
            Toast.makeText(this, "Please enter your message!", Toast.LENGTH_SHORT).show();
        } else {
            // Blocks a second tap from posting the same feedback twice; both callbacks enable it
            // again.
            btnSend.setEnabled(false);
            new APIController().getContact(new FormEncodingBuilder()
                    .add("name", name)
                    .add("email", email)
                    .add("message", message)
                    .build(), this);
        }
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Views may only be changed on the UI thread; runOnUiThread runs the block there,
        // whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the message is cleared, so name and email stay filled for another message.
                edtMessage.setText("");
                btnSend.setEnabled(true);
                Toast.makeText(Contact.this, "Thank you! Your feedback was sent.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailure(APIResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three fields keep their text, so the user can send again unchanged.
                btnSend.setEnabled(true);
                Toast.makeText(Contact.this, "Your feedback could not be sent. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
