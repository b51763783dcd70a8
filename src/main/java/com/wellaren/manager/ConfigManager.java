package com.wellaren.manager;

import android.content.Context;

import com.the.football.podcast.app.lite.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's config from res/raw/config.properties, which ships with the app.
 */
public final class ConfigManager {
    public final Config config = new Config();

    public ConfigManager(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("The app's config cannot be read", e);
        }
        config.PrimaryBgColor = properties.getProperty("PrimaryBgColor");
        config.ActionBarBgColor = properties.getProperty("ActionBarBgColor");
        config.ForumModuleId = Long.parseLong(properties.getProperty("ForumModuleId"));
        config.ForumUrl = properties.getProperty("ForumUrl");
    }

    public static final class Config {
        /** "DARK" picks the dark layouts, anything else the light ones. */
        public String PrimaryBgColor;
        /** The action bar's colour, as "#rrggbb". */
        public String ActionBarBgColor;
        /** The id of the forum module that the account screen opens. */
        public long ForumModuleId;
        /** The URL of the forum module's server. */
        public String ForumUrl;
    }
}
