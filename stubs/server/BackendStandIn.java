/*
 * Stands in for the app's backend, the account and sign-in service that also commands the children's
 * devices: it answers the <Method>.py?data=<JSON> calls of comm/requests (and the UploadChildImage.py form)
 * on localhost, from state held in memory, seeded from a JSON file and changed by the app's writes.
 * The licence status it answers is never ACTIVE.
 *
 * Seed (every part optional; times in seconds, a negative time means that many seconds before start):
 * {"accounts":[{"accountId","account" (login),"password" (plain text, kept as Base64(SHA-1)),"psDeviceId",
 *               "signCode" (present while unverified),"places":[{"lat","lon","radius","name","addr"}]}],
 *  "profiles":[{"id","accountId","name" (none: a device waiting for its profile),"gender","birthday" | "shared":true,
 *               "minimalAge","type", "psDeviceId","installStatus","isDefault","mascotColor","batteryUsage","lastSeen",
 *               "description","dailyLimit",
 *               "items":[{"id","kind":"app"|"site","name","image","title","desc","category":[],"reason":[],
 *                         "action","average","usage":[[time,seconds]…]}],
 *               "violations":[ViolationResponseEntity fields, "time", "socialUserId"],
 *               "socialUsers":[{"id","name","image","status"}],
 *               "contacts":[{"id","socialUserId","name","image","age","hideAge","reason":[],
 *                            "kind":"predator"|"popular"|"friend","time","approved"}],
 *               "locations":[{"lat","lon","accuracy","time","addr"}]}],
 *  "suggestions":[{"lat","lon","name","addr"}],
 *  "notifications":[{"notificationId","serial","action","profileId","link"}],
 *  "presets":[{"minAge","maxAge","gender" (optional),"title","footer","policyItems":[{"id","title","description","footer"}]}]}
 * The server adds "outbox" (mails sent) and "devices" (deviceId -> childPushMode, registration key).
 */
package server;

import static com.ixrania.surfie.comm.enums.ErrorCodes.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MobileWebAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in: {@link #start} it on the port of {@code request_url_prefix_production}, {@link #stop} it after.
 * The JDK's com.sun.net.httpserver refuses (400) the app's request lines, whose query holds raw JSON, so this reads
 * HTTP/1.1 from a plain socket.
 */
public final class BackendStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Category ids that isSocial looks for; the social tab's used time counts only items carrying
     * one of them.
     */
    private static final int SOCIAL_NETWORKING = 29, CORE_SOCIAL_NETWORK = 32;
    /**
     * Action values: BLOCK marks an item as blocked in used(), APPROVE (3) approves a contact in
     * setSocialUserSettings, and SHOW (0) and HIDE (1) become a social user's status there.
     */
    private static final int BLOCK = MobileWebAction.BLOCK.getKey(), APPROVE = 3, SHOW = 0, HIDE = 1;

    /**
     * The whole seed tree, changed in place by the writing calls and read by the others; after the
     * constructor it is touched only under the instance lock (call, state and notify are
     * synchronized, and serve locks around its own reads).
     */
    private final JsonObject mState;
    /**
     * Uploaded pictures keyed by profile id, as decoded bytes; it starts empty, so only pictures
     * uploaded while running are served at /img/<id> or get a link from picUrl.
     */
    private final Map<String, byte[]> mPictures = new HashMap<>();
    /**
     * Start time in seconds; a negative seed time is an offset from it (see time, usage and
     * mostUsedAt), so -3600 means one hour before start.
     */
    private final long mStart = System.currentTimeMillis() / 1000;
    private final Random mRandom = new Random();
    private final ServerSocket mSocket;
    private final Thread mAcceptThread;
    /**
     * Highest id seen among accounts and profiles together; signUp and newProfile both take
     * ++mLastId, so the two share one series and never reuse a seeded id. Example: account 7 and
     * profiles 12 and 15 in the seed make the next new id 16.
     */
    private long mLastId;

    /** A logical error: answered with HTTP 200 and this code in {@code status}. */
    private static final class Refusal extends RuntimeException {
        final ErrorCodes mCode;

        Refusal(ErrorCodes code) {
            // No cause, and suppression and stack trace disabled: a Refusal only carries a code up
            // to call(), so it is cheap to throw.
            super(code.name(), null, false, false);
            mCode = code;
        }
    }

    private BackendStandIn(int port, InputStream seed) throws IOException {
        // The seed is read fully here; the file overload closes its stream only after this
        // constructor returns.
        mState = JsonParser.parseReader(new InputStreamReader(seed, UTF8)).getAsJsonObject();
        for (JsonObject a : objs(mState, "accounts")) {
            mLastId = Math.max(mLastId, num(a, "accountId", 0));
            // The plain password is taken out and kept only as Base64(SHA-1), the form signIn
            // compares against, so state() never shows it.
            JsonElement pw = a.remove("password");
            if (pw != null) a.addProperty("passwordHash", sha1b64(pw.getAsString()));
        }
        for (JsonObject p : objs(mState, "profiles")) mLastId = Math.max(mLastId, num(p, "id", 0));
        // device() reads "devices" with getAsJsonObject and does not create it, so it has to exist
        // before any request.
        if (!mState.has("devices")) mState.add("devices", new JsonObject());
        // Bound to the loopback address only, with a backlog of 50; serve takes the port for its
        // default host from this socket.
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // The thread starts last, after the state is complete, so no request sees half-built
        // state; being a daemon it does not keep the JVM alive if stop is never called.
        mAcceptThread = new Thread(this::accept, "BackendStandIn");
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
    }

    /** Starts the stand-in on localhost:{@code port} with the state read from the seed JSON. */
    public static BackendStandIn start(int port, InputStream seed) throws IOException {
        return new BackendStandIn(port, seed);
    }

    /** Starts the stand-in on localhost:{@code port} with the state read from the seed JSON file. */
    public static BackendStandIn start(int port, File seed) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return new BackendStandIn(port, in);
        }
    }

    /** Stops listening; the port is free again on return (the socket closes when the waiting accept ends). */
    public void stop() {
        // Closing the socket makes the waiting accept throw; the loop then sees isClosed and ends,
        // and join waits for that. Connections already being served run on their own threads and
        // are not waited for.
        try {
            mSocket.close();
            mAcceptThread.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** A copy of the whole state (seed format, plus "outbox" and "devices"), for a test to read. */
    public synchronized JsonObject state() {
        // A deep copy, so a test can neither change the live state nor read it while a request is
        // changing it.
        return mState.deepCopy();
    }

    /**
     * Creates a notification as a child's device would and returns the push message the GCM service delivers
     * for it ({@code N#<notificationId>#<serial>}).
     */
    public synchronized String notify(int profileId, int notificationId, int action, String link) {
        // The serial is one above the highest serial of all notifications, whatever their id.
        // Example: stored serials 3 and 5 give 6 and the message N#<id>#6; getNotificationData
        // must then be asked for both that id and that serial.
        long serial = 0;
        for (JsonObject n : objs(mState, "notifications")) serial = Math.max(serial, num(n, "serial", 0));
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", notificationId);
        n.addProperty("serial", ++serial);
        n.addProperty("action", action);
        n.addProperty("profileId", profileId);
        n.addProperty("link", link);
        arr(mState, "notifications").add(n);
        return "N#" + notificationId + "#" + serial;
    }

    // ---- HTTP ----

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                final Socket s = mSocket.accept();
                // One daemon thread per connection; each answers one request and closes, as the
                // reply's Connection: close header says.
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket socket) {
        // The socket is closed on every path, and any IO or runtime failure is swallowed, so the
        // client then sees the connection close without a reply.
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            // Links in replies use the Host header when there is one, so they point back at the
            // address the client used.
            String line = readLine(in), host = "localhost:" + mSocket.getLocalPort(), h;
            int length = 0;
            // Headers run to the first empty line; readLine throws if the stream ends first.
            while (!(h = readLine(in)).isEmpty()) {
                // Math.max keeps a header line without a colon from throwing: its name is then
                // empty and matches nothing.
                String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(h.substring(name.length() + 1).trim());
                if (name.equalsIgnoreCase("Host")) host = h.substring(name.length() + 1).trim();
            }
            byte[] body = new byte[length];
            // Reads until Content-Length bytes arrived or the stream ends; without that header the
            // body is empty.
            for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r) ;
            // The target runs from the first to the last space: raw values may hold spaces.
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String path = target.split("\\?")[0];
            String[] segments = path.split("/");
            // The last path segment names the method, the picture or the profile. Example:
            // /SignIn.py gives "SignIn.py", and call gets "SignIn".
            String last = segments[segments.length - 1];
            if (path.startsWith("/img/")) {
                byte[] picture;
                synchronized (this) {
                    picture = mPictures.get(last);
                }
                // A first byte of 0x89 is the start of the PNG signature; anything else is
                // labelled JPEG. An unknown id gives 404 with an empty body.
                reply(s, picture == null ? 404 : 200, picture != null && picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg",
                        picture == null ? new byte[0] : picture);
            } else if (path.startsWith("/violations/")) {
                JsonElement list;
                synchronized (this) {
                    // Looks the profile up among all accounts; the query's type is not read, so
                    // every violation of the profile is returned. arr also stores an empty list
                    // when the profile had none; an unknown id leaves find with null and the
                    // failure ends in serve's catch.
                    list = arr(find(objs(mState, "profiles"), "id", last), "violations").deepCopy();
                }
                reply(s, 200, "application/json; charset=utf-8", list.toString().getBytes(UTF8));
            } else {
                // A POST passes no target, so call reads the form body; a GET passes the target so
                // call reads data=. The ".py" ending is cut off to get the method name.
                JsonObject result = call(last.replace(".py", ""), line.startsWith("POST") ? null : target, body, host);
                reply(s, 200, "application/json; charset=utf-8", result.toString().getBytes(UTF8));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Reads a byte at a time up to LF and drops every CR, so lines ending in CRLF or in bare
        // LF both work.
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), UTF8);
    }

    private static void reply(Socket s, int code, String type, byte[] body) throws IOException {
        OutputStream out = s.getOutputStream();
        // Only 200 and 404 are ever passed in, so the reason phrase is chosen between those two.
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n")
                .getBytes(UTF8));
        out.write(body);
        out.flush();
    }

    /** The data JSON after "data=", with only the escapes a client may add around it undone. */
    private static JsonObject data(String target) {
        // Everything after the first "data=" is taken as the JSON, including any later
        // &-parameters. Only these seven escapes are undone here; other %xx sequences stay inside
        // the values for text and num to decode. Example: %7B%22a%22:1%7D becomes {"a":1}.
        int at = target.indexOf("data=");
        if (at < 0) throw new Refusal(MISSING_PARAMETERS);
        String raw = target.substring(at + 5);
        String[][] escapes = {{"%22", "\""}, {"%7B", "{"}, {"%7D", "}"}, {"%5B", "["}, {"%5D", "]"}, {"%5C", "\\"}, {"%20", " "}};
        for (String[] e : escapes) raw = raw.replace(e[0], e[1]);
        try {
            return JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
    }

    /**
     * Each key and value is URL-decoded; a pair without '=' or with an empty key is skipped, and
     * every value stays a string.
     */
    private static JsonObject form(byte[] body) {
        JsonObject d = new JsonObject();
        for (String pair : new String(body, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) d.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return d;
    }

    // ---- calls ----

    private synchronized JsonObject call(String method, String target, byte[] body, String host) {
        JsonObject r = new JsonObject();
        ErrorCodes code = OK;
        try {
            JsonObject d = target == null ? form(body) : data(target);
            switch (method) {
                case "ValidateAccount": validateAccount(d, r); break;
                case "SignIn": signIn(d, r); break;
                case "ValidateAccountPasscode": validateAccountPasscode(d); break;
                case "SignUp": signUp(d); break;
                case "ValidateSignCode": validateSignCode(d, r); break;
                case "ResendAccountSignCode": resendAccountSignCode(d); break;
                case "SetAccountSettings": setAccountSettings(d); break;
                case "GetChildrenList": getChildrenList(d, r, host); break;
                // childData gets the profile itself, so GetChildUpdatedData answers with the same
                // fields as one GetChildrenList entry.
                case "GetChildUpdatedData": r.add("childData", childData(profile(d), host)); break;
                case "GetPolicyDesc": getPolicyDesc(d, r); break;
                case "AddChild": addChild(d, r); break;
                case "AddSharedDevice": addSharedDevice(d, r); break;
                case "UpdateChild": updateChild(d); break;
                case "UploadChildImage": uploadChildImage(d, r, host); break;
                case "SendEmail": sendEmail(d); break;
                // The trailing numbers are passed through unchanged as the reply's order list;
                // violation types 1 and 3 are read inside overview.
                case "GetChildOverviewActivity": r.add("childOverviewActivity", overview(d, host, 1, 12, 33, 10, 20)); break;
                // The number after the kind is the violation type listed: 2 for the mobile tab, 1
                // for the web tab.
                case "GetChildMobileActivity": r.add("childMobileActivity", activity(d, "app", 2, host, 1, 2, 20, 21, 22)); break;
                case "GetChildWebActivity": r.add("childWebActivity", activity(d, "site", 1, host, 1, 2, 10, 11, 12)); break;
                case "GetChildTimeActivity": r.add("childTimeActivity", overview(d, host, 1, 20, 10)); break;
                case "GetChildSocialActivity": r.add("childSocialActivity", social(d, host)); break;
                case "SetSocialUserSettings": setSocialUserSettings(d); break;
                case "SetAppSettings": setAppSettings(d); break;
                case "GetChildLocations": getChildLocations(d, r); break;
                case "SetLocationName": setLocationName(d); break;
                case "SuggestLocationNames": suggestLocationNames(d, r); break;
                case "GetNotificationData": getNotificationData(d, r); break;
                // device() makes the device entry on first use, so these three calls never refuse
                // for an unknown device id.
                case "TurnOnChildPushMode": device(d).addProperty("childPushMode", true); break;
                case "TurnOffChildPushMode": device(d).addProperty("childPushMode", false); break;
                case "SetDeviceRegistrationKey": device(d).addProperty("registrationKey", text(d, "registrationKey")); break;
                default: throw new Refusal(GENERAL_ERROR);
            }
        } catch (Refusal e) {
            code = e.mCode;
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", code.key());
        r.add("status", status);
        return r;
    }

    private void validateAccount(JsonObject d, JsonObject r) {
        // The login is taken raw here, but URL-decoded in signIn; both match case-insensitively.
        JsonObject a = byLogin(req(d, "account"));
        if (a == null) throw new Refusal(INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST);
        JsonObject data = new JsonObject();
        data.addProperty("accountId", str(a, "accountId"));
        // valid is 1 only when the account has a password hash, so a seeded account with no
        // password answers 0.
        data.addProperty("valid", a.has("passwordHash") ? 1 : 0);
        data.addProperty("licenseStatus", LicenseStatus.NO_ACTIVE.getKey());
        r.add("data", data);
    }

    private void signIn(JsonObject d, JsonObject r) {
        JsonObject a = byLogin(text(d, "account"));
        if (a == null) throw new Refusal(INVALID_ACCOUNT);
        // The app sends the Base64(SHA-1) itself, so the text must equal the stored hash. An
        // unverified account gets INACTIVE_ACCOUNT only after a correct password.
        if (!text(d, "password").equals(str(a, "passwordHash"))) throw new Refusal(INVALID_PASSWORD);
        if (a.has("signCode")) throw new Refusal(INACTIVE_ACCOUNT);
        JsonObject data = new JsonObject();
        data.addProperty("accountId", str(a, "accountId"));
        data.addProperty("licenseStatus", LicenseStatus.NO_ACTIVE.getKey());
        // 0 when the account has no psDeviceId.
        data.addProperty("psDeviceId", num(a, "psDeviceId", 0));
        r.add("data", data);
    }

    private void validateAccountPasscode(JsonObject d) {
        JsonObject a = account(d);
        // Unlike signIn, the passcode arrives as plain text and is hashed here.
        String passcode = text(d, "passcode"), hash = str(a, "passwordHash");
        // The client sends a space and a '+' alike: try both readings.
        if (!sha1b64(passcode).equals(hash) && !sha1b64(passcode.replace('+', ' ')).equals(hash)) {
            throw new Refusal(INVALID_PASSCODE);
        }
        if (a.has("signCode")) throw new Refusal(INACTIVE_ACCOUNT);
    }

    private void signUp(JsonObject d) {
        // Taken raw, so the stored login is exactly the text sent.
        String login = req(d, "account");
        if (byLogin(login) != null) throw new Refusal(EMAIL_OR_PHONE_ALREADY_EXIST);
        JsonObject a = new JsonObject();
        a.addProperty("accountId", String.valueOf(++mLastId));
        a.addProperty("account", login);
        a.addProperty("passwordHash", sha1b64(text(d, "password")));
        // Four digits, zero-padded: a draw of 42 gives "0042". The signCode key marks the account
        // as unverified until it is removed.
        a.addProperty("signCode", String.format("%04d", mRandom.nextInt(10000)));
        // The custom question is read from "customeQuestion" here and from "customQuestion" in
        // setAccountSettings; setQuestion stores both under "customQuestion".
        setQuestion(a, d, "customeQuestion");
        arr(mState, "accounts").add(a);
        mailSignCode(a);
    }

    private void validateSignCode(JsonObject d, JsonObject r) {
        JsonObject a = signUpAccount(d);
        // Both codes compared as strings after URL-decoding; the key's removal is what lets signIn
        // and validateAccountPasscode accept the account.
        if (!text(d, "code").equals(str(a, "signCode"))) throw new Refusal(INVALID_CODE);
        a.remove("signCode");
        JsonObject data = new JsonObject();
        data.addProperty("accountId", str(a, "accountId"));
        r.add("validateSignCodeData", data);
    }

    private void resendAccountSignCode(JsonObject d) {
        // Sends the same code again; no new one is drawn.
        mailSignCode(signUpAccount(d));
    }

    private void setAccountSettings(JsonObject d) {
        JsonObject a = account(d);
        // The value is stored as sent, neither decoded nor hashed; removing signCode makes the
        // account count as verified.
        a.addProperty("passwordHash", req(d, "password"));
        setQuestion(a, d, "customQuestion");
        a.remove("signCode");
    }

    private void getChildrenList(JsonObject d, JsonObject r, String host) {
        String accountId = str(account(d), "accountId");
        JsonArray children = new JsonArray();
        for (JsonObject p : objs(mState, "profiles")) {
            if (accountId.equals(str(p, "accountId"))) children.add(childData(p, host));
        }
        // "chils" is the key the reply uses.
        r.add("chils", children);
    }

    private void getPolicyDesc(JsonObject d, JsonObject r) {
        // A missing gender gives -1, which only matches a preset without a gender, unless a
        // preset's own gender is -1.
        long age = num(d, "age", 0), gender = num(d, "gender", -1);
        for (JsonObject preset : objs(mState, "presets")) {
            // The first match in seed order wins; a preset without minAge or maxAge spans 0 to 99.
            // Example: age 9, gender 1, presets [{0..7}, {8..12, gender 1}] give the second; no
            // match refuses with GENERAL_ERROR.
            if (age >= num(preset, "minAge", 0) && age <= num(preset, "maxAge", 99)
                    && (!preset.has("gender") || num(preset, "gender", 0) == gender)) {
                r.add("policySummary", preset.deepCopy());
                return;
            }
        }
        throw new Refusal(GENERAL_ERROR);
    }

    private void addChild(JsonObject d, JsonObject r) {
        JsonObject a = account(d);
        long psDeviceId = num(d, "psDeviceId", 0);
        JsonObject p = null;
        for (JsonObject q : profilesOf(a)) {
            // A device waiting for its profile (same non-zero psDeviceId and no name) is filled
            // in, not duplicated; the loop does not stop at the first match, so the last match in
            // seed order is used.
            if (psDeviceId != 0 && num(q, "psDeviceId", 0) == psDeviceId && !q.has("name")) p = q;
        }
        // The name check comes before newProfile, so a clash refuses without creating a profile.
        String name = unique(a, p, text(d, "name"));
        if (p == null) p = newProfile(a);
        p.addProperty("name", name);
        p.addProperty("gender", num(d, "gender", -1));
        p.addProperty("birthday", num(d, "birthday", 0));
        r.addProperty("profileId", str(p, "id"));
    }

    private void addSharedDevice(JsonObject d, JsonObject r) {
        JsonObject a = account(d);
        JsonObject p = find(profilesOf(a), "id", req(d, "profileId"));
        // An existing profile is reused only if it is shared; a personal profile's id makes a new
        // shared profile.
        if (p != null && !p.has("shared")) p = null;
        String name = unique(a, p, text(d, "name"));
        if (p == null) {
            boolean first = true;
            // isDefault is 1 only for the account's first shared profile.
            for (JsonObject q : profilesOf(a)) first &= !q.has("shared");
            p = newProfile(a);
            p.addProperty("shared", true);
            p.addProperty("gender", 0);
            p.addProperty("isDefault", first ? 1 : 0);
        }
        p.addProperty("name", name);
        // Copied as sent; an absent value is stored as JSON null.
        p.add("minimalAge", d.get("minimalAge"));
        p.add("type", d.get("type"));
        r.addProperty("profileId", str(p, "id"));
    }

    private void updateChild(JsonObject d) {
        JsonObject p = profile(d);
        // The profile itself is left out of the name check, so keeping the same name passes; a
        // gender or birthday that is not sent is reset to -1 or 0.
        p.addProperty("name", unique(account(d), p, text(d, "name")));
        p.addProperty("gender", num(d, "gender", -1));
        p.addProperty("birthday", num(d, "birthday", 0));
    }

    private void uploadChildImage(JsonObject d, JsonObject r, String host) {
        JsonObject p = profile(d);
        try {
            // The MIME decoder skips characters outside the Base64 alphabet; a new upload replaces
            // the old picture.
            mPictures.put(str(p, "id"), Base64.getMimeDecoder().decode(req(d, "fileData")));
        } catch (IllegalArgumentException e) {
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
        // picUrl puts picDate into ?t=, so each upload gets a new URL.
        p.addProperty("picDate", now());
        r.addProperty("imageLink", picUrl(p, host));
    }

    private void sendEmail(JsonObject d) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", text(d, "email"));
        mail.add("emailType", d.get("emailType"));
        mail.addProperty("language", text(d, "language"));
        if (d.has("accountId")) mail.addProperty("account", text(d, "accountId"));
        // Recorded and printed only; emailType is copied as sent.
        send(mail);
    }

    /** The summary and time tabs. */
    private JsonObject overview(JsonObject d, String host, int... order) {
        JsonObject p = profile(d), o = new JsonObject();
        // The window is hoursBack (24 by default) back from now, and each list is cut to limit (5
        // by default).
        long since = since(d), limit = num(d, "limit", 5);
        // -1 when lastSeen is absent; a negative seed value is resolved against the start time.
        o.addProperty("lastSeen", p.has("lastSeen") ? time(p, "lastSeen") : -1);
        o.addProperty("batteryUsage", num(p, "batteryUsage", -1));
        o.add("time", usedTime(p, null, false, since));
        o.add("order", ints(order));
        o.add("violations", violations(p, 1, since, limit, host, "-1"));
        o.add("socialViolations", violations(p, 3, since, limit, host, "-1"));
        o.add("usedApp", used(p, "app", since, limit, false));
        o.add("usedSites", used(p, "site", since, limit, false));
        return o;
    }

    /** The mobile and web tabs. */
    private JsonObject activity(JsonObject d, String kind, int type, String host, int... order) {
        JsonObject p = profile(d), o = new JsonObject();
        long since = since(d), limit = num(d, "limit", 5);
        o.add("order", ints(order));
        o.add("time", usedTime(p, kind, false, since));
        o.add("allowed", used(p, kind, since, limit, false));
        o.add("blocked", used(p, kind, since, limit, true));
        o.add("violations", violations(p, type, since, limit, host, "-1"));
        // The comparison groups this kind's items by their first category, in the order first met,
        // adding up usage in the window and average. Example: two items of category 5 with usage
        // 60 and 40 and averages 30 and 10 give {category 5, usage 100, average 40}; items with no
        // category are left out.
        Map<Long, JsonObject> byCategory = new HashMap<>();
        JsonArray comparison = new JsonArray();
        for (JsonObject item : objs(p, "items")) {
            if (!of(item, kind) || arr(item, "category").size() == 0) continue;
            long category = arr(item, "category").get(0).getAsLong();
            JsonObject c = byCategory.get(category);
            if (c == null) {
                byCategory.put(category, c = new JsonObject());
                c.addProperty("category", category);
                comparison.add(c);
            }
            c.addProperty("usage", num(c, "usage", 0) + usage(item, since));
            c.addProperty("average", num(c, "average", 0) + num(item, "average", 0));
        }
        o.add("comparison", comparison);
        return o;
    }

    private JsonObject social(JsonObject d, String host) {
        JsonObject p = profile(d), o = new JsonObject();
        long since = since(d), limitFriend = num(d, "limitFriend", 5);
        String socialUserId = text(d, "socialUserId");
        JsonArray predator = new JsonArray(), newFriends = new JsonArray(), popular = new JsonArray();
        List<JsonObject> contacts = objs(p, "contacts");
        // Newest first, so the limit keeps each list's latest contacts.
        sort(contacts, "time");
        for (JsonObject c : contacts) {
            if (!ofUser(c, socialUserId)) continue;
            // An approved predator is no longer listed as a predator; like any other non-popular
            // contact, it then counts as a new friend only if its time is within the window.
            boolean isPredator = "predator".equals(str(c, "kind")) && !c.has("approved");
            JsonArray list = isPredator ? predator : "popular".equals(str(c, "kind")) ? popular
                    : time(c, "time") >= since ? newFriends : null;
            // Each of the three lists is cut to limitFriend on its own.
            if (list == null || list.size() >= limitFriend) continue;
            JsonObject contact = c.deepCopy();
            // kind and time are only used to choose and order the lists, so the copies sent out
            // lose them.
            contact.remove("kind");
            contact.remove("time");
            list.add(contact);
        }
        o.add("order", ints(1, 31, 30, 35, 32, 34));
        o.add("time", usedTime(p, null, true, since));
        o.add("predator", predator);
        o.add("newFriends", newFriends);
        o.add("popular", popular);
        o.add("violations", violations(p, 3, since, num(d, "limitViolation", 5), host, socialUserId));
        o.add("socialUsers", arr(p, "socialUsers").deepCopy());
        return o;
    }

    private void setSocialUserSettings(JsonObject d) {
        JsonObject p = profile(d);
        long action = num(d, "action", -1);
        if (action == APPROVE) {
            // The contact is found by its id, read from friendSocialUserId; an unknown id refuses
            // with GENERAL_ERROR through found.
            found(find(objs(p, "contacts"), "id", text(d, "friendSocialUserId"))).addProperty("approved", true);
        } else if (action == SHOW || action == HIDE) {
            found(find(objs(p, "socialUsers"), "id", text(d, "socialUserId"))).addProperty("status", action);
        } else {
            throw new Refusal(INVALID_ACTION);
        }
    }

    private void setAppSettings(JsonObject d) {
        JsonObject p = profile(d), setting = new JsonObject();
        setting.add("action", d.get("action"));
        setting.add("usageLimit", d.get("usageLimit"));
        setting.addProperty("time", now());
        // Appended to the profile's appSettings list (made by arr on first use); the items the
        // activity tabs read are not changed.
        arr(p, "appSettings").add(setting);
    }

    private void getChildLocations(JsonObject d, JsonObject r) {
        JsonObject childLocations = new JsonObject();
        JsonArray out = new JsonArray();
        childLocations.add("locations", out);
        // The empty result is put into the reply before the profile and account lookups, so a
        // refused request still carries an empty childLocations next to its status.
        r.add("childLocations", childLocations);
        JsonObject p = profile(d), a = account(d);
        long since = since(d), limit = num(d, "limit", 10);
        List<JsonObject> locations = objs(p, "locations");
        sort(locations, "time");
        for (JsonObject l : locations) {
            // Newest first, only times within the window, at most limit (10 by default).
            if (out.size() < limit && time(l, "time") >= since) out.add(location(a, l));
        }
    }

    private void setLocationName(JsonObject d) {
        JsonObject a = account(d), place = null;
        double lat = dbl(d, "lat"), lon = dbl(d, "lon");
        // A saved place within 1 m of the point is overwritten (the last such place if several),
        // so naming the same spot again renames it.
        for (JsonObject q : objs(a, "places")) if (meters(q, lat, lon) < 1) place = q;
        if (place == null) arr(a, "places").add(place = new JsonObject());
        place.addProperty("lat", lat);
        place.addProperty("lon", lon);
        place.addProperty("radius", num(d, "radius", 100));
        // Name and address arrive Base64 inside URL encoding and are kept as plain text; location
        // and suggestLocationNames encode them again.
        place.addProperty("name", unBase64(text(d, "name")));
        place.addProperty("addr", unBase64(text(d, "addr")));
    }

    /** Saved places and known spots within 500 m, nearest first. */
    private void suggestLocationNames(JsonObject d, JsonObject r) {
        final double lat = dbl(d, "lat"), lon = dbl(d, "lon");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject q : objs(account(d), "places")) if (meters(q, lat, lon) <= 500) near.add(q);
        for (JsonObject q : objs(mState, "suggestions")) if (meters(q, lat, lon) <= 500) near.add(q);
        // List.sort is stable, so at equal distance saved places stay ahead of seed suggestions.
        near.sort((x, y) -> Double.compare(meters(x, lat, lon), meters(y, lat, lon)));
        JsonArray out = new JsonArray();
        for (JsonObject q : near) {
            JsonObject s = new JsonObject();
            s.add("lat", q.get("lat"));
            s.add("lon", q.get("lon"));
            s.addProperty("name", base64(str(q, "name")));
            s.addProperty("addr", base64(str(q, "addr")));
            out.add(s);
        }
        r.add("locations", out);
    }

    private void getNotificationData(JsonObject d, JsonObject r) {
        // Defaults of -1 here and -2 below ensure a missing field on either side never matches.
        long id = num(d, "notificationId", -1), serial = num(d, "notificationSerial", -1);
        ErrorCodes missing = INVALID_NOTIFICATION_ID;
        for (JsonObject n : objs(mState, "notifications")) {
            if (num(n, "notificationId", -2) != id) continue;
            // Once an id matches, the refusal becomes INVALID_NOTIFICATION_SERIAL. Example: stored
            // (7, 2) and a request for (7, 3) give the serial error; a request for (8, 2) gives
            // the id error.
            missing = INVALID_NOTIFICATION_SERIAL;
            if (num(n, "serial", -2) != serial) continue;
            JsonObject out = new JsonObject(), data = new JsonObject();
            out.add("notificationId", n.get("notificationId"));
            out.add("action", n.get("action"));
            out.add("profileId", n.get("profileId"));
            data.add("profileId", n.get("profileId"));
            data.add("link", n.get("link"));
            out.add("data", data);
            r.add("notificationDataResponse", out);
            return;
        }
        throw new Refusal(missing);
    }

    // ---- state ----

    private JsonObject byLogin(String login) {
        for (JsonObject a : objs(mState, "accounts")) if (login.equalsIgnoreCase(str(a, "account"))) return a;
        return null;
    }

    private JsonObject account(JsonObject d) {
        // Ids are compared as strings, so a seeded id 5 is matched by "5" but not by "5.0".
        JsonObject a = find(objs(mState, "accounts"), "accountId", text(d, "accountId"));
        if (a == null) throw new Refusal(INVALID_ACCOUNT);
        return a;
    }

    /** The sign-up code calls name the account by its id or its login; the code must still be pending. */
    private JsonObject signUpAccount(JsonObject d) {
        // When both are given, accountId is used and the login is ignored.
        JsonObject a = d.has("accountId") ? account(d) : byLogin(text(d, "account"));
        if (a == null) throw new Refusal(INVALID_ACCOUNT);
        if (!a.has("signCode")) throw new Refusal(ACCOUNT_WAS_ALREADY_VERIFIED);
        return a;
    }

    private List<JsonObject> profilesOf(JsonObject a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objs(mState, "profiles")) if (str(a, "accountId").equals(str(p, "accountId"))) list.add(p);
        return list;
    }

    private JsonObject profile(JsonObject d) {
        // The profile must belong to the named account; another account's profile id gives
        // INVALID_PROFILE, and an unknown account gives INVALID_ACCOUNT first.
        JsonObject p = find(profilesOf(account(d)), "id", text(d, "profileId"));
        if (p == null) throw new Refusal(INVALID_PROFILE);
        return p;
    }

    private JsonObject newProfile(JsonObject a) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(++mLastId));
        p.add("accountId", a.get("accountId"));
        // installStatus 0 makes childData offer to send the install link until a seed or device
        // sets it higher.
        p.addProperty("installStatus", 0);
        arr(mState, "profiles").add(p);
        return p;
    }

    /** The name, if no other profile of the account has it. */
    private String unique(JsonObject a, JsonObject p, String name) {
        for (JsonObject q : profilesOf(a)) {
            // Case-insensitive: "Ann" clashes with "ann". p itself is skipped; with p null nothing
            // is skipped. Profiles without a name never clash.
            if (q != p && name.equalsIgnoreCase(str(q, "name"))) throw new Refusal(NAME_ALREADY_EXIST);
        }
        return name;
    }

    private JsonObject device(JsonObject d) {
        // Keyed by the raw deviceId; the accountId is updated on every call that sends one.
        JsonObject devices = mState.getAsJsonObject("devices"), device = devices.getAsJsonObject(req(d, "deviceId"));
        if (device == null) devices.add(req(d, "deviceId"), device = new JsonObject());
        if (d.has("accountId")) device.addProperty("accountId", text(d, "accountId"));
        return device;
    }

    private void setQuestion(JsonObject a, JsonObject d, String customKey) {
        // Only the keys present are copied, so a call without them keeps the earlier question and
        // answer.
        if (d.has("questionId")) a.add("questionId", d.get("questionId"));
        if (d.has("answer")) a.addProperty("answer", text(d, "answer"));
        if (d.has(customKey)) a.addProperty("customQuestion", text(d, customKey));
    }

    private void mailSignCode(JsonObject a) {
        JsonObject mail = new JsonObject();
        mail.add("to", a.get("account"));
        mail.add("signCode", a.get("signCode"));
        send(mail);
    }

    /** No mail leaves the machine: it goes to the outbox and to standard output. */
    private void send(JsonObject mail) {
        // arr creates the outbox on the first mail.
        arr(mState, "outbox").add(mail);
        System.out.println("BackendStandIn mail: " + mail);
    }

    // ---- reply parts ----

    private JsonObject childData(JsonObject p, String host) {
        JsonObject c = new JsonObject();
        for (String key : new String[] {"id", "name", "gender", "psDeviceId", "installStatus", "isDefault", "mascotColor"}) {
            if (p.has(key)) c.add(key, p.get(key));
        }
        // A profile counts as installed when installStatus is above 0.
        boolean shared = p.has("shared"), installed = num(p, "installStatus", 0) > 0;
        c.addProperty("age", shared ? num(p, "minimalAge", -1) : age(p));
        c.addProperty("batteryUsage", num(p, "batteryUsage", -1));
        c.addProperty("dashboardType", (shared ? DashboardType.SHARED : DashboardType.CHILD).getKey());
        // The first matching case wins: no name, then not installed (personal or shared), then a
        // personal profile missing birthday or gender, else the dashboard. addChild always sets
        // both fields, so OPEN_UPDATE only comes from seeded profiles; for example, a named
        // personal profile with installStatus 1 and no birthday gives OPEN_UPDATE.
        ChildAction action = !p.has("name") ? ChildAction.OPEN_CREATE
                : !shared && !installed ? ChildAction.SEND_CHILD_LINK_AND_OPEN_DASHBOARD
                : shared && !installed ? ChildAction.SEND_SHARED_LINK_AND_OPEN_DASHBOARD
                : !shared && !(p.has("birthday") && p.has("gender")) ? ChildAction.OPEN_UPDATE : ChildAction.OPEN_DASHBOARD;
        c.addProperty("childAction", action.key());
        c.addProperty("picUrl", picUrl(p, host));
        c.addProperty("picDate", num(p, "picDate", 0));
        List<JsonObject> locations = objs(p, "locations");
        sort(locations, "time");
        if (!locations.isEmpty()) {
            // Only the newest location is sent, named from the owning account's places.
            c.add("location", location(find(objs(mState, "accounts"), "accountId", str(p, "accountId")), locations.get(0)));
        }
        if (p.has("description")) {
            JsonObject activity = new JsonObject();
            activity.add("description", p.get("description"));
            c.add("activity", activity);
        }
        return c;
    }

    private String picUrl(JsonObject p, String host) {
        // Empty when nothing was uploaded for this profile.
        return mPictures.containsKey(str(p, "id")) ? "http://" + host + "/img/" + str(p, "id") + "?t=" + num(p, "picDate", 0) : "";
    }

    private long age(JsonObject p) {
        // A profile without a birthday is 0 years old.
        if (!p.has("birthday")) return 0;
        Calendar birth = Calendar.getInstance(), today = Calendar.getInstance();
        birth.setTimeInMillis(num(p, "birthday", 0) * 1000);
        int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // month*32+day orders dates within a year, since a day never exceeds 31. Example: born
        // month 5 day 15 (Calendar months count from 0), today month 5 day 14, ten calendar years
        // later: 174 < 175, so 10 - 1 = 9.
        boolean before = today.get(Calendar.MONTH) * 32 + today.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 32 + birth.get(Calendar.DAY_OF_MONTH);
        return before ? years - 1 : years;
    }

    /** A location with the name of the saved place it lies in; the texts in Base64. */
    private JsonObject location(JsonObject a, JsonObject l) {
        JsonObject o = new JsonObject();
        double lat = dbl(l, "lat"), lon = dbl(l, "lon"), nearest = Double.MAX_VALUE;
        String name = "";
        for (JsonObject place : objs(a, "places")) {
            double m = meters(place, lat, lon);
            // The nearest saved place whose radius (100 m by default) holds the point gives the
            // name; with none the name is empty, and a null account has no places.
            if (m <= num(place, "radius", 100) && m < nearest) {
                nearest = m;
                name = str(place, "name");
            }
        }
        o.addProperty("lat", lat);
        o.addProperty("lon", lon);
        o.add("accuracy", l.get("accuracy"));
        // Negative seed times are resolved against the start time, so the client always gets
        // seconds since the epoch.
        o.addProperty("date", time(l, "time"));
        o.addProperty("name", base64(name));
        o.addProperty("addr", base64(str(l, "addr")));
        return o;
    }

    private static boolean of(JsonObject item, String kind) {
        return kind == null || kind.equals(str(item, "kind"));
    }

    private static boolean isSocial(JsonObject item) {
        for (JsonElement c : arr(item, "category")) {
            if (c.getAsInt() == SOCIAL_NETWORKING || c.getAsInt() == CORE_SOCIAL_NETWORK) return true;
        }
        return false;
    }

    private static boolean ofUser(JsonObject o, String socialUserId) {
        // "-1" means every social user; an entry without a socialUserId matches any user.
        return "-1".equals(socialUserId) || !o.has("socialUserId") || socialUserId.equals(str(o, "socialUserId"));
    }

    private long usage(JsonObject item, long since) {
        long sum = 0;
        for (JsonElement u : arr(item, "usage")) {
            long t = u.getAsJsonArray().get(0).getAsLong();
            // Each entry is [time, seconds]; seconds count if the entry's time, resolved against
            // the start time when negative, is in the window. Example: [-7200, 600] counts while
            // the start is less than 22 hours ago under the default 24-hour window.
            if ((t < 0 ? mStart + t : t) >= since) sum += u.getAsJsonArray().get(1).getAsLong();
        }
        return sum;
    }

    private JsonObject usedTime(JsonObject p, String kind, boolean socialOnly, long since) {
        long used = 0;
        for (JsonObject item : objs(p, "items")) if (of(item, kind) && (!socialOnly || isSocial(item))) used += usage(item, since);
        JsonObject time = new JsonObject();
        time.addProperty("used", used);
        // Integer percent of dailyLimit, and -1 without one; Math.max keeps a limit of 0 from
        // dividing by zero. Example: used 1800 and limit 3600 give 50.
        time.addProperty("percent", p.has("dailyLimit") ? used * 100 / Math.max(1, num(p, "dailyLimit", 1)) : -1);
        return time;
    }

    /** Items used in the window, most used first (or the blocked ones), cut to the limit. */
    private JsonArray used(JsonObject p, String kind, long since, long limit, boolean blocked) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : objs(p, "items")) {
            JsonObject o = new JsonObject();
            long usage = usage(item, since);
            // The blocked list keeps blocked items even with no use in the window; the allowed
            // list takes only unblocked items used in it.
            if (!of(item, kind) || (num(item, "action", 0) == BLOCK) != blocked || (!blocked && usage == 0)) continue;
            for (String key : new String[] {"id", "name", "image", "category", "reason", "action", "average"}) {
                if (item.has(key)) o.add(key, item.get(key));
            }
            o.addProperty("title", base64(str(item, "title")));
            o.addProperty("desc", base64(str(item, "desc")));
            o.addProperty("usage", usage);
            o.addProperty("mostUsedAt", mostUsedAt(item));
            list.add(o);
        }
        // sort() goes through time(), but usage is never negative, so no start-time offset is
        // added.
        sort(list, "usage");
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (out.size() >= limit) break;
            // index numbers the items kept after the cut, from 0.
            o.addProperty("index", out.size());
            out.add(o);
        }
        return out;
    }

    /** PeriodOfDay of the longest use: 1 morning, 2 noon, 3 evening, 4 night (0 unknown). */
    private int mostUsedAt(JsonObject item) {
        long longest = 0, at = -1;
        for (JsonElement u : arr(item, "usage")) {
            long t = u.getAsJsonArray().get(0).getAsLong(), s = u.getAsJsonArray().get(1).getAsLong();
            // The first entry with the most seconds gives the time; 0 is returned when no entry
            // has positive seconds.
            if (s > longest) {
                longest = s;
                at = t < 0 ? mStart + t : t;
            }
        }
        if (at < 0) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at * 1000);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours in the default time zone: 14 gives 2, 23 and 3 give 4.
        return hour >= 5 && hour < 12 ? 1 : hour >= 12 && hour < 17 ? 2 : hour >= 17 && hour < 22 ? 3 : 4;
    }

    private JsonObject violations(JsonObject p, int type, long since, long limit, String host, String socialUserId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : objs(p, "violations")) {
            // Type, window and social user must all match; a copy is made so the state keeps its
            // own time value.
            if (num(v, "type", 0) == type && time(v, "time") >= since && ofUser(v, socialUserId)) {
                JsonObject o = v.deepCopy();
                o.addProperty("time", time(v, "time"));
                list.add(o);
            }
        }
        sort(list, "time");
        JsonArray array = new JsonArray();
        for (JsonObject o : list) if (array.size() < limit) array.add(o);
        JsonObject out = new JsonObject();
        out.add("violationsArray", array);
        // numOfViolation counts every match, but the array holds at most limit. Example: 7 matches
        // and limit 5 give 5 entries, numOfViolation 7 and displayLink 1.
        out.addProperty("numOfViolation", list.size());
        out.addProperty("link", "http://" + host + "/violations/" + str(p, "id") + "?type=" + type);
        out.addProperty("displayLink", list.size() > limit ? 1 : 0);
        return out;
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long time(JsonObject o, String key) {
        long t = num(o, key, 0);
        return t < 0 ? mStart + t : t;
    }

    private long since(JsonObject d) {
        // hoursBack 48 gives now - 172800.
        return now() - num(d, "hoursBack", 24) * 3600;
    }

    private static JsonArray arr(JsonObject o, String key) {
        // Also stores an empty array when the key is missing or not an array, so reads leave empty
        // lists in the state that state() then shows.
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        // A null object gives an empty list. The list is new but its elements are the live
        // objects, so sorting it keeps the state's order while edits to an element change the
        // state.
        if (o != null) for (JsonElement e : arr(o, key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        // Seeded numbers are compared by their text, so an id 12 matches "12".
        for (JsonObject o : list) if (value.equals(str(o, key))) return o;
        return null;
    }

    private static JsonObject found(JsonObject o) {
        if (o == null) throw new Refusal(GENERAL_ERROR);
        return o;
    }

    /** Newest or largest first. */
    private void sort(List<JsonObject> list, final String key) {
        // Descending through time(), so negative values are resolved against the start time before
        // comparing.
        list.sort((x, y) -> Long.compare(time(y, key), time(x, key)));
    }

    private static JsonArray ints(int... values) {
        JsonArray a = new JsonArray();
        for (int v : values) a.add(v);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A value as sent (class A: raw). */
    private static String req(JsonObject d, String key) {
        String s = str(d, key);
        // A missing key and a JSON null both give MISSING_PARAMETERS.
        if (s == null) throw new Refusal(MISSING_PARAMETERS);
        return s;
    }

    /** A URL-encoded value (URLEncoder, or setData's encoding with '+' and '/' escaped). */
    private static String text(JsonObject d, String key) {
        // URL-decoding turns '+' into a space, which is why validateAccountPasscode tries both
        // readings.
        return decode(req(d, key));
    }

    private static long num(JsonObject o, String key, long fallback) {
        String s = str(o, key);
        try {
            // Parsed as a double and cut toward zero: "12.9" gives 12 and "1e3" gives 1000;
            // anything else refuses with INVALID_INPUT_FORMAT.
            return s == null ? fallback : (long) Double.parseDouble(decode(s));
        } catch (NumberFormatException e) {
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
    }

    private static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(decode(req(o, key)));
        } catch (NumberFormatException e) {
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as "%zz" refuses with INVALID_INPUT_FORMAT.
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
    }

    private static String base64(String s) {
        // null is encoded as the empty string.
        return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(UTF8));
    }

    private static String unBase64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), UTF8);
        } catch (IllegalArgumentException e) {
            throw new Refusal(INVALID_INPUT_FORMAT);
        }
    }

    /** What the app sends as a password: Base64 of SHA-1 over the UTF-8 text. */
    private static String sha1b64(String password) {
        try {
            // The 20-byte digest gives 28 Base64 characters.
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(password.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double meters(JsonObject o, double lat, double lon) {
        double dLat = Math.toRadians(dbl(o, "lat") - lat), dLon = Math.toRadians(dbl(o, "lon") - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(dbl(o, "lat"))) * Math.pow(Math.sin(dLon / 2), 2);
        // The haversine distance on a sphere of radius 6371000 m; 0.001 degree of latitude apart
        // at the same longitude gives about 111 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
