/*
 * The sign-in button starts a SignInTask with the text of both fields. Its background step signs
 * in through the shared account store, and its main-thread step, reading the same module's
 * account, either saves the credentials or shows the message. The task is an inner class because
 * it reads the activity's app, moduleId and views.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.the.football.podcast.app.lite.R;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * The forum's sign-in. When the server accepts the user name and password, both are saved with
 * the credential store and the screen closes with RESULT_OK; when it refuses, its message is
 * shown and the screen stays open.
 */
public class ForumSignInActivity extends ForumModuleActivity {
    private EditText userNameText;
    private EditText passwordText;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        userNameText = (EditText) findViewById(R.id.user_name);
        passwordText = (EditText) findViewById(R.id.password);
        messageView = (TextView) findViewById(R.id.message);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task; BackgroundTask runs tasks one at a time, so repeated
                // taps sign in one after another.
                new SignInTask(userNameText.getText().toString(), passwordText.getText().toString()).execute();
            }
        });
    }

    /**
     * Not static: it uses the enclosing activity's fields and calls setResult and finish on it.
     */
    private final class SignInTask extends BackgroundTask {
        private final String userName;
        private final String password;

        SignInTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /** Returns null once signed in, else the server's message. */
        @Override
        protected Object doInBackground() {
            try {
                // Credentials go to the shared store first because loadUserInfo reads them from
                // there; EditText text is never null, so loadUserInfo does send the request.
                app.accountStore.setCredentials(userName, password);
                app.accountStore.loadUserInfo(moduleId);
                return null;
            } catch (Exception e) {
                ErrorLogger.log(e);
                // The message of an IOException from the store is the server's message or "HTTP"
                // with the status code.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // getAccount creates the account if missing, so it is never null here.
            UserAccount account = app.accountStore.getAccount(moduleId);
            if (result == null) {
                // Saved under this module's id, so after a restart the app can sign in again
                // without the form.
                app.credentialStore.setUserName(account, userName);
                app.credentialStore.setPassword(account, password);
                // MainActivity reloads the account screen when sign-in, request 3, returns
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else {
                messageView.setText((String) result);
            }
        }
    }
}
