package com.fennonex.track.dswwebapp.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the video screen. It sets an AppCompat theme without an action bar before the
 * activity is created, since AppCompatActivity refuses any other theme and the screen draws its
 * own title bar.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }
}
