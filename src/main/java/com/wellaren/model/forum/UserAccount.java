/*
 * Holds one module's state, which AccountStore fills: serverConfig by loadServerInfo, user and
 * accessToken by sign-in, and a visitor token by refreshAccount. Its checks read the server flags,
 * treating a missing config or any value other than "1" as off.
 */
package com.wellaren.model.forum;

/**
 * The account of one forum module: the server's config, the signed-in user and the access token.
 */
public class UserAccount {
    /**
     * Final because it keys the account in AccountStore and in CredentialStore.
     */
    public final long moduleId;
    public ServerConfig serverConfig;
    public User user;
    public String accessToken;

    public UserAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Signed in means a user was loaded; an access token alone, as a visitor gets, does not count.
     */
    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        // Comparing from the "1" literal makes a null flag simply false.
        return serverConfig != null && "1".equals(serverConfig.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return serverConfig != null && "1".equals(serverConfig.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return serverConfig != null && "1".equals(serverConfig.conversationEnabled);
    }

    public boolean isRestricted() {
        return serverConfig != null && "1".equals(serverConfig.restricted);
    }

    /** The forum server's flags, each "1" when on. */
    public static class ServerConfig {
        public String registerEnabled;
        public String userListEnabled;
        public String guestSearchEnabled;
        public String messageEnabled;
        public String conversationEnabled;
        public String restricted;
    }

    public static class User {
        public long userId;
        public String userName;
        public String avatarUrl;
    }
}
