/*
 * Per-module state lives in UserAccount objects made on first use, while the credentials, session
 * cookie and session token are single fields shared by all modules. Every request goes through
 * open, which appends a path to config.ForumUrl, and send, which posts a form body if given, reads
 * the JSON answer and turns a status of 400 or more into an IOException. loadUserInfo needs
 * setCredentials first, and signOut sends the cookie that loadUserInfo kept. loadForumStatistics
 * and signOut catch their failures; the other loaders throw them.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one account per forum module and speaks to the module's forum server over HTTP. A
 * refusal of the server comes back as an IOException with the server's message.
 */
public final class AccountStore {
    /**
     * Set by loadUserInfo to the first name=value pair of the Set-Cookie header, or null when
     * there is none.
     */
    public String sessionCookies;
    /**
     * Token from the last sign-in, also copied to that module's accessToken.
     */
    public String sessionToken;

    private final ConfigManager.Config config;
    /**
     * Module id to account; reached only through the synchronized getAccount.
     */
    private final Map<Long, UserAccount> accounts = new HashMap<>();
    /**
     * One credential pair for the whole store, not one per module.
     */
    private String userName;
    private String password;

    public AccountStore(ConfigManager.Config config) {
        this.config = config;
    }

    /**
     * Makes and keeps an empty account on first request, so it never returns null and repeated
     * calls for one id give the same object.
     */
    public synchronized UserAccount getAccount(long moduleId) {
        UserAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new UserAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public boolean hasCredentials() {
        // Empty strings count as credentials; only null means none.
        return userName != null && password != null;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** Sets the account's serverConfig from the server's config. */
    public void loadServerInfo(long moduleId) throws IOException, JSONException {
        JSONObject json = send(open("GET", "/config"), null);
        UserAccount.ServerConfig serverConfig = new UserAccount.ServerConfig();
        // A null fallback keeps a missing flag null, which UserAccount's checks treat as off.
        serverConfig.registerEnabled = json.optString("registerEnabled", null);
        serverConfig.userListEnabled = json.optString("userListEnabled", null);
        serverConfig.guestSearchEnabled = json.optString("guestSearchEnabled", null);
        serverConfig.messageEnabled = json.optString("messageEnabled", null);
        serverConfig.conversationEnabled = json.optString("conversationEnabled", null);
        serverConfig.restricted = json.optString("restricted", null);
        // Replaces any earlier config of this module.
        getAccount(moduleId).serverConfig = serverConfig;
    }

    /**
     * Signs in with the credentials set and sets the account's user and access token. Without
     * credentials the account stays signed out.
     */
    public void loadUserInfo(long moduleId) throws IOException, JSONException {
        // Without credentials no request is sent and the account is left as it was.
        if (!hasCredentials()) {
            return;
        }
        HttpURLConnection connection = open("POST", "/signin");
        // Both values are URL-encoded so that characters such as & or = stay inside their field,
        // for example "a&b" is sent as "a%26b".
        JSONObject json = send(connection, "userName=" + URLEncoder.encode(userName, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        String cookie = connection.getHeaderField("Set-Cookie");
        // Splitting with limit 2 keeps the text before the first ';', so "sid=abc; Path=/" gives
        // "sid=abc".
        sessionCookies = cookie == null ? null : cookie.split(";", 2)[0];
        // A missing token, userId or userName throws JSONException before the account is touched.
        sessionToken = json.getString("token");

        UserAccount.User user = new UserAccount.User();
        user.userId = json.getLong("userId");
        user.userName = json.getString("userName");
        // The avatar is optional and stays null when absent.
        user.avatarUrl = json.optString("avatarUrl", null);
        UserAccount account = getAccount(moduleId);
        account.user = user;
        account.accessToken = sessionToken;
    }

    /**
     * Ends the session on the server and forgets the credentials and the account's access token.
     * Returns whether the server ended the session.
     */
    public boolean signOut(long moduleId) {
        boolean ended;
        // A network or JSON failure counts as not ended; the credentials and token are cleared
        // either way.
        try {
            HttpURLConnection connection = open("POST", "/signout");
            if (sessionCookies != null) {
                connection.setRequestProperty("Cookie", sessionCookies);
            }
            ended = send(connection, null).getBoolean("ended");
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            ended = false;
        }
        setCredentials(null, null);
        getAccount(moduleId).accessToken = null;
        return ended;
    }

    /** Gets the account a visitor's access token. */
    public void refreshAccount(long moduleId) throws IOException, JSONException {
        // The new token replaces any earlier one; a missing token throws JSONException and keeps
        // the old one.
        getAccount(moduleId).accessToken = send(open("POST", "/token"), null).getString("token");
    }

    /**
     * Never throws: on success data is set and success is true; on failure only message is set, so
     * data stays null and success false.
     */
    public ServiceResult<ForumStatistics> loadForumStatistics(long moduleId) {
        ServiceResult<ForumStatistics> result = new ServiceResult<>();
        try {
            HttpURLConnection connection = open("GET", "/statistics");
            String accessToken = getAccount(moduleId).accessToken;
            if (accessToken != null) {
                // Whichever token the account last got, visitor or signed-in, goes as a bearer
                // token; without one the request carries no Authorization header.
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            JSONObject json = send(connection, null);
            ForumStatistics statistics = new ForumStatistics();
            statistics.totalThreads = counter(json, "totalThreads");
            statistics.totalPosts = counter(json, "totalPosts");
            statistics.totalMembers = counter(json, "totalMembers");
            statistics.activeMembers = counter(json, "activeMembers");
            statistics.totalOnline = counter(json, "totalOnline");
            statistics.guestOnline = counter(json, "guestOnline");
            result.data = statistics;
            result.success = true;
        } catch (IOException | JSONException e) {
            result.message = e.getMessage();
        }
        return result;
    }

    private static Integer counter(JSONObject json, String name) throws JSONException {
        // has is checked first so that a missing counter becomes null rather than an exception; a
        // present value that is not a number still makes getInt throw.
        return json.has(name) ? Integer.valueOf(json.getInt(name)) : null;
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        // openConnection does not connect yet, so the method can still be set before send.
        HttpURLConnection connection = (HttpURLConnection) new URL(config.ForumUrl + path).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    /** Sends the form body, if any, and reads the server's JSON answer. */
    private static JSONObject send(HttpURLConnection connection, String form) throws IOException, JSONException {
        if (form != null) {
            // HttpURLConnection needs doOutput set before getOutputStream, which otherwise throws.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request and waits for the status line.
        int code = connection.getResponseCode();
        JSONObject json;
        // Codes from 400 up are read from the error stream, where the server puts its JSON
        // message.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // Every answer, error or not, is parsed as a JSON object, so a body that is not JSON
            // throws JSONException before the status is checked.
            json = new JSONObject(body.toString("UTF-8"));
        }
        if (code >= 400) {
            // For example, a 401 with the message "Wrong user name or password" becomes an
            // IOException with that text; without a message it reads "HTTP 401".
            throw new IOException(json.optString("message", "HTTP " + code));
        }
        return json;
    }

    /**
     * The outcome of a call that reports failure in a field instead of throwing.
     */
    public static final class ServiceResult<T> {
        public boolean success;
        public T data;
        public String message;
    }
}
