/*
 * Stand-in for the onboarding library's HostActivity (not served from any registry here). Only
 * needed to compile: nothing in this project starts it.
 */
package com.paysprint.onboardinglib.activities;

import android.app.Activity;

public class HostActivity extends Activity {
}
