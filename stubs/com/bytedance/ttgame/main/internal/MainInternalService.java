// Stand-in for the host's main service: hands out the app context it is given and the default locale's language.
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import java.util.Locale;

public class MainInternalService implements IMainInternalService {
    private final Context appContext;

    public MainInternalService(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }
}
