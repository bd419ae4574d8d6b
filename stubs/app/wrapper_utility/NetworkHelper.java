// Stand-in for the utility wrapper's network helper: the active network's type, taken from NetworkUtils.
package app.wrapper_utility;

import android.content.Context;

public class NetworkHelper {
    public enum NetworkType {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, UNKNOWN
    }

    public static NetworkType getNetworkType(Context context) {
        return NetworkType.valueOf(NetworkUtils.getNetworkType(context).name());
    }
}
