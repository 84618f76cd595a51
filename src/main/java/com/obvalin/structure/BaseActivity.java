package com.obvalin.structure;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's base for its screens.
 */
public class BaseActivity extends AppCompatActivity {
}
