package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.AccountStore;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;

/**
 * The application. It starts the image library, and makes the config, account store and credential
 * store that every screen shares.
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public AccountStore accountStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        configManager = new ConfigManager(this);
        accountStore = new AccountStore(configManager.config);
        credentialStore = new CredentialStore(this);
    }
}
