package com.wellaren.activity.forum;

import android.os.Bundle;

/** A member's profile, titled with the ARG_USER_NAME of the intent. */
public class ForumProfileActivity extends ForumModuleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("ARG_USER_NAME"));
    }
}
