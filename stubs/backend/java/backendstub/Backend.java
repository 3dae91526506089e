// Stand-in for the app's backend, used in tests and runs only: a small in-memory HTTP server
// (NanoHTTPD) on 127.0.0.1, seeded from /backendstub/seed.json. Every reply is computed from its
// store: what one screen posts, another reads back. Paths are under /api/1.0/; files at /media/.
package backendstub;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class Backend {
    private static final String API = "/api/1.0/";
    private static final int PAGE = 10;
    /** Submission kind (= endpoint) -> id prefix. */
    private static final Map<String, String> PREFIX = new LinkedHashMap<>();
    /** Submission kind -> fields that must be present and non-blank. */
    private static final Map<String, List<String>> REQUIRED = new HashMap<>();
    private static final String[] PROFILE = {"token", "username", "is_password", "full_name", "contact", "email",
            "address", "village", "user_po", "pin", "em_contact", "em_contact_name", "em_contact_relation",
            "state", "region", "city", "ps"};

    static {
        kind("crimedata", "CR", "city", "police_station");
        kind("lost", "LI", "name", "contact", "city", "police_station", "articles");
        kind("found", "FI", "name", "contact", "city", "police_station", "articles");
        kind("hoteldata", "HV", "visitor_name", "contact", "city", "police_station");
        kind("tenant", "TV", "visitor_name", "contact", "city", "police_station");
        kind("servant", "SV", "visitor_name", "contact", "city", "police_station");
        kind("vigilance", "VG", "name", "contact", "description", "police_station");
        kind("claim", "CL", "claim_item", "claimer_name", "contact");
        kind("reportwanted", "RW", "wanted_criminal", "description");
        kind("tracking", "TR", "latitude", "longitude");
    }

    private static void kind(String kind, String prefix, String... required) {
        PREFIX.put(kind, prefix);
        REQUIRED.put(kind, Arrays.asList(required));
    }

    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // IMEI -> user record
    private final Map<String, JSONObject> store = new LinkedHashMap<>();   // id -> submission, in order
    private final Map<String, byte[]> media = new HashMap<>();             // stored name -> uploaded bytes
    private int serial;
    private final NanoHTTPD http = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            return Backend.this.serve(session);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    };

    private Backend() throws IOException, JSONException {
        seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) users.put(u.getJSONObject(i).getString("imei"), copy(u.getJSONObject(i)));
        JSONArray f = seed.getJSONArray("found");
        for (int i = 0; i < f.length(); i++) {
            JSONObject s = copy(f.getJSONObject(i));
            s.put("files", new JSONArray().put(s.remove("image")));
            keep("found", s, "");
        }
    }

    /** Starts a stand-in on a free port of 127.0.0.1. */
    public static Backend start() {
        try {
            Backend b = new Backend();
            b.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return b;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort() + "/";
    }

    /** Copies of the stored submissions of one kind, oldest first. */
    public synchronized List<JSONObject> stored(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : store.values()) if (kind.equals(s.optString("kind"))) out.add(copy(s));
        return out;
    }

    /** A copy of the user registered with this IMEI, or null. */
    public synchronized JSONObject userByImei(String imei) {
        JSONObject u = users.get(imei);
        return u == null ? null : copy(u);
    }

    private Response serve(IHTTPSession session) {
        Map<String, String> headers = session.getHeaders();
        String type = headers.get("content-type");
        // NanoHTTPD decodes multipart text parts as ASCII unless the request names a charset
        if (type != null && type.startsWith("multipart/") && !type.contains("charset"))
            headers.put("content-type", type + "; charset=UTF-8");
        try {
            Map<String, String> tmp = new HashMap<>();
            if (session.getMethod() == Method.POST) session.parseBody(tmp);
            String uri = session.getUri();
            if (uri.startsWith("/media/")) return media(uri.substring("/media/".length()));
            if (!uri.startsWith(API)) return notFound();
            Map<String, List<String>> all = session.getParameters();
            Map<String, String> p = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : all.entrySet())
                if (!e.getValue().isEmpty()) p.put(e.getKey(), e.getValue().get(0));
            // NanoHTTPD 2.3.1 saves every multipart part with its own Content-Type (loopj sends one
            // for text too) as a temp file; a text part has no file name. Uploads become {field,
            // original file name, bytes} in body order (temp files vanish after the reply); the
            // 1, 2, ... NanoHTTPD appends to the field names of the 2nd, 3rd, ... file is undone.
            List<String> keys = new ArrayList<>();
            for (String k : tmp.keySet()) {
                List<String> v = all.get(k);                        // none for "postData", a raw body
                if (v != null && v.get(0) == null)
                    p.put(k, new String(Files.readAllBytes(Paths.get(tmp.get(k))), StandardCharsets.UTF_8));
                else if (v != null) keys.add(k);
            }
            Collections.sort(keys);
            List<Object[]> uploads = new ArrayList<>();
            for (int i = keys.size() - 1; i >= 0; i--) {
                String suffix = "", key = keys.get(0);
                for (String k : keys)
                    if (i > 0 && k.endsWith(String.valueOf(i)) && k.length() > String.valueOf(i).length()) {
                        key = k;
                        suffix = String.valueOf(i);
                        break;
                    }
                keys.remove(key);
                p.remove(key);
                uploads.add(0, new Object[]{key.substring(0, key.length() - suffix.length()), all.get(key).get(0),
                        Files.readAllBytes(Paths.get(tmp.get(key)))});
            }
            synchronized (this) {
                return route(uri.substring(API.length()), headers, p, uploads);
            }
        } catch (Exception e) {
            return json(err("Server error: " + e));
        }
    }

    private Response route(String ep, Map<String, String> h, Map<String, String> p, List<Object[]> up)
            throws JSONException, IOException {
        if (ep.equals("startup")) return startup(h.get("imei"), p);
        if (ep.equals("registration")) return register(h.get("imei"), p);
        if (!Arrays.asList("setpersonalinfo", "setemergencyinfo", "setpassword", "status", "getstates", "getregions",
                "getcities", "getps", "getcrimetypes", "getfounditems", "wanted", "getbroadcast", "slider",
                "intimation.pdf").contains(ep) && !PREFIX.containsKey(ep)) return notFound();
        JSONObject user = null;
        String auth = h.get("authorization");
        for (JSONObject u : users.values())
            if (auth != null && auth.equals("token " + u.getString("token"))) user = u;
        if (user == null) return json(err("Invalid token"));
        switch (ep) {
            case "setpersonalinfo":
                if (!val(p, "ps").isEmpty() && find("ps", val(p, "ps")) == null) return json(err("Unknown police station"));
                for (String k : new String[]{"full_name", "contact", "email", "address", "village", "pin", "state", "region", "city", "ps"})
                    if (p.containsKey(k)) user.put(k, p.get(k));
                if (p.containsKey("po")) user.put("user_po", p.get("po"));
                return json(ok());
            case "setemergencyinfo":
                if (val(p, "em_contact").isEmpty() || val(p, "em_contact_name").isEmpty())
                    return json(err("Emergency contact name and number are required"));
                for (String k : new String[]{"em_contact", "em_contact_name", "em_contact_relation"}) user.put(k, val(p, k));
                return json(ok());
            case "setpassword":
                return json(setPassword(user, p));
            case "status":
                return json(status(user, p));
            case "getstates":
                return json(list("states", null, null, "state"));
            case "getregions":
                return json(list("regions", "state", p.get("state"), "region"));
            case "getcities":
                return json(list("cities", "region", p.get("region"), "name"));
            case "getps":
                return json(list("ps", "city", p.get("city"), "name"));
            case "getcrimetypes":
                return json(list("crimetypes", null, null, "name"));
            case "getfounditems":
                return json(foundItems(p));
            case "wanted":
                return json(wanted(p));
            case "getbroadcast":
                JSONArray b = seed.getJSONArray("broadcast"), items = new JSONArray();
                for (int i = b.length() - 1; i >= 0; i--) items.put(b.getJSONObject(i));
                return json(ok().put("items", items));
            case "slider":
                JSONArray s = seed.getJSONArray("slider"), list = new JSONArray();
                for (int i = 0; i < s.length(); i++) list.put(new JSONObject().put("media_url", s.getString(i)));
                return json(ok().put("list", list));
            case "intimation.pdf":
                return intimation(user, val(p, "serial").toUpperCase());
            default:
                return json(submit(ep, user, p, up));
        }
    }

    private Response startup(String imei, Map<String, String> p) throws JSONException {
        JSONObject u = imei == null ? null : users.get(imei);
        if (u == null) return json(err("Device not registered"));
        if (p.containsKey("user") && !secretOk(imei, p.get("user"))) return json(err("Invalid secret"));
        JSONObject r = ok();
        for (String k : PROFILE) r.put(k, u.optString(k, ""));
        return json(r);
    }

    private Response register(String imei, Map<String, String> p) throws JSONException {
        if (imei == null || imei.trim().isEmpty()) return json(err("IMEI header missing"));
        for (String k : new String[]{"full_name", "contact", "em_contact", "em_contact_name"})
            if (val(p, k).isEmpty()) return json(err("Missing field: " + k));
        if (!"true".equalsIgnoreCase(val(p, "is_agree_terms"))) return json(err("Please agree to the terms"));
        JSONObject u = users.get(imei);
        if (u == null) {
            u = new JSONObject().put("imei", imei).put("token", UUID.randomUUID().toString().replace("-", ""))
                    .put("username", "").put("is_password", "False").put("password", "");
            users.put(imei, u);
        }
        for (String k : new String[]{"full_name", "contact", "email", "em_contact", "em_contact_name", "em_contact_relation"})
            u.put(k, val(p, k));
        return json(ok().put("token", u.getString("token")));
    }

    /** ProfileDetailFragment's secret: (first 5 IMEI digits * r + 99999) followed by the digit r (1..9). */
    private static boolean secretOk(String imei, String secret) {
        try {
            int r = secret.charAt(secret.length() - 1) - '0';
            return r >= 1 && r <= 9 && secret.substring(0, secret.length() - 1)
                    .equals(String.valueOf(Integer.parseInt(imei.substring(0, 5)) * r + 99999));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JSONObject setPassword(JSONObject u, Map<String, String> p) throws JSONException {
        if (!secretOk(u.getString("imei"), val(p, "secret"))) return err("Invalid secret");
        if (val(p, "username").isEmpty() || val(p, "password").isEmpty()) return err("Username and password are required");
        boolean update = "true".equalsIgnoreCase(val(p, "is_update"));
        if (update && !val(p, "current_password").equals(u.optString("password"))) return err("Current password is wrong");
        if (!update && "True".equals(u.optString("is_password"))) return err("Password is already set");
        u.put("username", val(p, "username")).put("password", val(p, "password")).put("is_password", "True");
        return ok().put("msg", update ? "Password updated successfully" : "Password set successfully");
    }

    private JSONObject status(JSONObject u, Map<String, String> p) throws JSONException {
        if (!"True".equals(u.optString("is_password"))) return err("Please set a password first");
        String name = val(p, "username");
        if (!val(p, "password").equals(u.optString("password")) || !name.isEmpty() && !name.equals(u.optString("username")))
            return err("Invalid username or password");
        JSONArray items = new JSONArray();
        for (JSONObject s : store.values()) {
            String kind = s.getString("kind"), code = PREFIX.get(kind), msg;
            if (!s.getString("owner").equals(u.getString("imei")) || kind.equals("tracking")) continue;
            // StatusFragment maps the codes CR/RC, TV, SV, LI, FI, CL; other kinds send plain text
            if (kind.equals("crimedata")) msg = "RC";
            else if (kind.equals("hoteldata")) msg = "Applied a hotel visitor verification";
            else if (kind.equals("vigilance")) msg = "Filed a corruption complaint";
            else if (kind.equals("reportwanted")) msg = "Reported about a wanted criminal";
            else msg = code;
            items.put(new JSONObject().put("app_name", code).put("unique_id", s.getString("id").substring(2))
                    .put("status", s.getString("status")).put("message", msg)
                    .put("reported_on", s.getString("reported_on")).put("description", s.optString("description", "")));
        }
        return ok().put("items", items);
    }

    /** Seed list rows {id, label}, only those whose parent field equals the given id (all when none given). */
    private JSONArray list(String name, String parent, String parentId, String label) throws JSONException {
        JSONArray a = seed.getJSONArray(name), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (parentId == null || parentId.isEmpty() || parentId.equals(o.getString(parent)))
                out.put(new JSONObject().put("id", o.getString("id")).put(label, o.getString(label)));
        }
        return out;
    }

    private JSONObject find(String name, String id) throws JSONException {
        JSONArray a = seed.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        return null;
    }

    private JSONObject foundItems(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : store.values()) if (s.getString("kind").equals("found")) found.add(0, s);
        JSONArray items = new JSONArray();
        for (JSONObject s : page(found, p)) {
            JSONArray files = s.getJSONArray("files");
            items.put(new JSONObject().put("id", "FI-" + s.getString("id").substring(2))
                    .put("thumb", baseUrl() + "media/" + (files.length() > 0 ? files.getString(0) : "noimage.png"))
                    .put("reported_on", s.getString("reported_on")).put("reported_by", s.optString("name"))
                    .put("contact_number", s.optString("contact")).put("found_at", s.optString("place"))
                    .put("description", s.optString("description")).put("articles", s.optString("articles")));
        }
        return ok().put("items", items);
    }

    private JSONObject wanted(Map<String, String> p) throws JSONException {
        JSONArray a = seed.getJSONArray("wanted"), items = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) all.add(a.getJSONObject(i));
        for (JSONObject w : page(all, p)) items.put(copy(w).put("thumb", baseUrl() + "media/" + w.getString("thumb")));
        return ok().put("items", items);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(val(p, "page")));
        } catch (NumberFormatException e) {
            n = 1;
        }
        return all.subList(Math.min(all.size(), (n - 1) * PAGE), Math.min(all.size(), n * PAGE));
    }

    private JSONObject submit(String kind, JSONObject user, Map<String, String> p, List<Object[]> up)
            throws JSONException {
        for (String f : REQUIRED.get(kind)) if (val(p, f).isEmpty()) return err("Missing field: " + f);
        if (kind.equals("claim")) {
            JSONObject item = store.get("FI" + p.get("claim_item"));
            if (item == null) item = store.get(p.get("claim_item"));
            if (item == null || !item.getString("kind").equals("found")) return err("Unknown found item");
        }
        if (kind.equals("reportwanted") && find("wanted", p.get("wanted_criminal")) == null)
            return err("Unknown wanted criminal");
        JSONObject s = new JSONObject(p);
        String id = nextId(kind);
        JSONArray files = new JSONArray();
        for (Object[] u : up) {
            String original = (String) u[1];
            int dot = original.lastIndexOf('.');
            String name = id + "_" + (files.length() + 1) + (dot >= 0 ? original.substring(dot).toLowerCase() : "");
            media.put(name, (byte[]) u[2]);
            files.put(name);
            s.accumulate((String) u[0], name);
        }
        s.put("id", id).put("files", files);
        keep(kind, s, user.getString("imei"));
        return ok().put("id", id);
    }

    private String nextId(String kind) {
        return PREFIX.get(kind) + String.format("%06d", ++serial);
    }

    private void keep(String kind, JSONObject s, String owner) throws JSONException {
        if (!s.has("id")) s.put("id", nextId(kind));
        s.put("kind", kind).put("owner", owner).put("status", "NW");
        if (!s.has("reported_on"))
            s.put("reported_on", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        store.put(s.getString("id"), s);
    }

    private Response intimation(JSONObject user, String serialNo) throws JSONException, IOException {
        JSONObject s = store.get(serialNo);
        List<String> kinds = Arrays.asList("tenant", "servant", "hoteldata");
        if (s == null || !kinds.contains(s.getString("kind")) || !s.getString("owner").equals(user.getString("imei")))
            return json(err("No tenant, employee or hotel intimation found with serial " + serialNo));
        String[] titles = {"Tenant Verification Intimation", "Domestic Servant / Employee Verification Intimation",
                "Hotel Visitor Verification Intimation"};
        JSONObject ps = find("ps", s.optString("police_station"));
        List<String> lines = new ArrayList<>(Arrays.asList("Serial: " + serialNo, "Submitted on: " + s.getString("reported_on"),
                "Submitted by: " + user.optString("full_name") + " (" + user.optString("contact") + ")",
                "Police station: " + (ps == null ? s.optString("police_station") : ps.getString("name")),
                "Status: New", "", "Details:"));
        for (java.util.Iterator<String> it = s.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!Arrays.asList("id", "kind", "owner", "status", "reported_on", "files_data", "files").contains(k))
                lines.add("  " + k + ": " + s.get(k));
        }
        lines.add("Attached files: " + s.getJSONArray("files").join(", ").replace("\"", ""));
        byte[] pdf = Intimation.pdf(titles[kinds.indexOf(s.getString("kind"))], lines);
        Response r = newFixedLengthResponse(Response.Status.OK, "application/pdf", new ByteArrayInputStream(pdf), pdf.length);
        r.addHeader("Content-Disposition", "attachment; filename=\"" + serialNo + ".pdf\"");
        return r;
    }

    private Response media(String name) {
        byte[] data = name.contains("/") || name.contains("..") ? null : media.get(name);
        if (data == null && !name.contains("/") && !name.contains("..")) {
            try {
                data = resource("media/" + name);
            } catch (IOException e) {
                data = null;
            }
        }
        if (data == null) return notFound();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("pdf")
                ? "application/pdf" : ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backendstub/" + name)) {
            if (in == null) throw new IOException("no resource " + name);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String val(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static JSONObject err(String msg) {
        try {
            return new JSONObject().put("status", "error").put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response json(Object body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body.toString());
    }

    private static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json; charset=UTF-8",
                err("Not found").toString());
    }
}
