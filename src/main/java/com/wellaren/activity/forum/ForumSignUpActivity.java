/*
 * A sign-up screen that adds no members to ForumModuleActivity.
 */
package com.wellaren.activity.forum;

public class ForumSignUpActivity extends ForumModuleActivity {
}
