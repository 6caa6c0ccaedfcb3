package com.business.goter.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AEPS screen of the larger app. This project holds only the mATM screen, which opens it.
 */
public class AepsPaymentActivity extends AppCompatActivity {
}
