package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.AccountFragment;

/**
 * The app's start: shows the account screen of the forum module that the config names.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext app = (ApplicationContext) getApplication();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.configManager.config.ActionBarBgColor)));
        if (savedInstanceState == null) {
            reloadMain();
        }
    }

    /** Reload main: replaces the account screen with a new one, which loads again. */
    public void reloadMain() {
        ApplicationContext app = (ApplicationContext) getApplication();
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", app.configManager.config.ForumModuleId);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** Sign in (request 3) and sign up (request 7) reload the account screen when they succeed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
            reloadMain();
        }
    }
}
