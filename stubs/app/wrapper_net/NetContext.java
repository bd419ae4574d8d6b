// Stand-in for the host's websocket wrapper: the application it was initialised with.
package app.wrapper_net;

import android.app.Application;

public class NetContext {
    static Application application;

    public static Application getContext() {
        return application;
    }
}
