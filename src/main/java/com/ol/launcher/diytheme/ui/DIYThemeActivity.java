/*
 * Hosts the screen by setting a new DIYThemeView as the whole content view.
 */
package com.ol.launcher.diytheme.ui;

import android.app.Activity;
import android.os.Bundle;

public final class DIYThemeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DIYThemeView(this));
    }
}
