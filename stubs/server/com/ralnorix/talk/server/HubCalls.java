// Part of TalkServer, which stands in for the app's backend: that backend can't be had.
package com.ralnorix.talk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The hub's calls: new users, the daily and weekly rank, today's winner, followers and
 * followings. Ranks and today's winner come from the minutes of the users' live calls in the
 * period; followers and followings from the follows.
 */
public final class HubCalls {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<TalkServer, HubCalls> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final TalkServer server;

    private HubCalls(TalkServer server) {
        this.server = server;
        server.call("api_new_user_list", "rank_token", this::newUserList);
        server.call("api_daily_rank", "rank_token", request -> rank(today()));
        server.call("api_weekly_rank", "rank_token", request -> rank(System.currentTimeMillis() - 7 * DAY));
        server.call("api_fake_winner", "winner_token", this::winner);
        server.call("api_follower_list", "rank_token", request -> follows(request.get("user_id"), true));
        server.call("api_following_list", "rank_token", request -> follows(request.get("user_id"), false));
    }

    static void register(TalkServer server) {
        BY_SERVER.put(server, new HubCalls(server));
    }

    /** The hub calls of a running server. */
    public static HubCalls of(TalkServer server) {
        return BY_SERVER.get(server);
    }

    /** Records a finished live call of the user between the two times (ms), as if made then. */
    public void addLiveCall(String uid, long start, long end) {
        synchronized (server) {
            CallCalls.LiveCall call = new CallCalls.LiveCall(start);
            call.end = end;
            server.usersByUid.get(uid).live_calls.add(call);
        }
    }

    /** Active users of the other gender than the one asked for, newest first. */
    private JsonElement newUserList(TalkServer.Fields request) {
        String gender = request.get("gender");
        JsonArray list = new JsonArray();
        List<User> users = new ArrayList<>(server.usersByUid.values());
        Collections.reverse(users);
        for (User user : users) {
            if (!user.gender.equalsIgnoreCase(gender) && !user.is_deactivated.equals("1")) {
                list.add(entry(user, 0));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("warning", "");
        reply.add("new_user_list", list);
        return reply;
    }

    /** Users with live calls since then (ms), most minutes first. */
    private JsonElement rank(long since) {
        JsonArray list = new JsonArray();
        for (User user : ranked(since)) {
            list.add(entry(user, minutes(user, since)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("warning", list.size() == 0 ? "No rank yet" : "");
        reply.add("user_rank_list", list);
        return reply;
    }

    /** The user with most live-call minutes today. */
    private JsonElement winner(TalkServer.Fields request) {
        List<User> ranked = ranked(today());
        JsonObject reply = new JsonObject();
        if (ranked.isEmpty()) {
            reply.addProperty("message", "No winner yet today");
            return reply;
        }
        reply.addProperty("message", "success");
        reply.addProperty("uname", ranked.get(0).name);
        reply.addProperty("email", "");
        return reply;
    }

    /** The start of today on this machine's clock, in ms. */
    private static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private List<User> ranked(long since) {
        List<User> users = new ArrayList<>();
        for (User user : server.usersByUid.values()) {
            if (minutes(user, since) > 0 && !user.is_deactivated.equals("1")) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingInt((User user) -> minutes(user, since)).reversed());
        return users;
    }

    /** Minutes of the user's live calls that started since then, each started minute counted. */
    private static int minutes(User user, long since) {
        int minutes = 0;
        for (CallCalls.LiveCall call : user.live_calls) {
            if (call.start >= since) {
                minutes += CallCalls.startedMinutes(call.start, call.end == 0 ? System.currentTimeMillis() : call.end);
            }
        }
        return minutes;
    }

    /** The rows of the user's followers (followers true) or of the users they follow. */
    private JsonElement follows(String uid, boolean followers) {
        User user = server.usersByUid.get(uid);
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        JsonArray list = new JsonArray();
        for (String other : followers ? user.followers : user.following) {
            User row = server.usersByUid.get(other);
            JsonObject entry = new JsonObject();
            entry.addProperty("name", row.name);
            entry.addProperty("user_status", row.user_status);
            entry.addProperty("profile_image", row.profile_pic);
            entry.addProperty(followers ? "follower_id" : "following_id", row.uid);
            list.add(entry);
        }
        return list;
    }

    private JsonObject entry(User user, int points) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", user.uid);
        entry.addProperty("user_name", user.name);
        entry.addProperty("profile_url", user.profile_pic.isEmpty() ? "" : "http://127.0.0.1:" + server.port() + "/" + user.profile_pic);
        entry.addProperty("coin", user.wallet);
        entry.addProperty("gender", user.gender);
        entry.addProperty("user_country", user.country_status.equals("0") ? user.country_name : "");
        entry.addProperty("country_flag", "");
        entry.addProperty("total_point", String.valueOf(points));
        entry.addProperty("total_points", String.valueOf(points));
        return entry;
    }
}
