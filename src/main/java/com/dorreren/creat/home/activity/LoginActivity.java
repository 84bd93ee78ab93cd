package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorreren.creat.home.base.BaseActivity;

/**
 * The app logs in by itself on the splash screen, so this screen hands straight back to it.
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
