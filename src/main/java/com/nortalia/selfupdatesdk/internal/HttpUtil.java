/*
 * Checks connectivity and parses the business server's host:port from application meta-data into
 * BusinessServerInfo's static fields. URLs, command sends and HTTP clients are then built from
 * those fields. sendCommnadToServer and getDefaultHttpClient both load the server info first, so
 * getUrlPrefix reflects the last successful load.
 */
package com.nortalia.selfupdatesdk.internal;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortalia.command.common.RequestCommand;
import com.nortalia.command.connection.BusinessServerInfo;
import com.nortalia.command.connection.ConnectionFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Network helpers of the SDK. The business server is the "host:port" of the application's
 * meta-data BusinessServerInfo.BUSINESS_SERVER_INFO.
 */
public class HttpUtil {

    private static final int TIMEOUT = 30 * 1000;

    public static boolean isNetwrokConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the request id, or -1 when nothing was sent
     */
    public static int sendCommnadToServer(RequestCommand request) {
        // Takes the current Application from ActivityThread, since no context is passed in.
        if (!loadServerInfo(ActivityThread.currentApplication())) {
            return -1;
        }
        return ConnectionFactory.getTcpConnection().writeCommand(request);
    }

    static boolean loadServerInfo(Context context) {
        try {
            String server = DownloadUtil.getMetaData(context, BusinessServerInfo.BUSINESS_SERVER_INFO, null);
            // lastIndexOf splits at the last colon, e.g. "h:8080" gives host h and port 8080.
            int colon = server == null ? -1 : server.lastIndexOf(':');
            // A missing value, or one without a colon, leaves the stored server as it was.
            if (colon < 0) {
                return false;
            }
            BusinessServerInfo.address = server.substring(0, colon);
            // A port that is not a number throws and gives false, but the address has already been
            // replaced by then.
            BusinessServerInfo.port = Integer.parseInt(server.substring(colon + 1));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getUrlPrefix() {
        return "http://" + BusinessServerInfo.address + ":" + BusinessServerInfo.port + "/";
    }

    public static String getSeftUpdateAction() {
        return "selfupdate";
    }

    public static String getConfigAction() {
        return "onlineparam";
    }

    @SuppressWarnings("deprecation")
    public static HttpClient getDefaultHttpClient(Context context) {
        // The result is ignored; the client is built even when no server info could be loaded.
        loadServerInfo(context);
        DefaultHttpClient client = new DefaultHttpClient();
        // Both the connect timeout and the read timeout are 30 seconds.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        return client;
    }
}
