package com.fennonex.track.dswwebapp.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so the screens reach the support
 * FragmentManager for their map fragments and dialogs. Each screen adds itself to AppManager.
 */
public class BaseActivity extends FragmentActivity {
}
