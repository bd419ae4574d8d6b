// Stand-in for the host's location service: it knows no location.
package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.location.model.Location;

public class LocationCommonService implements ILocationCommonService {
    @Override
    public Location getLocationInfo(Context context) {
        return null;
    }
}
