package com.miritix.whatsjoke;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. A FragmentActivity, so MainActivity can page its tabs with the support
 * fragment manager.
 */
public class BaseActivity extends FragmentActivity {
}
