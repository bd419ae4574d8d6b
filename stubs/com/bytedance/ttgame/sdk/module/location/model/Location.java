// Stand-in for the host's location model: the player's country code.
package com.bytedance.ttgame.sdk.module.location.model;

public class Location {
    public String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
