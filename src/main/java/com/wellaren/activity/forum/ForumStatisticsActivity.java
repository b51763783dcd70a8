/*
 * Adds a ForumStatisticsFragment for this activity's module id the first time the screen is made.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.forum.account.ForumStatisticsFragment;

/** Hosts the statistics screen of the intent's forum module. */
public class ForumStatisticsActivity extends ForumModuleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putLong("ARG_MODULE_ID", moduleId);
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
