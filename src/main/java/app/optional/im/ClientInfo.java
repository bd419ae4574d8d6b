/*
 * Plain holder for the app credentials, device identifiers, token and host list that connect
 * reads.
 */
package app.optional.im;

import java.util.List;

public class ClientInfo {

    public int appId;
    public String appKey;
    public String secretKey;
    public int installId;
    public String deviceId;
    public String token;
    public List<String> hostList;
}
