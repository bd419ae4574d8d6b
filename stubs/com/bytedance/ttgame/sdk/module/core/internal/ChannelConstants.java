// Stand-in for the host's channel constants: the game server URL, here loopback.
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    public static final String GSDK_SERVER_URL = "http://localhost";
}
