// Stand-in for the host's main service: the app context and the current language.
package com.bytedance.ttgame.main.internal;

import android.content.Context;

public interface IMainInternalService {
    String getCurrentLanguage();

    Context getAppContext();
}
