package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the push-ad server (stubs/ only), answering from stubs/data/ad-server.json.
 * Packets have an 11-byte header (length, version, type, extra). Type 4 (UploadAdInfo: 2-byte
 * sequence, then a 2-byte length and gzip'd JSON) asks to "register", for a "push" or a
 * "template"; type 3 (ReportRequest: 2-byte length and gzip'd JSON) is a report, kept in
 * reports. Answers: the header, a 2-byte error code, a 2-byte length and gzip'd JSON parameters.
 */
public class AdServer extends LoopbackServer {
    public final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private int pushes;

    public AdServer() {
        super("ad-server.json");
    }

    @Override
    synchronized byte[] answer(byte[] packet) throws Exception {
        int type = readInt(packet, 5, 2);
        int start = type == 4 ? 13 : 11;
        JSONObject request = new JSONObject(gunzip(packet, start + 2, readInt(packet, start, 2)));
        if (type == 3) {
            reports.add(request);
            return reply(3, 0, new JSONObject().put("result", "ok"));
        }
        String id = request.optString("registerid");
        switch (type == 4 ? request.optString("request") : "") {
            case "register":
                if (!passwords.containsKey(id)) {
                    id = "R" + (passwords.size() + 1);
                    passwords.put(id, UUID.randomUUID().toString());
                }
                return reply(1, 0, new JSONObject().put("registerid", id).put("password", passwords.get(id)));
            case "push":
                if (!request.optString("password").equals(passwords.get(id))) {
                    return reply(2, 1, new JSONObject());
                }
                JSONArray ads = data.getJSONArray("ads");
                JSONObject ad = new JSONObject(ads.getJSONObject(pushes++ % ads.length()).toString());
                ad.put("url", httpBase + ad.getString("url"));
                return reply(2, 0, new JSONObject().put("PUSH_INFO", ad.toString()));
            case "template":
                JSONObject template = new JSONObject(data.getJSONObject("template").toString());
                template.put("url", httpBase + template.getString("url"));
                return reply(5, 0, new JSONObject().put("screentemplate", template.toString()));
            default:
                return reply(type, 1, new JSONObject());
        }
    }

    private static byte[] reply(int type, int errorCode, JSONObject params) throws Exception {
        byte[] zipped = gzip(params.toString());
        return concat(bytes(15 + zipped.length, 4), bytes(1, 1), bytes(type, 2), bytes(0, 4),
                bytes(errorCode, 2), bytes(zipped.length, 2), zipped);
    }
}
