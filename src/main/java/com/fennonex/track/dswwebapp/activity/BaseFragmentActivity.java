package com.fennonex.track.dswwebapp.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the start and main screens, which host support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
