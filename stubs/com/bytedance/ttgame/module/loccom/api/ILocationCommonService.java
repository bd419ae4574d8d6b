// Stand-in for the host's location service: the player's location, if known.
package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.location.model.Location;

public interface ILocationCommonService {
    Location getLocationInfo(Context context);
}
