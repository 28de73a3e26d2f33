package stubserver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Starts the stand-in servers (stubs/ only) once, on the "host:port" that the app's manifest
 * meta-data names: business.server.info for ConfigServer, ADS_SERVER for AdServer.
 */
public class StubServers {
    public static ConfigServer config;
    public static AdServer ads;

    public static synchronized void start(Context context) throws Exception {
        if (config != null) {
            return;
        }
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        config = new ConfigServer();
        start(config, meta.getString("business.server.info"));
        ads = new AdServer();
        start(ads, meta.getString("ADS_SERVER"));
    }

    private static void start(LoopbackServer server, String address) throws Exception {
        int colon = address.lastIndexOf(':');
        server.start(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
