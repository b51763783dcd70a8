/*
 * Gives each forum screen the shared application object and its module id, and colours the action
 * bar from the config. Subclasses call super.onCreate first so that app and moduleId are set
 * before they use them.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

/**
 * A screen of one forum module, the intent's ARG_MODULE_ID. Its title is its manifest label.
 */
public class ForumModuleActivity extends AppCompatActivity {
    protected ApplicationContext app;
    /**
     * Read from the intent extra; a missing extra gives module 0.
     */
    protected long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationContext) getApplication();
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        // Color.parseColor throws IllegalArgumentException on a malformed config colour, so the
        // screen then fails to open.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.configManager.config.ActionBarBgColor)));
    }
}
