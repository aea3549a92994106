/*
 * Entry screen for a signed-out user with two routes: the phone button opens phone login, and the
 * sign-up link opens verification marked as a phone sign-up. Both screens start on top of this
 * one, so Back returns here.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralnorix.talk.R;

/**
 * The screen for a signed-out user: log in with a phone number, or sign up.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.btn_login_phone).setOnClickListener(this);
        findViewById(R.id.tv_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_phone:
                startActivity(new Intent(LoginActivity.this, LoginWithPhoneActivity.class));
                break;
            case R.id.tv_sign_up:
                // The Login_via extra is always "phone" when sent from this screen.
                startActivity(new Intent(LoginActivity.this, VerificationActivity.class)
                        .putExtra("Login_via", "phone"));
                break;
        }
    }
}
