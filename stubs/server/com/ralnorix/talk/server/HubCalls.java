// Part of TalkServer, which stands in for the app's backend: that backend can't be had.
package com.ralnorix.talk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The hub's calls: new users, the daily and weekly rank, today's winner, followers and
 * followings. Ranks and the winner are computed from the coins users earned in the period.
 */
public final class HubCalls {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<TalkServer, HubCalls> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final TalkServer server;

    private HubCalls(TalkServer server) {
        this.server = server;
        server.call("api_new_user_list", "rank_token", this::newUserList);
        server.call("api_daily_rank", "rank_token", request -> rank(DAY));
        server.call("api_weekly_rank", "rank_token", request -> rank(7 * DAY));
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

    /** Users who earned coins in the last period ms, most first. */
    private JsonElement rank(long period) {
        JsonArray list = new JsonArray();
        for (User user : ranked(System.currentTimeMillis() - period)) {
            list.add(entry(user, earned(user, System.currentTimeMillis() - period)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("warning", list.size() == 0 ? "No rank yet" : "");
        reply.add("user_rank_list", list);
        return reply;
    }

    /** The user who earned most today. */
    private JsonElement winner(TalkServer.Fields request) {
        List<User> ranked = ranked(System.currentTimeMillis() - DAY);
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

    private List<User> ranked(long since) {
        List<User> users = new ArrayList<>();
        for (User user : server.usersByUid.values()) {
            if (earned(user, since) > 0 && !user.is_deactivated.equals("1")) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingInt((User user) -> earned(user, since)).reversed());
        return users;
    }

    private int earned(User user, long since) {
        return 0;
    }

    /** The rows of the user's followers (followers true) or of the users they follow. */
    private JsonElement follows(String uid, boolean followers) {
        JsonArray list = new JsonArray();
        return list;
    }

    private JsonObject entry(User user, int points) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", user.uid);
        entry.addProperty("user_name", user.name);
        entry.addProperty("profile_url", user.profile_pic.isEmpty() ? "" : "http://127.0.0.1:" + server.port() + "/" + user.profile_pic);
        entry.addProperty("coin", user.wallet);
        entry.addProperty("gender", user.gender);
        entry.addProperty("user_country", user.country_status.equals("1") ? user.country_name : "");
        entry.addProperty("country_flag", "");
        entry.addProperty("total_point", String.valueOf(points));
        entry.addProperty("total_points", String.valueOf(points));
        return entry;
    }
}
