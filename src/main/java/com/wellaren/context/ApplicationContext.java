package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.AccountStore;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;

/**
 * The application. Its config, account store and credential store are made when the app starts
 * and are shared by every screen.
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public AccountStore accountStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        accountStore = new AccountStore(configManager.config);
        credentialStore = new CredentialStore(this);
    }
}
