/*
 * A forum module screen that adds nothing to ForumModuleActivity's setup.
 */
package com.wellaren.activity.forum;

public class ForumMessageActivity extends ForumModuleActivity {
}
