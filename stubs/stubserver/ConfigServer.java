package stubserver;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Stand-in for the online-parameter and self-update server (stubs/ only), answering from
 * stubs/data/config-server.json per app key. Request: 11-byte header (length, version, command,
 * request id), body a 4-byte length and JSON. Answer: the same header plus a 2-byte error code,
 * body a 4-byte length and gzip'd JSON. 0x0D answers a parameter, 0x0C the update descriptor,
 * whose file is served over HTTP.
 */
public class ConfigServer extends LoopbackServer {

    public ConfigServer() {
        super("config-server.json");
    }

    @Override
    byte[] answer(byte[] packet) throws Exception {
        int command = readInt(packet, 5, 2);
        int rid = readInt(packet, 7, 4);
        JSONObject request = new JSONObject(new String(packet, 15, readInt(packet, 11, 4), "UTF-8"));
        JSONObject app = data.getJSONObject("apps").optJSONObject(request.optString("appkey"));
        JSONObject out = new JSONObject().put("xstatus", "0");
        if (command == 0x0D) {
            JSONObject params = app == null ? null : app.getJSONObject("params");
            String key = request.optString("paramKey");
            if (params != null && params.has(key)) {
                out.put("xstatus", "1").put("param_value", params.getString(key));
            }
        } else if (command == 0x0C) {
            if (app != null) {
                out = new JSONObject(app.getJSONObject("update").toString());
                out.put("xstatus", "1").put("app_down_url", httpBase + "/" + out.remove("file"));
            }
        } else {
            byte[] reason = "unknown command".getBytes("UTF-8");
            return reply(command, rid, 1, concat(bytes(reason.length, 2), reason));
        }
        byte[] zipped = gzip(out.toString());
        return reply(command, rid, 0, concat(bytes(zipped.length, 4), zipped));
    }

    private static byte[] reply(int command, int rid, int errorCode, byte[] body) throws IOException {
        return concat(bytes(13 + body.length, 4), bytes(1, 1), bytes(command, 2), bytes(rid, 4),
                bytes(errorCode, 2), body);
    }
}
