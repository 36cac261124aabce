// Stands in for the app's backend (WebServices.SlinderBaseUrl names a server that can't be had): a small working
// replacement on 127.0.0.1 that holds its data in memory. Compiled with the tests; see the README.
package com.welreno.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend (WebServices.SlinderBaseUrl and SlinderMediaBaseUrl), which
 * can't be had: every action of WebServices, answered from data kept in memory, plus the media
 * files it stores. Tests may read its data: users (user_fb_id to all stored fields; password
 * holds a SHA-256 hash), the directed pairs "from>to" in likes, dislikes and blocks, the sorted
 * pairs in declines, matches (sorted pair to user1_fb_id, user2_fb_id, state, match_created_on),
 * reports, and the live codes (normalised phone or lower-case address to code).
 */
public class BackendServer {
    /** Profile keys the app reads; every user holds them all, "" for no value. */
    private static final String[] PROFILE = {"user_fb_id", "user_name", "email", "dob", "gender",
            "profile_pic", "image1", "image2", "image3", "image4", "profile_video", "profile_thumbnail",
            "location", "location_radius", "about_me", "education", "looking_for", "iam_here_to",
            "height", "work", "occupation", "kids", "activities", "brain", "fav_sport_team_1",
            "fav_sport_team_2", "fav_sport_team_3", "fav_sport_team_4", "age_range", "height_range",
            "sound", "notification", "latitude", "longitude"};
    /** Keys update-profile may change; an absent key stays as it was. */
    private static final String[] EDITABLE = {"user_name", "location", "dob", "about_me",
            "looking_for", "age_range", "height_range", "height", "location_radius", "kids",
            "fav_sport_team_1", "fav_sport_team_2", "fav_sport_team_3", "fav_sport_team_4", "work",
            "sound", "notification", "iam_here_to"};

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Set<String> likes = new HashSet<>(), dislikes = new HashSet<>(),
            blocks = new HashSet<>(), declines = new HashSet<>();
    public final Map<String, JSONObject> matches = new LinkedHashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path media;
    private long nextFile = System.currentTimeMillis();
    private int nextUser = 1000001;

    private BackendServer(int port) throws IOException {
        media = Files.createTempDirectory("backend-media");
        // Shown on swipe cards of users without a video.
        BufferedImage placeholder = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) placeholder.setRGB(x, y, 0x808080);
        ImageIO.write(placeholder, "png", media.resolve("novideoloadedandroid.png").toFile());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/web-services/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Binds 127.0.0.1 (port 0 = a free port) and returns at once. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/web-services/index.php?";
    }

    public String mediaBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/web-services/media/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The newest code "sent" to that phone number or e-mail address, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return sent.get(address(phoneOrEmail));
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + server.baseUrl() + " media at " + server.mediaBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/web-services/media/")) {
                media(ex, path.substring("/web-services/media/".length()));
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) read.write(buffer, 0, n);
            byte[] body = read.toByteArray();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject in = new JSONObject();
            Map<String, byte[]> files = new HashMap<>();
            if (type.startsWith("multipart/")) multipart(type, body, in, files);
            else if (body.length > 0) in = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject out;
            synchronized (this) {
                out = action(query.get("model") + "/" + query.get("type"), in, files);
            }
            ex.getResponseHeaders().add("Cache-Control", "no-store");
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.getResponseHeaders().add("Cache-Control", "no-store");
            send(ex, 200, "application/json; charset=utf-8", ("{\"status\":\"error\",\"message\":"
                    + JSONObject.quote("bad request: " + e) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Serves a stored file, with a single byte range when asked (video players seek). */
    private void media(HttpExchange ex, String name) throws IOException {
        Path file = media.resolve(name).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file);
        int start = 0, end = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (m.matches()) {
            start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
            if (start > end) {
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, code, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(data, start, end + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Text parts go into in, file parts into files (bytes) and in (their file name). */
    private static void multipart(String type, byte[] body, JSONObject in, Map<String, byte[]> files) throws Exception {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int head = at + boundary.length() + 2, next = all.indexOf("\r\n" + boundary, head);
            int split = all.indexOf("\r\n\r\n", head);
            if (next < 0 || split < 0 || split > next) break;
            String headers = all.substring(head, split);
            byte[] data = all.substring(split + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)[ ;]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    in.put(name.group(1), file.group(1));
                    files.put(name.group(1), data);
                } else {
                    in.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    private JSONObject action(String action, JSONObject in, Map<String, byte[]> files) throws Exception {
        String id = in.optString("user_fb_id");
        JSONObject me = users.get(id);
        switch (action) {
            case "user/checkPhone":
                return reply(byPhone(in.optString("phone_number")) != null ? "success" : "notfound", "");
            case "user/sendPhoneCode":
                return sendCode(phone(in.optString("phone_number")), "SMS to ");
            case "user/checkPhoneCode": {
                String code = codes.get(phone(in.optString("phone_number")));
                boolean right = code != null && code.equals(in.optString("phone_code"));
                return reply(right ? "success" : "error", right ? "" : "phone_code");
            }
            case "user/registernewuser": {
                String phone = phone(in.optString("phone_number")), email = in.optString("email").trim();
                if (byPhone(phone) != null) return reply("duplicate", phone);
                for (JSONObject u : users.values())
                    if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email)) return reply("email_in_use", "email");
                if (!in.optString("pwd1").equals(in.optString("pwd2")) || in.optString("pwd1").length() < 8)
                    return reply("error", "password");
                if (!useCode(phone, in.optString("phone_code"))) return reply("error", "phone_code");
                while (users.containsKey("p" + nextUser)) nextUser++;
                JSONObject u = newUser("p" + nextUser++);
                for (String k : new String[]{"user_name", "dob", "gender", "email", "device_type", "device_id"})
                    u.put(k, in.optString(k).trim());
                u.put("phone_number", phone).put("password", hash(in.optString("pwd1")));
                return signedIn(u, "registered");
            }
            case "user/loginPhone": {
                JSONObject u = byPhone(in.optString("phone_number"));
                if (u == null || !u.optString("password").equals(hash(in.optString("password"))))
                    return reply("error", "login");
                u.put("device_type", in.optString("device_type")).put("device_id", in.optString("device_id"));
                return signedIn(u, "logged in");
            }
            case "user/login": {
                if (id.isEmpty() || in.optString("access_token").isEmpty()) return reply("error", "login");
                JSONObject u = me != null ? me : newUser(id);
                u.put("device_type", in.optString("device_type")).put("device_id", in.optString("device_id"));
                return signedIn(u, "logged in");
            }
            case "user/getFirebaseAuthToken":
                return me == null ? noUser() : reply("success", "").put("token", token(id));
            case "user/requestMailCode": {
                JSONObject u = byPhone(in.optString("phone_number_old"));
                if (u == null || u.optString("email").isEmpty()) return reply("bademail", "");
                return sendCode(address(u.optString("email")), "Mail to ");
            }
            case "user/checkEmailCode": {
                JSONObject u = byPhone(in.optString("oldphone"));
                String phone = phone(in.optString("newphone"));
                JSONObject owner = byPhone(phone);
                if (u == null || phone.length() < 2 || (owner != null && owner != u)
                        || !useCode(address(u.optString("email")), in.optString("email_code")))
                    return reply("error", "email_code");
                u.put("phone_number", phone);
                return reply("success", "");
            }
            case "user/changePassword": {
                JSONObject u = byPhone(in.optString("phone_number"));
                if (u == null || in.optString("new_password").length() < 8
                        || !useCode(u.optString("phone_number"), in.optString("phone_code")))
                    return reply("error", "phone_code");
                u.put("password", hash(in.optString("new_password")));
                return reply("success", "");
            }
            case "user/save-device-token":
                if (me == null) return noUser();
                me.put("device_type", in.optString("device_type")).put("device_id", in.optString("device_id"));
                return reply("success", "");
            case "user/logout":
                if (me != null) me.put("device_id", "");
                return reply("success", "");
            case "user/delete-account":
                delete(id);
                return reply("success", "");
            case "user/get-user-details":
                return me == null ? noUser() : reply("success", "").put("user_details", profile(me));
            case "user/get-end-user-details": {
                JSONObject viewer = users.get(in.optString("loggedin_fb_id"));
                JSONObject other = users.get(in.optString("end_user_fb_id"));
                if (viewer == null || other == null || blocked(viewer, other)) return noUser();
                return reply("success", "").put("user_details", seenBy(viewer, other));
            }
            case "user/update-profile":
                if (me == null) return noUser();
                for (String k : EDITABLE) if (in.has(k)) me.put(k, in.optString(k));
                me.put("saved", true);
                if (in.has("work")) me.put("occupation", in.optString("work"));
                return reply("success", "");
            case "user/set-user-location":
                if (me == null) return noUser();
                me.put("latitude", in.getDouble("latitude")).put("longitude", in.getDouble("longitude"));
                return reply("success", "");
            case "user/save-user-activities":
                if (me == null) return noUser();
                me.put("activities", in.optString("activities"));
                return reply("success", "");
            case "user/request-new-activities":
                if (me == null) return noUser();
                // The request goes nowhere but standard output.
                System.out.println("New activities asked by " + id + ": " + in.optString("activities"));
                return reply("success", "");
            case "user/upload-file": {
                String field = in.optString("file_type");
                if (me == null || !files.containsKey("file") || !field.matches("profile_pic|image[1-4]"))
                    return reply("error", "file");
                me.put(field, store(id, field, in.optString("file"), files.get("file")));
                return reply("success", "").put("file_type", field).put("path", me.getString(field));
            }
            case "user/upload-profile-video":
                if (me == null || !files.containsKey("profileVideoThumbnail")) return reply("error", "file");
                if (files.containsKey("profileVideo"))
                    me.put("profile_video", store(id, "profile_video", in.optString("profileVideo"), files.get("profileVideo")));
                me.put("profile_thumbnail", store(id, "profile_thumbnail", in.optString("profileVideoThumbnail"),
                        files.get("profileVideoThumbnail")));
                return reply("success", "").put("profile_video", me.getString("profile_video"))
                        .put("profile_thumbnail", me.getString("profile_thumbnail"));
            case "user/block-user": {
                JSONObject other = users.get(in.optString("block_user_fb_id"));
                if (me == null || other == null) return noUser();
                blocks.add(id + ">" + other.getString("user_fb_id"));
                matches.remove(pair(id, other.getString("user_fb_id")));
                return reply("success", "");
            }
            case "report/report-user": {
                JSONObject other = users.get(in.optString("report_user_fb_id"));
                if (me == null || other == null) return noUser();
                reports.add(new JSONObject(in.toString()).put("created_on", now()));
                matches.remove(pair(id, other.getString("user_fb_id")));
                // No mail is sent to reporting_to. The report is only printed and kept in reports.
                System.out.println("Mail to " + in.optString("reporting_to") + ": " + id + " reports "
                        + other.getString("user_fb_id") + ": " + in.optString("reason"));
                return reply("success", "");
            }
            case "quiz/save-user-quiz": {
                JSONObject answers = in.optJSONObject("quiz_answers");
                if (me == null || answers == null) return noUser();
                me.put("quiz_answers", answers).put("brain", brain(answers));
                return reply("success", "");
            }
            case "quiz/fetch-user-quiz":
                return me == null ? noUser() : reply("success", "").put("quiz_answers", me.has("quiz_answers") ? me.get("quiz_answers") : new JSONObject());
            case "match/fetch-matched-profiles":
            case "testmatch/fetch-matched-profiles-test": {
                if (me == null) return noUser();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : users.values()) if (fits(me, u)) found.add(seenBy(me, u));
                if (found.isEmpty()) return reply("error", "No matches found");
                found.sort((a, b) -> b.optInt("compability") - a.optInt("compability"));
                return reply("success", "").put("matchedProfiles", new JSONArray(found));
            }
            case "dislike/dislike-user": {
                JSONObject other = users.get(in.optString("dislike_user_fb_id"));
                if (me == null || other == null) return noUser();
                dislikes.add(id + ">" + other.getString("user_fb_id"));
                return reply("success", "");
            }
            case "friend/send-friend-request": {
                JSONObject other = users.get(in.optString("receiving_user_fb_id"));
                if (me == null || other == null || other == me || blocked(me, other)) return noUser();
                String to = other.getString("user_fb_id");
                likes.add(id + ">" + to);
                if (!likes.contains(to + ">" + id) || matches.containsKey(pair(id, to))) return reply("success", "");
                matches.put(pair(id, to), new JSONObject().put("user1_fb_id", to).put("user2_fb_id", id)
                        .put("state", "temporary").put("match_created_on", now()));
                push(other, me, "new_match", "You have a new match with " + me.optString("user_name"), "1");
                return reply("success", "match").put("requiredData", new JSONObject().put("request_to", new JSONObject()
                        .put("profile_pic", other.optString("profile_pic")).put("user_fb_id", to)
                        .put("user_name", other.optString("user_name"))));
            }
            case "friend/fetch-friends-list": {
                if (me == null) return noUser();
                JSONArray list = new JSONArray();
                for (JSONObject m : matches.values()) {
                    String a = m.getString("user1_fb_id"), b = m.getString("user2_fb_id");
                    if (!m.getString("state").equals("temporary") || !(a.equals(id) || b.equals(id))) continue;
                    JSONObject other = users.get(a.equals(id) ? b : a);
                    list.put(new JSONObject().put("user_name", other.optString("user_name"))
                            .put("user_fb_id", other.getString("user_fb_id")).put("profile_pic", other.optString("profile_pic"))
                            .put("match_created_on", m.getString("match_created_on")));
                }
                return reply("success", "").put("friendList", list);
            }
            case "friend/move-users-to-permanent-list": {
                JSONObject m = matches.get(pair(in.optString("user1_fb_id"), in.optString("user2_fb_id")));
                if (m == null) return reply("error", "no match");
                m.put("state", "permanent");
                return reply("success", "");
            }
            case "friend/accept-decline-friend-request": {
                String other = in.optString("request_sending_user_fb_id");
                if (!in.optString("action").equals("decline")) return reply("error", "action");
                boolean removed = matches.remove(pair(id, other)) != null;
                removed |= likes.remove(id + ">" + other);
                removed |= likes.remove(other + ">" + id);
                declines.add(pair(id, other));
                return reply(removed ? "success" : "error", removed ? "" : "nothing to decline");
            }
            case "chat/new-message-received": {
                JSONObject from = users.get(in.optString("sender_fb_id")), to = users.get(in.optString("receiver_fb_id"));
                if (from == null || to == null || blocked(from, to)) return noUser();
                push(to, from, "chat", in.optString("message"), in.optString("badge_count"));
                return reply("success", "");
            }
            default:
                return reply("error", "unknown action " + action);
        }
    }

    private static JSONObject reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static JSONObject noUser() throws Exception {
        return reply("error", "No Associated Facebook ID Found!");
    }

    private JSONObject newUser(String id) throws Exception {
        JSONObject u = new JSONObject();
        for (String k : PROFILE) u.put(k, "");
        users.put(id, u.put("user_fb_id", id));
        return u;
    }

    /** The loginPhone / registernewuser / login answer: a custom token and userDetails. */
    private JSONObject signedIn(JSONObject u, String message) throws Exception {
        return reply("success", message).put("token", token(u.getString("user_fb_id")))
                .put("userDetails", profile(u).put("password", ""));
    }

    private static JSONObject profile(JSONObject u) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : PROFILE) out.put(k, u.opt(k));
        return out;
    }

    /** Another user's profile as the viewer sees it. */
    private static JSONObject seenBy(JSONObject viewer, JSONObject u) throws Exception {
        JSONObject a = viewer.optJSONObject("quiz_answers"), b = u.optJSONObject("quiz_answers");
        int same = 0, common = 0;
        if (a != null && b != null) for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!b.has(k)) continue;
            common++;
            if (a.optString(k).equals(b.optString(k))) same++;
        }
        return profile(u).put("email", "").put("compability", common == 0 ? 0 : Math.round(100f * same / common));
    }

    /** A label from the quiz: which half of the items got more picks. */
    private static String brain(JSONObject answers) {
        int n = answers.length(), first = 0, second = 0;
        for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!answers.optString(k).equals("1")) continue;
            if (Integer.parseInt(k) <= (n + 1) / 2) first++;
            else second++;
        }
        return first > second ? "left" : second > first ? "right" : "balanced";
    }

    /** Whether u belongs on me's deck: preferences both ways, and no earlier swipe, match or block. */
    private boolean fits(JSONObject me, JSONObject u) {
        String a = me.optString("user_fb_id"), b = u.optString("user_fb_id");
        // Only profiles their owners have saved are dealt.
        if (a.equals(b) || !u.optBoolean("saved") || blocked(me, u) || likes.contains(a + ">" + b) || dislikes.contains(a + ">" + b)
                || matches.containsKey(pair(a, b)) || declines.contains(pair(a, b))) return false;
        for (JSONObject r : reports)
            if (r.optString("user_fb_id").equals(a) && r.optString("report_user_fb_id").equals(b)) return false;
        if (!wants(me, u) || !wants(u, me)) return false;
        double[] ages = range(me.optString("age_range"), false), heights = range(me.optString("height_range"), true);
        int age = age(u.optString("dob"));
        if (ages != null && age >= 0 && (age < ages[0] || age > ages[1])) return false;
        double height = inches(u.optString("height"));
        if (heights != null && height >= 0 && (height < heights[0] || height > heights[1])) return false;
        double radius = me.optDouble("location_radius"), miles = miles(me, u);
        return Double.isNaN(radius) || Double.isNaN(miles) || miles <= radius;
    }

    /** looking_for "Man" wants gender M, "Woman" wants F; no choice (or no gender known) passes. */
    private static boolean wants(JSONObject who, JSONObject u) {
        String looking = who.optString("looking_for");
        if (looking.isEmpty() || u.optString("gender").isEmpty()) return true;
        return u.optString("gender").equalsIgnoreCase(looking.equalsIgnoreCase("Man") ? "M" : "F");
    }

    /** "min,max" as numbers (heights from feet.inches into inches), or null when unset. */
    private static double[] range(String value, boolean height) {
        String[] parts = value.split(",");
        if (parts.length != 2) return null;
        try {
            return height ? new double[]{inches(parts[0]), inches(parts[1])}
                    : new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "5.10" is 5 feet 10 inches; -1 when unset. */
    private static double inches(String height) {
        Matcher m = Pattern.compile("\\s*(\\d+)(?:\\.(\\d+))?\\s*").matcher(height);
        return m.matches() ? Integer.parseInt(m.group(1)) * 12 + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2))) : -1;
    }

    /** Age in years from the app's "yyyy-M-d" dob; -1 when unset. */
    private static int age(String dob) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(dob.trim());
        if (!m.matches()) return -1;
        LocalDate born = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return Period.between(born, LocalDate.now()).getYears();
    }

    /** Great-circle distance in miles between the stored locations; NaN when one is unknown. */
    private static double miles(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.optDouble("latitude")), la2 = Math.toRadians(b.optDouble("latitude"));
        double dLng = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private boolean blocked(JSONObject a, JSONObject b) {
        String x = a.optString("user_fb_id"), y = b.optString("user_fb_id");
        return blocks.contains(x + ">" + y) || blocks.contains(y + ">" + x);
    }

    /** Prints the push the real backend would send, unless the receiver is logged out or muted. */
    private static void push(JSONObject to, JSONObject from, String type, String message, String badge) throws Exception {
        if (to.optString("device_id").isEmpty() || to.optString("notification").equals("0")) return;
        System.out.println("Push to " + to.optString("device_id") + ": " + new JSONObject().put("type", type)
                .put("message", message).put("badge", badge).put("user_fb_id", from.optString("user_fb_id"))
                .put("user_name", from.optString("user_name")).put("profile_pic", from.optString("profile_pic")));
    }

    private void delete(String id) throws IOException {
        JSONObject u = users.remove(id);
        if (u == null) return;
        for (Set<String> pairs : Arrays.asList(likes, dislikes, blocks, declines))
            pairs.removeIf(p -> p.startsWith(id + ">") || p.endsWith(">" + id));
        matches.values().removeIf(m -> m.optString("user1_fb_id").equals(id) || m.optString("user2_fb_id").equals(id));
        reports.removeIf(r -> r.optString("user_fb_id").equals(id) || r.optString("report_user_fb_id").equals(id));
        codes.remove(u.optString("phone_number"));
        codes.remove(address(u.optString("email")));
        File[] stored = media.resolve("u").resolve(id).toFile().listFiles();
        for (File f : stored == null ? new File[0] : stored) Files.delete(f.toPath());
    }

    /** Keeps an upload under a new name; the answer is its path relative to the media base. */
    private String store(String id, String field, String fileName, byte[] data) throws IOException {
        Matcher ext = Pattern.compile(".*(\\.[A-Za-z0-9]{1,5})").matcher(fileName);
        String name = "u/" + id + "/" + field + "_" + nextFile++ + (ext.matches() ? ext.group(1).toLowerCase() : "");
        Files.createDirectories(media.resolve(name).getParent());
        Files.write(media.resolve(name), data);
        return name;
    }

    /**
     * Nothing is delivered from here, neither by SMS nor by mail. The code is only printed to
     * standard output and kept in codes for checking and in sent for lastCode, so a test or a
     * person reads it from there.
     */
    private JSONObject sendCode(String to, String how) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        sent.put(to, code);
        System.out.println(how + to + ": " + code);
        return reply("success", "");
    }

    /** Checks a code and uses it up when it is right. */
    private boolean useCode(String to, String code) {
        if (code.isEmpty() || !code.equals(codes.get(to))) return false;
        codes.remove(to);
        return true;
    }

    private JSONObject byPhone(String number) {
        String phone = phone(number);
        for (JSONObject u : users.values()) if (phone.length() > 1 && phone.equals(u.optString("phone_number"))) return u;
        return null;
    }

    /** "+1 415-555-0132" is kept as "+14155550132". */
    private static String phone(String number) {
        return number.replaceAll("[^+0-9]", "");
    }

    private static String address(String phoneOrEmail) {
        return phoneOrEmail.contains("@") ? phoneOrEmail.trim().toLowerCase() : phone(phoneOrEmail);
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + ">" + b : b + ">" + a;
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String hash(String password) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8))));
    }

    /** The custom token that the FirebaseAuth stand-in accepts: uid + "." + hex HmacSHA256(secret, uid). */
    private static String token(String uid) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(System.getProperty("firebase.auth.secret", "local-firebase-auth-secret")
                .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return uid + "." + String.format("%064x", new BigInteger(1, mac.doFinal(uid.getBytes(StandardCharsets.UTF_8))));
    }
}
