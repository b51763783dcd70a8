package com.wellaren;

import com.facebook.soloader.SoLoader;
import com.wellaren.context.ApplicationContext;

/** The app under Robolectric, which has no native libraries: the image library loads none. */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
