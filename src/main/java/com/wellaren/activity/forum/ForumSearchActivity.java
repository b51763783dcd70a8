package com.wellaren.activity.forum;

import android.os.Bundle;

/** The forum's search, titled with the ARG_SEARCH_QUERY of the intent. */
public class ForumSearchActivity extends ForumModuleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("ARG_SEARCH_QUERY"));
    }
}
