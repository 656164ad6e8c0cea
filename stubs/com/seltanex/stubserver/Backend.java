/*
 * Stand-in for the app's REST backend: state and routes behind StubServer (accounts, tokens, babies,
 * posts, uploads, comments, likes, wants, follows, notifications, interactions; static data from
 * data.json). JSON shapes follow the app's server models (snake_case field names).
 */
package com.seltanex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 20;
    private static final String BUCKET = "stub-bucket";
    private static final SecureRandom RND = new SecureRandom();

    static final class U {
        long id, credits;
        String name, email, phone, phoneCode, password, picture, gender, location, bio, vip, signUp, region = "cn", device;
        boolean pushCommentLike = true;
        final List<JsonObject> auths = new ArrayList<>();
        final Set<String> topics = new LinkedHashSet<>();
        final Set<Long> follows = new LinkedHashSet<>();
    }

    static final class B {
        long id, owner;
        final JsonObject j = new JsonObject();
    }

    static final class M {
        long id, user, created, updated;
        int reports;
        final JsonObject j = new JsonObject();
        final Map<Long, long[]> likes = new LinkedHashMap<>(), wants = new LinkedHashMap<>(); // user -> {id, time}
        final List<C> comments = new ArrayList<>(), reviews = new ArrayList<>();
    }

    static final class C {
        long id, user, media, replyTo, created;
        String content, replyName;
    }

    static final class N {
        long id, to, time;
        boolean read;
        JsonObject j;
    }

    static final class I {
        long id, user, media, created;
        String action, content;
    }

    private final StubServer server;
    private final JsonObject data;
    private long seq = 1000;
    private final Map<Long, U> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, B> babies = new LinkedHashMap<>();
    private final Map<Long, M> media = new LinkedHashMap<>();
    private final List<N> notes = new ArrayList<>();
    private final List<I> acts = new ArrayList<>();
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> upTokens = new HashSet<>();
    private final Map<String, StubServer.Part> files = new HashMap<>();
    private final Map<String, Map<Integer, byte[]>> s3parts = new HashMap<>();
    private final Set<String> sysDone = new HashSet<>(); // "user:id" system notifications read or cleared
    private final List<Long> stars = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();

    Backend(StubServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        for (JsonElement e : arr(data, "stars")) {
            JsonObject s = e.getAsJsonObject();
            U u = new U();
            u.id = ++seq;
            u.name = str(s, "display_name");
            u.picture = str(s, "profile_picture");
            u.bio = str(s, "bio");
            u.gender = str(s, "gender");
            u.location = str(s, "location");
            u.vip = s.has("vip_level") ? str(s, "vip_level") : "vip";
            u.signUp = "email";
            users.put(u.id, u);
            stars.add(u.id);
        }
    }

    synchronized String lastCode(String key) {
        return codes.get(key);
    }

    // ---------------------------------------------------------------- routing

    synchronized StubServer.Res handle(StubServer.Req q) {
        try {
            return route(q);
        } catch (Fail f) {
            return error(f.status, f.getMessage());
        }
    }

    private StubServer.Res route(StubServer.Req q) {
        // ---- open routes
        if (at(q, "GET", "hello")) return ok(config(null));
        if (at(q, "POST", "users/sign_in")) return ok(signIn(q));
        if (at(q, "POST", "users")) return ok(register(q));
        if (at(q, "POST", "verify_codes")) return ok(verifyCode(q));
        if (at(q, "GET", "users/login_available")) return ok(o("result", findLogin(q.query.get("login")) == null));
        if (at(q, "POST", "users/password")) return ok(resetByEmail(q));
        if (at(q, "PUT", "users/password")) return ok(resetByPhone(q));
        if (at(q, "POST", "authentications/sign_in")) return ok(snsSignIn(q));
        if (at(q, "PUT", "authentications/sign_up")) return ok(snsSignUp(q));
        if (at(q, "GET", "authentications/new")) return webSignIn(q);
        if (at(q, "GET", "version")) return ok(obj(data, "version"));
        if (at(q, "GET", "media/configs")) return ok(mediaConfig());
        if (at(q, "GET", "copywritings")) return ok(obj(data, "copywritings"));
        if (at(q, "GET", "videos") || at(q, "GET", "youtube/v3/videos")) return ok(youtube(q));
        if (at(q, "POST", "upload") || at(q, "POST", "")) return ok(upload(q));
        if ("GET".equals(q.method) && q.segs.length > 1 && q.segs[0].equals("files")) return file(join(q.segs, 1));
        if (q.segs.length > 1 && q.segs[0].equals(BUCKET)) return s3(q, join(q.segs, 1));
        if (at(q, "GET", "help")) return html("Help", "Sign in with your phone number or e-mail and password. "
                + "Forgot it? Use \"forgot password\" to get a verification code.");
        if (at(q, "GET", "m/*")) return html("Post", str(media(medium(q.a[0]), null), "content"));
        if (at(q, "GET", "notifications/*") && !q.a[0].matches("news|summary")) {
            for (JsonElement e : arr(data, "system_notifications"))
                if (q.a[0].equals(str(e.getAsJsonObject(), "id"))) return html("Notification", str(e.getAsJsonObject(), "msg"));
            throw new Fail(404, "notification not found");
        }
        if (at(q, "PATCH", "user") && q.token == null && q.form.get("auth_token") == null) return ok(bindLogin(null, q));
        if (at(q, "POST", "feedbacks") && q.token == null) return ok(feedback(null, q)); // the login help page, signed out

        // ---- signed-in routes
        if (q.token == null && q.form.get("auth_token") != null) q.token = q.form.get("auth_token");
        Long uid = q.token == null ? null : tokens.get(q.token);
        if (uid == null) throw new Fail(401, "please sign in");
        U me = users.get(uid);

        if (at(q, "PUT", "user/auth")) {
            if (q.form.get("device_token") != null) me.device = q.form.get("device_token");
            return ok(authUser(me, q.token));
        }
        if (at(q, "PATCH", "user")) return ok(bindLogin(me, q));
        if (at(q, "PUT", "users")) return ok(changePassword(me, q));
        if (at(q, "PUT", "session")) {
            me.device = q.form.get("device_token");
            return ok(new JsonObject());
        }
        if (at(q, "DELETE", "users/sign_out")) {
            tokens.remove(q.token);
            return ok(new JsonObject());
        }
        if (at(q, "POST", "authentications/connect")) return ok(connect(me, q));
        if (at(q, "DELETE", "authentications/*")) {
            me.auths.removeIf(a -> q.a[0].equals(str(a, "id")));
            return ok(new JsonObject());
        }
        if (at(q, "GET", "setting")) return ok(setting(me));
        if (at(q, "PUT", "setting")) {
            if (q.form.containsKey("setting[push_comment_like]"))
                me.pushCommentLike = Boolean.parseBoolean(q.form.get("setting[push_comment_like]"));
            return ok(setting(me));
        }
        if (at(q, "POST", "setting/update_topic")) {
            if (empty(q.form.get("topic"))) throw new Fail(422, "topic is missing");
            if ("remove".equals(q.form.get("operation"))) me.topics.remove(q.form.get("topic"));
            else me.topics.add(q.form.get("topic"));
            return ok(new JsonObject());
        }
        if (at(q, "POST", "feedbacks")) return ok(feedback(me, q));
        if (at(q, "GET", "users/*/babies")) return ok(userBabies(user(q.a[0])));
        if (at(q, "POST", "users/*/report")) {
            user(q.a[0]);
            return ok(new JsonObject());
        }
        if (at(q, "GET", "users/*/relationship")) {
            JsonObject u = user(user(q.a[0]), me);
            return ok(o("incoming_status", u.get("incoming_status"), "outgoing_status", u.get("outgoing_status")));
        }
        if (at(q, "PUT", "users/*/relationship")) return ok(follow(me, user(q.a[0]), q.form.get("op")));
        if (at(q, "GET", "users/*/follows")) return ok(userPage(new ArrayList<>(user(q.a[0]).follows), q, me));
        if (at(q, "GET", "users/*/followed-by")) {
            long id = user(q.a[0]).id;
            List<Long> ids = new ArrayList<>();
            for (U u : users.values()) if (u.follows.contains(id)) ids.add(u.id);
            return ok(userPage(ids, q, me));
        }
        if (at(q, "GET", "users/*/media")) {
            long id = user(q.a[0]).id;
            return ok(mediaPage(m -> m.user == id, null, q, me));
        }
        if (at(q, "GET", "users/*/interactions")) {
            long id = user(q.a[0]).id;
            return ok(actPage(i -> i.user == id, q.query.get("max"), me));
        }
        if (at(q, "GET", "users/*")) return ok(user(user(q.a[0]), me));

        // babies
        if (at(q, "GET", "babies")) {
            JsonArray a = new JsonArray();
            for (B b : babies.values()) if (b.owner == me.id) a.add(baby(b, me));
            return ok(a);
        }
        if (at(q, "POST", "babies")) return ok(baby(saveBaby(me, null, q), me));
        if (at(q, "GET", "babies/*")) return ok(baby(baby(q.a[0], null), me));
        if (at(q, "PUT", "babies/*")) return ok(baby(saveBaby(me, baby(q.a[0], me), q), me));
        if (at(q, "PUT", "babies/*/relationship")) {
            B b = baby(q.a[0], me);
            if (q.form.containsKey("relationship[show_in_street]"))
                b.j.addProperty("show_in_street", Boolean.parseBoolean(q.form.get("relationship[show_in_street]")));
            return ok(new JsonObject());
        }

        // upload token
        if (at(q, "GET", "moments/new")) return ok(uploadToken(me));

        // media and lists
        if (at(q, "POST", "media")) return ok(media(createMedia(me, q.json), me));
        if (at(q, "GET", "feed")) {
            String ch = q.query.get("channel");
            String g = q.query.get("gender"), mo = q.query.get("months");
            // a post made for one gender or an age range (from_month..to_month) shows only to feeds asking for them
            JsonObject r = mediaPage(m -> (ch == null || ch.equals(str(m.j, "channel")))
                    && (empty(g) || "unknown".equals(g) || empty(str(m.j, "gender")) || g.equals(str(m.j, "gender")))
                    && (empty(mo) || (!m.j.has("from_month") || num(str(m.j, "from_month")) <= num(mo))
                        && (!m.j.has("to_month") || num(mo) <= num(str(m.j, "to_month")))), null, q, me);
            if (empty(q.query.get("max"))) r.add("banners", banners(ch));
            return ok(r);
        }
        if (at(q, "GET", "media/home"))
            return ok(mediaPage(m -> m.user == me.id || me.follows.contains(m.user), null, q, me));
        if (at(q, "GET", "media/popular")) return ok(mediaPage(m -> true, byLikes(), q, me));
        if (at(q, "GET", "media/stars")) return ok(userPage(stars, q, me));
        if (at(q, "GET", "interactions"))
            return ok(actPage(i -> i.user == me.id || me.follows.contains(i.user), q.query.get("max"), me));
        if (at(q, "GET", "wants/medium"))
            return ok(actPage(i -> i.user == me.id && "want".equals(i.action), q.query.get("max"), me));
        if (at(q, "GET", "media/*")) return ok(media(medium(q.a[0]), me));
        if (at(q, "PUT", "media/*")) return ok(media(editMedia(me, own(me, medium(q.a[0])), q.json), me));
        if (at(q, "DELETE", "media/*")) {
            M m = own(me, medium(q.a[0]));
            media.remove(m.id);
            acts.removeIf(i -> i.media == m.id);
            return ok(new JsonObject());
        }
        if (at(q, "POST", "media/*/report")) {
            medium(q.a[0]).reports++;
            return ok(new JsonObject());
        }
        if (at(q, "DELETE", "media/*/comments/*")) return ok(deleteComment(me, q.a[1]));
        if (at(q, "DELETE", "comments/*")) return ok(deleteComment(me, q.a[0]));
        if (at(q, "POST", "media/*/wants")) return ok(want(me, medium(q.a[0])));
        if (at(q, "DELETE", "media/*/wants")) {
            M m = medium(q.a[0]);
            m.wants.remove(me.id);
            acts.removeIf(i -> i.media == m.id && i.user == me.id && "want".equals(i.action));
            return ok(new JsonObject());
        }
        if (at(q, "GET", "*/*/comments")) {
            M m = target(q.a[0], q.a[1]);
            JsonArray a = new JsonArray();
            for (C c : m.comments) a.add(comment(c, false));
            if ("true".equals(q.query.get("include_like")))
                for (Map.Entry<Long, long[]> l : m.likes.entrySet()) a.add(like(l.getKey(), l.getValue(), "like"));
            return ok(a);
        }
        if (at(q, "POST", "*/*/comments")) return ok(comment(me, target(q.a[0], q.a[1]), q.form.get("comment[content]"),
                q.form.get("comment[reply_to_id]"), false));
        if (at(q, "GET", "*/*/likes")) {
            M m = target(q.a[0], q.a[1]);
            JsonArray a = new JsonArray();
            for (Map.Entry<Long, long[]> l : m.likes.entrySet()) a.add(like(l.getKey(), l.getValue(), "like"));
            return ok(a);
        }
        if (at(q, "POST", "*/*/likes")) return ok(like(me, target(q.a[0], q.a[1])));
        if (at(q, "DELETE", "*/*/likes")) {
            M m = target(q.a[0], q.a[1]);
            long[] t = m.likes.remove(me.id);
            if (t == null) throw new Fail(422, "you have not liked this");
            return ok(like(me.id, t, "like"));
        }
        if (at(q, "GET", "*/*/editor_reviews")) {
            M m = target(q.a[0], q.a[1]);
            JsonArray a = new JsonArray();
            for (C c : m.reviews) a.add(comment(c, true));
            return ok(o("list", a));
        }
        if (at(q, "POST", "*/*/editor_reviews")) return ok(comment(me, target(q.a[0], q.a[1]),
                q.form.get("editor_review[content]"), q.form.get("editor_review[reply_to_id]"), true));
        if (at(q, "DELETE", "*/*/editor_reviews/*")) {
            M m = target(q.a[0], q.a[1]);
            if (!m.reviews.removeIf(c -> String.valueOf(c.id).equals(q.a[2]) && (c.user == me.id || m.user == me.id)))
                throw new Fail(404, "review not found");
            return ok(new JsonObject());
        }

        // tags, brands, collections
        if (at(q, "GET", "tags")) return ok(hotTags(q.query.get("brand_tag_id")));
        if (at(q, "GET", "tags/*")) return ok(tag(q.a[0]));
        if (at(q, "GET", "tags/*/media/*")) {
            String id = q.a[0], type = q.a[1];
            tag(id);
            Integer age = firstBabyMonths(me);
            Predicate<M> p = m -> hasTag(m, id) && (!"same-age".equals(type) || age == null || Math.abs(months(m) - age) <= 2);
            return ok(mediaPage(p, "popular".equals(type) ? byLikes() : null, q, me));
        }
        if (q.segs.length >= 2 && (q.segs[0].equals("brands") || q.segs[0].equals("collections")) && "GET".equals(q.method))
            return ok(group(q, me));

        // notifications
        if (at(q, "GET", "notifications")) return ok(notifications(me));
        if (at(q, "GET", "notifications/news")) return ok(unread(me));
        if (at(q, "GET", "notifications/summary")) {
            int like = 0, comment = 0;
            for (N n : notes)
                if (n.to == me.id && !n.read) {
                    if ("like".equals(str(n.j, "type"))) like++;
                    if ("comment".equals(str(n.j, "type"))) comment++;
                }
            return ok(o("like", like, "comment", comment));
        }
        if (at(q, "DELETE", "notifications/clear")) {
            notes.removeIf(n -> n.to == me.id);
            for (JsonElement e : arr(data, "system_notifications")) {
                sysDone.add(me.id + ":" + str(e.getAsJsonObject(), "id"));
                sysDone.add(me.id + ":cleared:" + str(e.getAsJsonObject(), "id"));
            }
            return ok(new JsonObject());
        }
        if (at(q, "PUT", "notifications/*")) {
            for (N n : notes) if (n.to == me.id && String.valueOf(n.id).equals(q.a[0])) n.read = true;
            sysDone.add(me.id + ":" + q.a[0]);
            return ok(new JsonObject());
        }
        throw new Fail(404, "no route " + q.method + " /" + join(q.segs, 0));
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject config(U u) {
        String base = server.baseUrl();
        JsonObject c = o("api", base, "token", base, "web", base, "area", "global", "shop_entry", false,
                "push_service", "xiaomi", "account_region", u == null ? "cn" : u.region);
        JsonArray t = new JsonArray();
        if (u != null) for (String s : u.topics) t.add(s);
        c.add("topics", t);
        return c;
    }

    private JsonObject authUser(U u, String token) {
        if (token == null) {
            token = hex(16);
            tokens.put(token, u.id);
        }
        JsonArray bs = new JsonArray();
        for (B b : babies.values()) if (b.owner == u.id) bs.add(baby(b, u));
        return o("auth_token", token, "user", user(u, u), "authentications", auths(u), "babies", bs,
                "config", config(u), "setting", setting(u));
    }

    private JsonArray auths(U u) {
        JsonArray a = new JsonArray();
        for (JsonObject j : u.auths) a.add(j);
        return a;
    }

    private JsonObject setting(U u) {
        return o("push_comment_like", u.pushCommentLike, "authentications", auths(u));
    }

    private U findLogin(String login) {
        if (empty(login)) return null;
        for (U u : users.values())
            if (login.equalsIgnoreCase(u.email) || login.equals(u.phone)) return u;
        return null;
    }

    private JsonObject signIn(StubServer.Req q) {
        U u = findLogin(q.form.get("user[login]"));
        if (u == null || u.password == null || !u.password.equals(q.form.get("user[password]")))
            throw new Fail(401, "wrong login or password");
        if (q.form.get("device_token") != null) u.device = q.form.get("device_token");
        return authUser(u, null);
    }

    private JsonObject register(StubServer.Req q) {
        String email = q.form.get("user[email]"), phone = q.form.get("user[phone]");
        if (empty(email) && empty(phone)) throw new Fail(422, "phone or e-mail is required");
        if (findLogin(email) != null || findLogin(phone) != null) throw new Fail(422, "this account is already registered");
        if (!empty(phone)) checkCode(phone, q.form.get("verify_code"));
        U u = newUser(empty(phone) ? "email" : "phone");
        u.password = password(q.form.get("user[password]"));
        u.email = empty(email) ? null : email;
        u.phone = empty(phone) ? null : phone;
        u.phoneCode = stripPlus(q.form.get("user[phone_code]"));
        u.name = u.phone != null ? u.phone : email.replaceAll("@.*", "");
        if (u.email != null && u.phone == null) u.region = "global";
        return authUser(u, null);
    }

    private U newUser(String signUp) {
        U u = new U();
        u.id = ++seq;
        u.signUp = signUp;
        users.put(u.id, u);
        return u;
    }

    private static String password(String p) {
        if (p == null || p.length() < 6 || p.length() > 128) throw new Fail(422, "password must be 6 to 128 characters");
        return p;
    }

    private JsonObject verifyCode(StubServer.Req q) {
        String phone = q.form.get("phone");
        if (empty(phone)) throw new Fail(422, "phone number is required");
        makeCode(phone);
        return new JsonObject();
    }

    private String makeCode(String key) {
        String code = String.valueOf(100000 + RND.nextInt(900000));
        codes.put(key, code);
        if (server.printCodes) System.out.println("verification code for " + key + ": " + code);
        return code;
    }

    private void checkCode(String key, String code) {
        if (empty(code) || !code.equals(codes.get(key))) throw new Fail(422, "verification code is wrong");
        codes.remove(key);
    }

    private JsonObject resetByEmail(StubServer.Req q) {
        String email = q.form.get("email");
        if (empty(email) || !email.contains("@") || findLogin(email) == null) throw new Fail(422, "no account with this e-mail");
        makeCode(email);
        return new JsonObject();
    }

    private JsonObject resetByPhone(StubServer.Req q) {
        String phone = q.form.get("user[phone]");
        U u = findLogin(phone);
        if (u == null) throw new Fail(422, "no account with this phone number");
        String pw = password(q.form.get("user[password]"));
        checkCode(phone, q.form.get("verify_code"));
        u.password = pw;
        return authUser(u, null);
    }

    private JsonObject changePassword(U me, StubServer.Req q) {
        String cur = q.form.get("current_password");
        if (me.password != null && !me.password.equals(cur)) throw new Fail(422, "current password is wrong");
        me.password = password(q.form.get("password"));
        String t = hex(16);
        tokens.values().removeIf(v -> v == me.id);
        tokens.put(t, me.id);
        return o("auth_token", t);
    }

    /** PATCH user: profile parts (multipart) or binding a phone / e-mail / password (form). */
    private JsonObject bindLogin(U me, StubServer.Req q) {
        Map<String, String> f = q.form;
        String phone = f.get("user[phone]"), email = f.get("user[email]"), pw = f.get("user[password]");
        if (empty(pw)) pw = null; // the bind forms send an empty password when the account already has one
        if (!empty(phone)) {
            U other = findLogin(phone);
            if (other != null && other != me) throw new Fail(422, "this phone number is already used");
            if (pw != null) password(pw);
            checkCode(phone, f.get("verify_code"));
        }
        if (!empty(email)) {
            U other = findLogin(email);
            if (other != null && other != me) throw new Fail(422, "this e-mail is already used");
        }
        if (pw != null) password(pw);
        if (me == null) {
            if (empty(phone) || pw == null) throw new Fail(401, "please sign in");
            me = newUser("phone");
            me.name = phone;
            tokens.put(hex(16), me.id);
        }
        if (!empty(phone)) {
            me.phone = phone;
            me.phoneCode = stripPlus(f.get("user[phone_code]"));
        }
        if (!empty(email)) me.email = email;
        if (pw != null) me.password = pw;
        if (f.containsKey("user[name]")) {
            if (empty(f.get("user[name]"))) throw new Fail(422, "name can't be blank");
            me.name = f.get("user[name]");
        }
        if (f.containsKey("user[gender]")) me.gender = f.get("user[gender]");
        if (f.containsKey("user[location]")) me.location = f.get("user[location]");
        if (f.containsKey("user[bio]")) me.bio = f.get("user[bio]");
        StubServer.Part pic = q.files.get("user[profile_picture]");
        if (pic != null) me.picture = store("avatars", pic);
        return user(me, me);
    }

    private U snsUser(String provider, String uid, String name) {
        for (U u : users.values())
            for (JsonObject a : u.auths) if (provider.equals(str(a, "provider")) && uid.equals(str(a, "uid"))) return u;
        U u = newUser(provider);
        u.name = name;
        u.region = "facebook".equals(provider) ? "global" : "cn";
        u.auths.add(o("id", ++seq, "provider", provider, "uid", uid, "name", name, "disconnectable", false));
        return u;
    }

    private JsonObject snsSignIn(StubServer.Req q) {
        String provider = q.form.get("provider"), uid = q.form.containsKey("code") ? q.form.get("code") : q.form.get("access_token");
        if (empty(provider) || empty(uid)) throw new Fail(401, "sign-in with " + provider + " failed");
        return authUser(snsUser(provider, uid, provider + " user"), null);
    }

    private JsonObject snsSignUp(StubServer.Req q) {
        String email = q.form.get("email");
        if (empty(email) || findLogin(email) != null) throw new Fail(422, "e-mail is missing or already used");
        U u = newUser("email");
        u.email = email;
        u.name = email.replaceAll("@.*", "");
        u.password = password(q.form.get("password"));
        u.region = "global";
        return authUser(u, null);
    }

    private JsonObject connect(U me, StubServer.Req q) {
        String provider = q.form.get("provider"), uid = q.form.get("access_token");
        if (empty(provider) || empty(uid)) throw new Fail(422, "provider and access token are required");
        for (U u : users.values())
            for (JsonObject a : u.auths)
                if (provider.equals(str(a, "provider")) && uid.equals(str(a, "uid"))) {
                    if (u != me) throw new Fail(422, "this account is bound to another user");
                    return a;
                }
        JsonObject a = o("id", ++seq, "provider", provider, "uid", uid, "name", me.name + "@" + provider, "disconnectable", true);
        me.auths.add(a);
        return a;
    }

    /** The web sign-in page: sends the browser on to the callback with a token for the provider's account. */
    private StubServer.Res webSignIn(StubServer.Req q) {
        String provider = q.query.get("provider"), cb = q.query.get("callback");
        if (empty(provider) || empty(cb)) throw new Fail(422, "provider and callback are required");
        JsonObject am = authUser(snsUser(provider, "web-" + provider, provider + " user"), null);
        StubServer.Res r = new StubServer.Res();
        r.status = 302;
        r.type = "text/html; charset=utf-8";
        r.headers.put("Location", cb + (cb.contains("?") ? "&" : "?") + "auth_token=" + str(am, "auth_token")
                + "&host=" + enc(server.baseUrl()));
        return r;
    }

    private JsonObject feedback(U me, StubServer.Req q) {
        String content = q.form.get("feedback[content]");
        if (empty(content)) throw new Fail(422, "feedback can't be blank");
        StubServer.Part att = q.files.get("feedback[attachment]");
        feedbacks.add(o("user_id", me == null ? null : me.id, "content", content, "reply_to", q.form.get("feedback[reply_to]"),
                "tag", q.form.get("feedback[tag]"), "attachment", att == null ? null : store("feedbacks", att)));
        return new JsonObject();
    }

    private U user(String id) {
        U u = users.get(num(id));
        if (u == null) throw new Fail(404, "user not found");
        return u;
    }

    private JsonObject user(U u, U viewer) {
        long media_ = 0, comments = 0, likes = 0, followers = 0;
        for (M m : media.values())
            if (m.user == u.id) {
                media_++;
                comments += m.comments.size();
                likes += m.likes.size();
            }
        for (U o : users.values()) if (o.follows.contains(u.id)) followers++;
        boolean self = viewer != null && viewer.id == u.id;
        return o("id", u.id, "display_name", u.name, "profile_picture", u.picture, "gender", u.gender,
                "location", u.location, "bio", u.bio, "email", self ? u.email : null, "phone", self ? u.phone : null,
                "phone_code", self ? u.phoneCode : null, "password_status", u.password == null ? "none" : "set",
                "sign_up_type", u.signUp, "credits", u.credits, "vip_level", u.vip,
                "counts", o("media", media_, "followed_by", followers, "follows", u.follows.size(), "comments", comments, "likes", likes),
                "outgoing_status", viewer != null && viewer.follows.contains(u.id) ? "follows" : "none",
                "incoming_status", viewer != null && u.follows.contains(viewer.id) ? "followed_by" : "none");
    }

    private JsonObject userPage(List<Long> ids, StubServer.Req q, U me) {
        int page = (int) Math.max(0, num(q.query.get("page")));
        JsonArray a = new JsonArray();
        for (int i = page * PAGE; i < Math.min(ids.size(), (page + 1) * PAGE); i++) a.add(user(users.get(ids.get(i)), me));
        return o("list", a, "next_page", ids.size() > (page + 1) * PAGE ? page + 1 : null);
    }

    private JsonObject follow(U me, U u, String op) {
        if (u == me) throw new Fail(422, "you can't follow yourself");
        if ("follow".equals(op)) {
            if (me.follows.add(u.id)) notify(u.id, me, "user", me.id, me.name + " started following you", null);
        } else if ("unfollow".equals(op)) {
            me.follows.remove(u.id);
        } else throw new Fail(422, "op must be follow or unfollow");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- babies

    private B baby(String id, U owner) {
        B b = babies.get(num(id));
        if (b == null || (owner != null && b.owner != owner.id)) throw new Fail(404, "baby not found");
        return b;
    }

    private JsonObject baby(B b, U viewer) {
        JsonObject j = copy(b.j);
        j.addProperty("id", b.id);
        j.addProperty("user_id", b.owner);
        // the baby's page on the web address (config "web"), which the invite text names
        if (empty(str(j, "address"))) j.addProperty("address", String.valueOf(b.id));
        j.addProperty("full_address", server.baseUrl() + "/" + str(j, "address"));
        if (viewer != null && viewer.id == b.owner) j.addProperty("relation_type", "family");
        else j.addProperty("relation_type", "follower");
        return j;
    }

    private B saveBaby(U me, B b, StubServer.Req q) {
        Map<String, String> f = q.form;
        boolean create = b == null;
        String name = f.get("baby[name]"), gender = f.get("baby[gender]"), birthday = f.get("baby[birthday]");
        if (create && empty(name) && empty(f.get("baby[first_name]"))) throw new Fail(422, "baby's name can't be blank");
        if ((create || gender != null) && !"boy".equals(gender) && !"girl".equals(gender) && !"unknown".equals(gender))
            throw new Fail(422, "gender must be boy, girl or unknown");
        if ((create || birthday != null) && parseDay(birthday) == null) throw new Fail(422, "birthday must be yyyy-MM-dd");
        if (create) {
            b = new B();
            b.id = ++seq;
            b.owner = me.id;
            b.j.addProperty("relation", "guardian");
            b.j.addProperty("show_in_street", true);
            babies.put(b.id, b);
        }
        for (String k : new String[]{"name", "first_name", "last_name", "gender", "birthday", "address", "relation", "utc_offset"}) {
            String v = f.get("baby[" + k + "]");
            if (v != null) b.j.addProperty(k, v);
        }
        if (!b.j.has("name")) b.j.addProperty("name", (str(b.j, "first_name") + " " + nz(str(b.j, "last_name"))).trim());
        StubServer.Part av = q.files.get("baby[avatar]"), bg = q.files.get("baby[background]");
        if (av != null) {
            String url = store("babies", av);
            b.j.add("avatar", o("original", url, "rounded", url));
            b.j.addProperty("avatar_rounded", url);
        }
        if (bg != null) b.j.add("background", o("original", store("babies", bg)));
        return b;
    }

    private JsonArray userBabies(U u) {
        JsonArray a = new JsonArray();
        for (B b : babies.values())
            if (b.owner == u.id) a.add(o("id", String.valueOf(b.id), "name", b.j.get("name"), "gender", b.j.get("gender"),
                    "avatar", b.j.get("avatar"), "birthday", b.j.get("birthday"), "state", "normal"));
        return a;
    }

    private Integer firstBabyMonths(U u) {
        for (B b : babies.values())
            if (b.owner == u.id && parseDay(str(b.j, "birthday")) != null)
                return monthsBetween(parseDay(str(b.j, "birthday")), System.currentTimeMillis());
        return null;
    }

    // ---------------------------------------------------------------- uploads

    /** qiniu for accounts in China, S3 (at this server) for global ones, as the real service splits them. */
    private JsonObject uploadToken(U me) {
        String t = hex(20);
        upTokens.add(t);
        long now = System.currentTimeMillis() / 1000;
        return o("service", "global".equals(me.region) ? "s3" : "qiniu", "uptoken", t, "upload_url", server.baseUrl() + "/upload", "bucket", BUCKET,
                "region", "us-east-1", "endpoint", server.baseUrl(), "access_key_id", "stub-" + t.substring(0, 8),
                "secret_access_key", t, "session_token", t, "expires_in", 3600, "expiration", now + 3600,
                "paths", o("pictures", "pictures", "videos", "videos", "audios", "audios"));
    }

    private JsonObject upload(StubServer.Req q) {
        // Qiniu checks an upload token's signature and deadline. Here any token handed out by
        // uploadToken passes for as long as this Backend lives.
        if (!upTokens.contains(q.form.get("token"))) throw new Fail(401, "invalid upload token");
        StubServer.Part p = q.files.get("file");
        if (p == null) throw new Fail(422, "file is missing");
        // Without a key, Qiniu names the file by its hash; this stub makes a random uploads/ key
        // instead.
        String key = empty(q.form.get("key")) ? "uploads/" + hex(12) : q.form.get("key");
        files.put(key, p);
        // Qiniu's hash is its own SHA-1-based etag; here it is the hex MD5 of the file.
        return o("key", key, "hash", md5(p.data));
    }

    private String store(String dir, StubServer.Part p) {
        String ext = p.filename != null && p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : "";
        String key = dir + "/" + hex(12) + ext;
        files.put(key, p);
        return url(key);
    }

    private String url(String key) {
        if (key == null || key.startsWith("http://") || key.startsWith("https://")) return key;
        return server.baseUrl() + "/files/" + key.replaceFirst("^/+", "");
    }

    private StubServer.Res file(String key) {
        StubServer.Part p = files.get(key);
        if (p == null) throw new Fail(404, "no such file");
        StubServer.Res r = new StubServer.Res();
        r.type = p.type == null || p.type.startsWith("multipart") ? "application/octet-stream" : p.type;
        r.body = p.data;
        return r;
    }

    /** Path-style S3: PUT object, and multipart upload (initiate, parts, complete). Signatures are not checked. */
    private StubServer.Res s3(StubServer.Req q, String key) {
        StubServer.Res r = new StubServer.Res();
        r.type = "application/xml";
        String uploadId = q.query.get("uploadId");
        byte[] body = awsChunked(q);
        if ("PUT".equals(q.method) && uploadId != null) {
            Map<Integer, byte[]> parts = s3parts.get(uploadId);
            // This failure, like a GET for a key that is not stored or the 405 below, reaches the
            // client as the JSON error built by error(), where S3 sends an XML error document such
            // as NoSuchUpload or NoSuchKey.
            if (parts == null) throw new Fail(404, "no such upload");
            // S3 accepts part numbers 1 to 10,000 only, but here a missing or unparsable
            // partNumber is stored as part 0.
            parts.put((int) num(q.query.get("partNumber")), body);
            r.headers.put("ETag", "\"" + md5(body) + "\"");
        } else if ("PUT".equals(q.method)) {
            putS3(q, key, body);
            r.headers.put("ETag", "\"" + md5(body) + "\"");
        } else if ("POST".equals(q.method) && q.query.containsKey("uploads")) {
            String id = hex(12);
            s3parts.put(id, new TreeMap<>());
            r.body = xml("InitiateMultipartUploadResult", "<Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><UploadId>" + id + "</UploadId>");
        } else if ("POST".equals(q.method) && uploadId != null) {
            // Unlike S3, the part list in the completion request body is not read. Every part
            // stored under this upload id is joined in ascending part-number order, as the TreeMap
            // keeps them. S3's 5 MB minimum for all parts but the last is not checked.
            Map<Integer, byte[]> parts = s3parts.remove(uploadId);
            if (parts == null) throw new Fail(404, "no such upload");
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (byte[] b : parts.values()) all.write(b, 0, b.length);
            byte[] data = all.toByteArray();
            putS3(q, key, data);
            // S3 gives a multipart object the MD5 of its parts' concatenated MD5 digests, plus a
            // dash and the part count. This stub hashes the whole joined object instead, so the
            // value differs from S3's for the same parts.
            r.body = xml("CompleteMultipartUploadResult", "<Location>" + url(key) + "</Location><Bucket>" + BUCKET
                    + "</Bucket><Key>" + key + "</Key><ETag>\"" + md5(data) + "-" + parts.size() + "\"</ETag>");
        } else if ("GET".equals(q.method)) {
            return file(key);
        } else throw new Fail(405, "unsupported S3 request");
        return r;
    }

    private void putS3(StubServer.Req q, String key, byte[] data) {
        StubServer.Part p = new StubServer.Part();
        p.type = q.headers.getOrDefault("content-type", "application/octet-stream");
        p.data = data;
        files.put(key, p);
    }

    private static byte[] awsChunked(StubServer.Req q) {
        // A body without a streaming marker is used as sent. S3 would compare it with the SHA-256
        // given in x-amz-content-sha256, which is not checked here.
        if (!String.valueOf(q.headers.get("x-amz-content-sha256")).startsWith("STREAMING")) return q.body;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = q.body, crlf = {'\r', '\n'};
        int pos = 0;
        while (pos < b.length) {
            int eol = StubServer.indexOf(b, crlf, pos);
            if (eol < 0) break;
            String head = new String(b, pos, eol - pos, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            // Decoding ends at the zero-size chunk, so trailing headers that S3 reads after it,
            // such as checksums, are dropped unchecked.
            if (size == 0) break;
            out.write(b, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] xml(String root, String inner) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + " xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
                + inner + "</" + root + ">").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- media

    private M medium(String id) {
        M m = media.get(num(id));
        if (m == null) throw new Fail(404, "this post no longer exists");
        return m;
    }

    /** {type}/{id}: "interactions" ids name an interaction, whose medium is meant; other types name the medium. */
    private M target(String type, String id) {
        if ("interactions".equals(type)) {
            for (I i : acts) if (String.valueOf(i.id).equals(id)) return medium(String.valueOf(i.media));
        }
        return medium(id);
    }

    private static M own(U me, M m) {
        if (m.user != me.id) throw new Fail(403, "this is not your post");
        return m;
    }

    private M createMedia(U me, JsonObject body) {
        if (body == null) throw new Fail(422, "post is missing");
        M m = new M();
        m.id = ++seq;
        m.user = me.id;
        m.created = m.updated = System.currentTimeMillis();
        fillMedia(m, body, true);
        media.put(m.id, m);
        act(me, m, "post", null);
        return m;
    }

    private M editMedia(U me, M m, JsonObject body) {
        if (body == null) throw new Fail(422, "post is missing");
        fillMedia(m, body, false);
        m.updated = System.currentTimeMillis();
        return m;
    }

    private void fillMedia(M m, JsonObject body, boolean create) {
        JsonObject md = body.has("medium") && body.get("medium").isJsonObject() ? body.getAsJsonObject("medium") : body;
        JsonArray images = md.has("images") && md.get("images").isJsonArray() ? md.getAsJsonArray("images") : new JsonArray();
        String content = str(md, "content");
        // a YouTube post comes as additional_links with no images: its video item, as CirclePublishYoutubeActivity made it
        Matcher yt = Pattern.compile(".*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&\\?]{11}).*")
                .matcher(nz(str(md, "additional_links")));
        if (images.size() == 0 && yt.matches()) {
            JsonObject thumb = obj(obj(obj(obj(data, "youtube"), yt.group(1)), "thumbnails"), "high");
            images.add(o("youtube_id", yt.group(1), "originlink", str(md, "additional_links"), "picture", thumb.get("url"),
                    "picture_width", thumb.get("width"), "picture_height", thumb.get("height")));
        }
        if (images.size() == 0 && empty(content) && (create || !m.j.has("images")))
            throw new Fail(422, "add a picture or write something");
        for (String k : new String[]{"category", "additional_links", "content", "currency", "notes_for_editor", "price",
                "subject_id", "taken_at_gmt", "gender", "channel", "type", "location",
                // editorial parts the real backend adds (products, article, action button, translation, best-of)
                "things", "article", "action_view", "translated_content", "editors_choice"})
            if (md.has(k) && !md.get(k).isJsonNull()) m.j.add(k, md.get(k));
        for (String k : new String[]{"from_month", "to_month"})
            if (body.has(k) && !body.get(k).isJsonNull()) m.j.add(k, body.get(k));
        if (md.has("images") || create) {
            JsonArray out = new JsonArray();
            boolean video = false;
            for (JsonElement e : images) {
                JsonObject i = e.getAsJsonObject(), n = new JsonObject();
                for (String k : new String[]{"picture_width", "picture_height", "youtube_id", "qq_url", "originlink", "duration", "video_path"})
                    if (i.has(k) && !i.get(k).isJsonNull()) n.add(k, i.get(k));
                if (i.has("picture")) n.addProperty("picture", url(str(i, "picture")));
                if (i.has("video") && !empty(str(i, "video"))) {
                    n.addProperty("video", url(str(i, "video")));
                    // the app plays an uploaded clip from video_path, on the image and on the post
                    if (!n.has("video_path")) n.add("video_path", n.get("video"));
                    m.j.add("video_path", n.get("video_path"));
                    video = true;
                }
                out.add(n);
            }
            m.j.add("images", out);
            if (!m.j.has("type") || create && !md.has("type"))
                m.j.addProperty("type", video ? "video" : out.size() > 0 ? "picture" : "text");
        }
        if (md.has("babies_in_photo") && md.get("babies_in_photo").isJsonArray()) m.j.add("babies_in_photo", md.get("babies_in_photo"));
        // with a baby the app sends the age range as 0..0: the post is for the baby's age when it was taken
        if (arr(md, "babies_in_photo").size() > 0) {
            int age = months(m);
            m.j.addProperty("from_month", age);
            m.j.addProperty("to_month", age);
        }
        if (md.has("tags") && md.get("tags").isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : md.getAsJsonArray("tags")) {
                JsonObject t = copy(e.getAsJsonObject());
                t.remove("switched_name");
                if (!"price".equals(str(t, "type"))) t.addProperty("id", tagId(t));
                // a brand or collection tag links to its page, as ProcessUriFromWebActivity opens it
                String kind = str(t, "type");
                if (!t.has("uri") && ("brand".equals(kind) || "collection".equals(kind)))
                    for (JsonElement g : arr(data, kind + "s"))
                        if (str(t, "id").equals(str(g.getAsJsonObject(), "id"))
                                || nz(str(t, "name")).equalsIgnoreCase(str(g.getAsJsonObject(), "name")))
                            t.addProperty("uri", "timehut://" + kind + "s/" + str(g.getAsJsonObject(), "id"));
                out.add(t);
            }
            m.j.add("tags", out);
        }
        if (!m.j.has("channel")) m.j.addProperty("channel", "street");
    }

    private String tagId(JsonObject t) {
        String id = str(t, "id"), type = str(t, "type"), name = str(t, "name");
        if (empty(id))
            for (JsonObject k : tags.values())
                if (name != null && name.equalsIgnoreCase(str(k, "name")) && String.valueOf(type).equals(str(k, "type"))) id = str(k, "id");
        if (empty(id)) id = String.valueOf(++seq);
        if (!tags.containsKey(id)) tags.put(id, o("id", id, "type", type, "name", name, "name_py", name));
        return id;
    }

    private JsonObject media(M m, U v) {
        JsonObject j = copy(m.j);
        U owner = users.get(m.user);
        j.addProperty("id", m.id);
        j.addProperty("seq", m.id);
        j.addProperty("user_id", m.user);
        j.add("user", user(owner, v));
        j.addProperty("created_at", iso(m.created));
        j.addProperty("updated_at", iso(m.updated));
        j.addProperty("active", true);
        j.addProperty("likes_count", m.likes.size());
        j.addProperty("wants_count", m.wants.size());
        j.addProperty("comments_count", m.comments.size());
        j.addProperty("like", v != null && m.likes.containsKey(v.id));
        j.addProperty("want", v != null && m.wants.containsKey(v.id));
        j.addProperty("months", months(m));
        j.addProperty("link", server.baseUrl() + "/m/" + m.id);
        if (v == null || v.id != m.user) j.remove("notes_for_editor");
        j.add("comments", comments(m));
        JsonArray likers = new JsonArray();
        for (Long uid : m.likes.keySet()) {
            U u = users.get(uid);
            if (u != null) likers.add(o("id", u.id, "display_name", u.name, "profile_picture", u.picture, "vip_level", u.vip, "bio", u.bio));
        }
        j.add("likes", o("count", m.likes.size(), "data", likers));
        JsonArray bs = new JsonArray();
        for (JsonElement e : arr(m.j, "babies_in_photo")) {
            B b = babies.get(num(e.getAsString()));
            if (b != null) bs.add(baby(b, v));
        }
        j.add("babies_in_photo", bs);
        JsonObject subject = subject(num(str(m.j, "subject_id")));
        if (subject != null) {
            j.add("subject", subject);
            j.addProperty("complain", "complain".equals(str(subject, "share")));
        }
        return j;
    }

    private JsonObject comments(M m) {
        JsonArray top = new JsonArray();
        for (int i = 0; i < Math.min(3, m.comments.size()); i++) top.add(comment(m.comments.get(i), false));
        return o("count", m.comments.size(), "top", top);
    }

    private JsonObject subject(long id) {
        for (JsonElement e : arr(obj(data, "config"), "subjects"))
            if (num(str(e.getAsJsonObject(), "id")) == id) return e.getAsJsonObject();
        return null;
    }

    private int months(M m) {
        Long birth = null;
        for (JsonElement e : arr(m.j, "babies_in_photo")) {
            B b = babies.get(num(e.getAsString()));
            if (b != null && (birth = parseDay(str(b.j, "birthday"))) != null) break;
        }
        if (birth == null)
            for (B b : babies.values()) if (b.owner == m.user && (birth = parseDay(str(b.j, "birthday"))) != null) break;
        long taken = num(str(m.j, "taken_at_gmt")) * 1000;
        return birth == null ? 0 : Math.max(0, monthsBetween(birth, taken > 0 ? taken : m.created));
    }

    private Comparator<M> byLikes() {
        return (a, b) -> a.likes.size() != b.likes.size() ? b.likes.size() - a.likes.size() : Long.compare(b.id, a.id);
    }

    private JsonObject mediaPage(Predicate<M> p, Comparator<M> order, StubServer.Req q, U me) {
        List<M> list = select(p, order);
        return page(list, q.query.get("max"), m -> m.id, m -> media(m, me));
    }

    private List<M> select(Predicate<M> p, Comparator<M> order) {
        List<M> list = new ArrayList<>();
        for (M m : media.values()) if (p.test(m)) list.add(m);
        Collections.reverse(list);
        if (order != null) list.sort(order);
        return list;
    }

    private <T> JsonObject page(List<T> list, String cursor, ToLongFunction<T> id, Function<T, JsonElement> render) {
        int start = 0;
        if (!empty(cursor)) {
            long c = num(cursor);
            start = list.size();
            for (int i = 0; i < list.size(); i++) if (id.applyAsLong(list.get(i)) == c) { start = i + 1; break; }
            if (start == list.size())
                for (int i = 0; i < list.size(); i++) if (id.applyAsLong(list.get(i)) < c) { start = i; break; }
        }
        int end = Math.min(list.size(), start + PAGE);
        JsonArray a = new JsonArray();
        for (int i = start; i < end; i++) a.add(render.apply(list.get(i)));
        return o("list", a, "next", end < list.size() ? String.valueOf(id.applyAsLong(list.get(end - 1))) : null);
    }

    private JsonArray banners(String channel) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(data, "banners")) {
            String c = str(e.getAsJsonObject(), "channel");
            if (c == null || c.equals(channel)) a.add(e);
        }
        return a;
    }

    // ---------------------------------------------------------------- comments, likes, wants, interactions

    private JsonObject comment(C c, boolean review) {
        U u = users.get(c.user);
        JsonObject j = o("id", c.id, "user_id", c.user, "anonymous", false, "display_name", u == null ? null : u.name,
                "content", c.content, "reply_name", c.replyName, "profile_picture", u == null ? null : u.picture,
                "created_at", iso(c.created), "type", "comment");
        if (review) j.addProperty("from_editor", media.containsKey(c.media) && media.get(c.media).user != c.user);
        return j;
    }

    private JsonObject comment(U me, M m, String content, String replyTo, boolean review) {
        if (empty(content) || content.trim().isEmpty()) throw new Fail(422, "comment can't be blank");
        C c = new C();
        c.id = ++seq;
        c.user = me.id;
        c.media = m.id;
        c.content = content;
        c.created = System.currentTimeMillis();
        U to = empty(replyTo) ? null : users.get(num(replyTo));
        // the app sends the id of the comment it answers (DetailFragment.replyId): its writer is meant
        for (C r : review ? m.reviews : m.comments) if (!empty(replyTo) && r.id == num(replyTo)) to = users.get(r.user);
        if (to != null) {
            c.replyTo = to.id;
            c.replyName = to.name;
        }
        (review ? m.reviews : m.comments).add(c);
        if (!review) {
            act(me, m, "comment", content);
            JsonObject extra = o("comment_id", c.id, "reply_to_id", c.replyTo, "reply_name", c.replyName);
            notify(m.user, me, "comment", m.id, me.name + " commented: " + content, extra);
            if (to != null && to.id != m.user) notify(to.id, me, "comment", m.id, me.name + " replied: " + content, extra);
        }
        return comment(c, review);
    }

    private JsonObject deleteComment(U me, String id) {
        for (M m : media.values())
            for (C c : m.comments)
                if (String.valueOf(c.id).equals(id)) {
                    if (c.user != me.id && m.user != me.id) throw new Fail(403, "you can't delete this comment");
                    m.comments.remove(c);
                    return new JsonObject();
                }
        throw new Fail(404, "comment not found");
    }

    private JsonObject like(long uid, long[] rec, String type) {
        U u = users.get(uid);
        return o("id", rec[0], "user_id", uid, "anonymous", false, "type", type, "created_at", iso(rec[1]),
                "display_name", u == null ? null : u.name, "profile_picture", u == null ? null : u.picture);
    }

    private JsonObject like(U me, M m) {
        if (!m.likes.containsKey(me.id)) {
            m.likes.put(me.id, new long[]{++seq, System.currentTimeMillis()});
            notify(m.user, me, "like", m.id, me.name + " liked your post", null);
        }
        return like(me.id, m.likes.get(me.id), "like");
    }

    private JsonObject want(U me, M m) {
        if (!m.wants.containsKey(me.id)) {
            m.wants.put(me.id, new long[]{++seq, System.currentTimeMillis()});
            act(me, m, "want", null);
            notify(m.user, me, "medium", m.id, me.name + " wants your post", null);
        }
        return like(me.id, m.wants.get(me.id), "want");
    }

    private void act(U me, M m, String action, String content) {
        I i = new I();
        i.id = ++seq;
        i.user = me.id;
        i.media = m.id;
        i.action = action;
        i.content = content;
        i.created = System.currentTimeMillis();
        acts.add(i);
    }

    private JsonObject actPage(Predicate<I> p, String max, U me) {
        List<I> list = new ArrayList<>();
        for (I i : acts) if (p.test(i) && media.containsKey(i.media)) list.add(i);
        Collections.reverse(list);
        return page(list, max, i -> i.id, i -> {
            M m = media.get(i.media);
            U u = users.get(i.user);
            return o("id", i.id, "action", i.action, "user_id", i.user, "user", user(u, me), "created_at", iso(i.created),
                    "content", i.content, "medium", media(m, me), "comments", comments(m),
                    "action_description", u.name + ("post".equals(i.action) ? " posted" : "want".equals(i.action) ? " wants this" : " commented"));
        });
    }

    // ---------------------------------------------------------------- notifications

    private void notify(long to, U from, String type, long resId, String msg, JsonObject extra) {
        if (to == from.id) return;
        N n = new N();
        n.id = ++seq;
        n.to = to;
        n.time = System.currentTimeMillis() / 1000;
        n.j = o("id", n.id, "type", type, "category", "medium", "msg", msg, "time", n.time, "res_id", resId,
                "from", from.id, "to", to, "who", from.name);
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) n.j.add(e.getKey(), e.getValue());
        notes.add(n);
    }

    private JsonArray notifications(U me) {
        List<JsonObject> all = new ArrayList<>();
        for (N n : notes)
            if (n.to == me.id) {
                JsonObject j = copy(n.j);
                j.addProperty("read", n.read);
                all.add(j);
            }
        for (JsonElement e : arr(data, "system_notifications")) {
            JsonObject s = e.getAsJsonObject();
            if (sysDone.contains(me.id + ":cleared:" + str(s, "id"))) continue;
            JsonObject j = copy(s);
            j.remove("level");
            j.addProperty("category", "system");
            j.addProperty("type", "system");
            j.addProperty("read", sysDone.contains(me.id + ":" + str(s, "id")));
            all.add(j);
        }
        all.sort((a, b) -> num(str(a, "time")) != num(str(b, "time")) ? Long.compare(num(str(b, "time")), num(str(a, "time")))
                : Long.compare(num(str(b, "id")), num(str(a, "id"))));
        JsonArray a = new JsonArray();
        for (JsonObject j : all) a.add(j);
        return a;
    }

    private JsonObject unread(U me) {
        int n = 0;
        for (N x : notes) if (x.to == me.id && !x.read) n++;
        JsonObject alert = null;
        for (JsonElement e : arr(data, "system_notifications")) {
            JsonObject s = e.getAsJsonObject();
            boolean read = sysDone.contains(me.id + ":" + str(s, "id"));
            if (!read) n++;
            if (!read && alert == null && s.has("level"))
                alert = o("id", s.get("id"), "level", s.get("level"), "message", s.get("msg"), "path", s.get("path"), "is_read", false);
        }
        return o("notif", n, "alert", alert);
    }

    // ---------------------------------------------------------------- tags, brands, collections, config

    private JsonObject mediaConfig() {
        JsonObject c = copy(obj(data, "config"));
        JsonArray brands = new JsonArray();
        for (JsonElement e : arr(data, "brands")) {
            JsonObject b = e.getAsJsonObject();
            brands.add(o("id", str(b, "id"), "type", "brand", "name", str(b, "name"), "name_py", str(b, "name_py")));
        }
        if (!c.has("brand_tags")) c.add("brand_tags", brands);
        return c;
    }

    private boolean hasTag(M m, String id) {
        for (JsonElement e : arr(m.j, "tags")) if (id.equals(str(e.getAsJsonObject(), "id"))) return true;
        return false;
    }

    private JsonObject tag(String id) {
        JsonObject t = tags.get(id);
        if (t == null) {
            for (JsonElement e : arr(data, "brands"))
                if (id.equals(str(e.getAsJsonObject(), "id"))) t = o("id", id, "type", "brand", "name", str(e.getAsJsonObject(), "name"));
            if (t == null) throw new Fail(404, "tag not found");
        }
        JsonObject j = copy(t);
        long count = 0;
        Set<Long> joined = new LinkedHashSet<>();
        for (M m : select(x -> hasTag(x, id), null)) {
            count++;
            joined.add(m.user);
        }
        JsonArray joins = new JsonArray();
        for (Long uid : joined) {
            U u = users.get(uid);
            joins.add(o("id", u.id, "display_name", u.name, "profile_picture", u.picture, "vip_level", u.vip));
        }
        j.addProperty("media_count", count);
        j.addProperty("priority", 0);
        j.addProperty("activity_end_at", 0);
        j.add("joins", joins);
        return j;
    }

    private JsonArray hotTags(String brandTagId) {
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (M m : select(x -> true, null)) {
            if (!empty(brandTagId) && !hasTag(m, brandTagId)) continue;
            for (JsonElement e : arr(m.j, "tags")) {
                String id = str(e.getAsJsonObject(), "id");
                if (id != null && !id.equals(brandTagId) && tags.containsKey(id) && !"brand".equals(str(tags.get(id), "type")))
                    uses.merge(id, 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(uses.keySet());
        ids.sort((a, b) -> uses.get(b) - uses.get(a));
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(tags.get(id));
        return a;
    }

    /** brands/{id}..., collections/{id}...: page info, media, months ranges and grouped views. */
    private JsonElement group(StubServer.Req q, U me) {
        boolean brand = q.segs[0].equals("brands");
        JsonObject g = null;
        for (JsonElement e : arr(data, q.segs[0])) if (q.segs[1].equals(str(e.getAsJsonObject(), "id"))) g = e.getAsJsonObject();
        if (g == null) throw new Fail(404, (brand ? "brand" : "collection") + " not found");
        JsonObject G = g;
        Predicate<M> in = m -> brand ? inBrand(m, G) : inCollection(m, G);
        String sub = q.segs.length > 2 ? q.segs[2] : "";
        if (q.segs.length == 2) {
            JsonObject j = copy(g);
            for (String k : new String[]{"brand_ids", "tag_ids", "subject_ids", "name_py"}) j.remove(k);
            j.addProperty("id", num(str(g, "id")));
            j.addProperty("media_count", select(in, null).size());
            return j;
        }
        if ("media".equals(sub)) {
            Predicate<M> p = in;
            if (q.query.containsKey("months")) {
                long mo = num(q.query.get("months"));
                p = p.and(m -> months(m) == mo);
            } else if (q.query.containsKey("for")) {
                B b = babies.get(num(q.query.get("for")));
                Long birth = b == null ? null : parseDay(str(b.j, "birthday"));
                if (birth != null) {
                    int age = monthsBetween(birth, System.currentTimeMillis());
                    p = p.and(m -> suits(m, age));
                }
            }
            return mediaPage(p, null, q, me);
        }
        if ("ranged_media".equals(sub)) {
            List<M> list = select(in, null);
            int from = (int) Math.max(0, num(q.query.get("page")));
            JsonArray a = new JsonArray();
            for (int i = from; i < Math.min(list.size(), from + PAGE); i++) a.add(media(list.get(i), me));
            return o("list", a, "next_page", from + PAGE < list.size() ? String.valueOf(from + PAGE) : null);
        }
        if ("grouped_media".equals(sub)) {
            TreeMap<Integer, List<M>> byMonth = new TreeMap<>();
            for (M m : select(in, null)) byMonth.computeIfAbsent(months(m), k -> new ArrayList<>()).add(m);
            String min = q.query.get("min");
            List<Integer> keys = new ArrayList<>(empty(min) ? byMonth.keySet() : byMonth.tailMap((int) num(min), false).keySet());
            JsonArray a = new JsonArray();
            for (int i = 0; i < Math.min(keys.size(), 10); i++) {
                List<M> ms = byMonth.get(keys.get(i));
                JsonArray list = new JsonArray();
                for (int k = 0; k < Math.min(4, ms.size()); k++) list.add(media(ms.get(k), me));
                a.add(o("months", keys.get(i), "has_more", ms.size() > 4, "media", list));
            }
            return o("list", a, "next", keys.size() > 10 ? String.valueOf(keys.get(9)) : null);
        }
        throw new Fail(404, "no route " + join(q.segs, 0));
    }

    private boolean inBrand(M m, JsonObject brand) {
        for (JsonElement e : arr(m.j, "tags")) {
            JsonObject t = e.getAsJsonObject();
            if ("brand".equals(str(t, "type")) && (str(brand, "id").equals(str(t, "id"))
                    || String.valueOf(str(brand, "name")).equalsIgnoreCase(str(t, "name")))) return true;
        }
        return false;
    }

    private boolean inCollection(M m, JsonObject c) {
        for (JsonElement e : arr(c, "tag_ids")) if (hasTag(m, e.getAsString())) return true;
        for (JsonElement e : arr(c, "subject_ids")) if (e.getAsString().equals(str(m.j, "subject_id"))) return true;
        for (JsonElement e : arr(c, "brand_ids"))
            for (JsonElement b : arr(data, "brands"))
                if (e.getAsString().equals(str(b.getAsJsonObject(), "id")) && inBrand(m, b.getAsJsonObject())) return true;
        return false;
    }

    /** A post suits a baby of the given age if it falls in the post's month range (or within 3 months of its age). */
    private boolean suits(M m, int age) {
        long from = num(str(m.j, "from_month")), to = num(str(m.j, "to_month"));
        if (to > 0) return age >= from && age <= to;
        return Math.abs(months(m) - age) <= 3;
    }

    /**
     * YouTube's videos.list needs a part parameter and an API key and returns only the parts asked
     * for. This stub ignores both and returns each known id with its stored entry as the snippet.
     */
    private JsonObject youtube(StubServer.Req q) {
        JsonArray items = new JsonArray();
        JsonObject videos = obj(data, "youtube");
        for (String id : nz(q.query.get("id")).split(","))
            if (videos.has(id.trim()))
                items.add(o("kind", "youtube#video", "id", id.trim(), "snippet", videos.get(id.trim())));
        return o("kind", "youtube#videoListResponse", "items", items, "pageInfo", o("totalResults", items.size(), "resultsPerPage", items.size()));
    }

    // ---------------------------------------------------------------- helpers

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static StubServer.Res error(int status, String msg) {
        StubServer.Res r = ok(o("error", msg, "type", status == 422 ? "validation" : status == 401 ? "unauthorized" : "error", "code", status));
        r.status = status;
        r.reason = msg;
        return r;
    }

    static StubServer.Res ok(JsonElement j) {
        StubServer.Res r = new StubServer.Res();
        r.body = GSON.toJson(j == null ? new JsonObject() : j).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static StubServer.Res html(String title, String text) {
        StubServer.Res r = new StubServer.Res();
        r.type = "text/html; charset=utf-8";
        String t = nz(text).replace("&", "&amp;").replace("<", "&lt;");
        r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + t + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static boolean at(StubServer.Req q, String verb, String pattern) {
        if (!verb.equals(q.method)) return false;
        String[] ps = pattern.isEmpty() ? new String[0] : pattern.split("/");
        if (ps.length != q.segs.length) return false;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) caps.add(q.segs[i]);
            else if (!ps[i].equals(q.segs[i])) return false;
        }
        q.a = caps.toArray(new String[0]);
        return true;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null || v instanceof JsonNull) continue;
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.addProperty(k, v.toString());
        }
        return j;
    }

    private static JsonObject copy(JsonObject s) {
        JsonObject j = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) j.add(e.getKey(), e.getValue());
        return j;
    }

    private static JsonObject obj(JsonObject j, String k) {
        return j != null && j.has(k) && j.get(k).isJsonObject() ? j.getAsJsonObject(k) : new JsonObject();
    }

    private static Collection<JsonElement> arr(JsonObject j, String k) {
        List<JsonElement> l = new ArrayList<>();
        if (j != null && j.has(k) && j.get(k).isJsonArray()) for (JsonElement e : j.getAsJsonArray(k)) l.add(e);
        return l;
    }

    static String str(JsonObject j, String k) {
        if (j == null || !j.has(k) || j.get(k).isJsonNull()) return null;
        JsonElement e = j.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String stripPlus(String s) {
        return s == null ? null : s.replace("+", "");
    }

    private static String join(String[] segs, int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < segs.length; i++) b.append(i > from ? "/" : "").append(segs[i]);
        return b.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static Long parseDay(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    private static int monthsBetween(long from, long to) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(from);
        b.setTimeInMillis(to);
        int m = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        if (b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH)) m--;
        return m;
    }
}
