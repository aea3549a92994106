// Part of TalkServer, which stands in for the app's backend: that backend can't be had.
package com.ralnorix.talk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls and chat endpoints: call rates, pairing of users searching a random call, call records
 * and their charge, live-call records (kept on each User), follows, stickers, gifts and blocked
 * words. Coins are the User's wallet.
 */
final class CallCalls {

    /** Coins per minute of an audio and of a video call. */
    static final int AUDIO_RATE = 5;
    static final int VIDEO_RATE = 30;
    /** A searching user who has not asked again for this long has left the search. */
    static final long SEARCH_TIMEOUT_MS = 3000;

    /** One live call of a user: when it started and ended (0 while open), in ms. */
    static final class LiveCall {
        final long start;
        long end;

        LiveCall(long start) {
            this.start = start;
        }
    }

    /** A call between two users, from join to end. */
    private static final class Call {
        final String id, a, b;
        final long start;
        long end;

        Call(String id, String a, String b, long start) {
            this.id = id;
            this.a = a;
            this.b = b;
            this.start = start;
        }
    }

    /** A user waiting for a partner. */
    private static final class Seeker {
        final String gender, wants, region;
        final long seen;

        Seeker(String gender, String wants, String region, long seen) {
            this.gender = gender;
            this.wants = wants;
            this.region = region;
            this.seen = seen;
        }
    }

    private static final String[][] GIFTS = {
            {"1", "Rose", "10"}, {"2", "Heart", "20"}, {"3", "Kiss", "50"}, {"4", "Teddy", "99"}, {"5", "Ring", "199"},
            {"6", "Car", "499"}, {"7", "Crown", "999"}, {"8", "Castle", "1999"}, {"9", "Rocket", "4999"}};
    private static final String[] STICKERS = {"smile", "laugh", "love", "wink"};
    private static final String[] BLOCKED_WORDS = {"whatsapp", "telegram", "phone", "number", "idiot"};

    private final TalkServer server;
    private final Map<String, Seeker> searching = new LinkedHashMap<>();
    /** A user paired while searching, to the partner it has not been told yet. */
    private final Map<String, String> paired = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private int nextCallId = 1;

    private CallCalls(TalkServer server) {
        this.server = server;
    }

    static void register(TalkServer server) {
        CallCalls c = new CallCalls(server);
        server.call("api_deduct_coin_per_minute", "coin_token", c::rates);
        server.call("api_connect_audio_call", "connection_token", c::connect);
        server.call("api_is_deleteUser", "delete_token", c::leaveSearch);
        server.call("api_join_audio_call", "join_call_token", c::join);
        server.call("api_end_audio_call", "end_call_token", c::end);
        server.call("api_insert_audio_live_details", "live_token", c::liveStart);
        server.call("api_update_audio_live_details", "live_token", c::liveEnd);
        server.call("api_close_app", "api_key", c::closeApp);
        server.call("api_follow_user", "follow_token", c::follow);
        server.call("api_is_following_user", "is_following_token", c::isFollowing);
        server.call("api_sticker_list", "sticker_token", c::stickers);
        server.call("api_gift_list", "gift_token", request -> c.gifts());
        server.call("api_send_gift", "send_gift_token", c::sendGift);
        server.call("api_block_words_list", "block_words_token", request -> c.blockedWords());
    }

    private JsonElement rates(TalkServer.Fields request) {
        JsonObject reply = TalkServer.success("Call rates");
        reply.addProperty("audio_coin_per_minute", String.valueOf(AUDIO_RATE));
        reply.addProperty("video_coin_per_minute", String.valueOf(VIDEO_RATE));
        return reply;
    }

    /**
     * A searching user is paired with another searcher whom each one's choice (join_call_type "w"
     * women, "m" men, else anyone) and region ("g" anywhere) accept; both are given the other, the
     * one found at once and the other at its next request. Otherwise it waits: warning.
     */
    private JsonElement connect(TalkServer.Fields request) {
        String uid = request.get("uid");
        User me = server.usersByUid.get(uid);
        if (me == null) {
            return TalkServer.error("Unknown user");
        }
        String partner = paired.remove(uid);
        long now = System.currentTimeMillis();
        if (partner == null) {
            Seeker seeker = new Seeker(me.gender, request.get("join_call_type"), request.get("region_code"), now);
            searching.remove(uid);
            for (Iterator<Map.Entry<String, Seeker>> it = searching.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Seeker> other = it.next();
                if (now - other.getValue().seen > SEARCH_TIMEOUT_MS) {
                    it.remove();
                } else if (partner == null && matches(seeker, other.getValue()) && matches(other.getValue(), seeker)) {
                    partner = other.getKey();
                    it.remove();
                }
            }
            if (partner == null) {
                searching.put(uid, seeker);
                JsonObject reply = new JsonObject();
                reply.addProperty("warning", "Nobody is free yet, searching");
                return reply;
            }
            paired.put(partner, uid);
        }
        User joiner = server.usersByUid.get(partner);
        JsonObject reply = TalkServer.success("Connected");
        reply.addProperty("joiner_id", joiner.uid);
        reply.addProperty("joiner_name", joiner.name);
        reply.addProperty("joiner_gender", joiner.gender);
        reply.addProperty("joiner_profile_pic", joiner.profile_pic);
        reply.addProperty("joiner_no_of_likes", joiner.no_of_likes);
        reply.addProperty("joiner_no_of_followers", joiner.no_of_followers);
        reply.addProperty("is_following", me.following.contains(joiner.uid) ? "1" : "0");
        reply.addProperty("joiner_is_following", joiner.following.contains(me.uid) ? "1" : "0");
        reply.addProperty("user_wallet", Integer.parseInt(me.wallet));
        reply.addProperty("is_charged", payer(me, joiner) == me ? "1" : "0");
        return reply;
    }

    /** Does a seeker with this choice and region accept the other one? */
    private static boolean matches(Seeker seeker, Seeker other) {
        boolean gender = seeker.wants.equals("w") ? other.gender.equals("f")
                : seeker.wants.equals("m") ? other.gender.equals("m") : true;
        boolean region = seeker.region.equals("g") || seeker.region.isEmpty() || seeker.region.equals(other.region);
        return gender && region;
    }

    /** The side that pays for a call, as the app counts it: the man, when a man talks with a woman. */
    /** The minutes from start to end, each started minute counted, at least one. */
    static long startedMinutes(long start, long end) {
        return Math.max(1, (end - start + 59999) / 60000);
    }

    private static User payer(User a, User b) {
        if (a.gender.equals(b.gender)) {
            return null;
        }
        return a.gender.equals("m") ? a : b;
    }

    private JsonElement leaveSearch(TalkServer.Fields request) {
        String uid = request.get("uid");
        boolean was = searching.remove(uid) != null;
        return TalkServer.success(was ? "Left the search" : "Not searching");
    }

    /** Both sides join: the first opens the call, the other gets the same open call. */
    private JsonElement join(TalkServer.Fields request) {
        String uid = request.get("uid");
        String other = request.get("to_user_id");
        if (!server.usersByUid.containsKey(uid) || !server.usersByUid.containsKey(other) || uid.equals(other)) {
            return TalkServer.error("Unknown user");
        }
        Call call = null;
        for (Call c : calls.values()) {
            if (c.end == 0 && (c.a.equals(uid) && c.b.equals(other) || c.a.equals(other) && c.b.equals(uid))) {
                call = c;
            }
        }
        if (call == null) {
            call = new Call(String.valueOf(nextCallId++), uid, other, System.currentTimeMillis());
            calls.put(call.id, call);
        }
        JsonObject reply = TalkServer.success("Joined the call");
        reply.addProperty("audio_call_id", call.id);
        reply.addProperty("call_id", call.id);
        return reply;
    }

    /** Ends the call once, charging the payer the rate for each started minute, as far as its coins go. */
    private JsonElement end(TalkServer.Fields request) {
        Call call = calls.get(request.get("call_id"));
        if (call == null) {
            return TalkServer.error("Unknown call");
        }
        JsonObject reply = TalkServer.success("Call ended");
        if (call.end != 0) {
            reply.addProperty("message", "The call had ended");
            return reply;
        }
        call.end = System.currentTimeMillis();
        User payer = payer(server.usersByUid.get(call.a), server.usersByUid.get(call.b));
        int charge = 0;
        if (payer != null) {
            long minutes = startedMinutes(call.start, call.end);
            int wallet = Integer.parseInt(payer.wallet);
            charge = (int) Math.min(wallet, minutes * AUDIO_RATE);
            payer.wallet = String.valueOf(wallet - charge);
        }
        reply.addProperty("message", "Charged " + charge + " coins");
        return reply;
    }

    private JsonElement liveStart(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        if (openLiveCall(user) != null) {
            return TalkServer.success("Live call already recorded");
        }
        user.live_calls.add(new LiveCall(System.currentTimeMillis()));
        return TalkServer.success("Live call recorded");
    }

    private JsonElement liveEnd(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        LiveCall open = openLiveCall(user);
        if (open == null) {
            return TalkServer.error("No live call open");
        }
        open.end = System.currentTimeMillis();
        return TalkServer.success("Live call updated");
    }

    private static LiveCall openLiveCall(User user) {
        List<LiveCall> list = user.live_calls;
        return list.isEmpty() || list.get(list.size() - 1).end != 0 ? null : list.get(list.size() - 1);
    }

    /** The user's call screen closed: it leaves the search and its open live call ends. */
    private JsonElement closeApp(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        searching.remove(user.uid);
        LiveCall open = openLiveCall(user);
        if (open != null) {
            open.end = System.currentTimeMillis();
        }
        return TalkServer.success("App closed");
    }

    private JsonElement follow(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        User followed = server.usersByUid.get(request.get("follow_uid"));
        if (user == null || followed == null) {
            return TalkServer.error("Unknown user");
        }
        if (user == followed) {
            return TalkServer.error("You can't follow yourself");
        }
        if (!user.following.add(followed.uid)) {
            JsonObject reply = new JsonObject();
            reply.addProperty("warning", "You already follow " + followed.name);
            return reply;
        }
        followed.followers.add(user.uid);
        user.no_of_followings = String.valueOf(user.following.size());
        followed.no_of_followers = String.valueOf(followed.followers.size());
        return TalkServer.success("You follow " + followed.name);
    }

    private JsonElement isFollowing(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null || !server.usersByUid.containsKey(request.get("other_uid"))) {
            return TalkServer.error("Unknown user");
        }
        JsonObject reply = TalkServer.success("true");
        reply.addProperty("response", user.following.contains(request.get("other_uid")) ? "1" : "0");
        return reply;
    }

    /** Sticker pictures are full addresses on this server. */
    private JsonElement stickers(TalkServer.Fields request) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < STICKERS.length; i++) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("sticker_id", String.valueOf(i + 1));
            sticker.addProperty("sticker_url", "http://127.0.0.1:" + server.port() + "/uploads/sticker_" + STICKERS[i] + ".png");
            list.add(sticker);
        }
        JsonObject reply = new JsonObject();
        reply.add("sticker_list", list);
        return reply;
    }

    private JsonElement gifts() {
        JsonArray list = new JsonArray();
        for (String[] gift : GIFTS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", gift[0]);
            item.addProperty("gift_name", gift[1]);
            item.addProperty("gift_value", gift[2]);
            item.addProperty("gift_image", giftImage(gift));
            list.add(item);
        }
        return list;
    }

    private static String giftImage(String[] gift) {
        return "uploads/gift_" + gift[1].toLowerCase() + ".png";
    }

    /** The sender pays quantity times the gift's value, and the receiver gets it. */
    private JsonElement sendGift(TalkServer.Fields request) {
        User sender = server.usersByUid.get(request.get("sender_id"));
        User receiver = server.usersByUid.get(request.get("receiver_id"));
        String[] gift = null;
        for (String[] g : GIFTS) {
            if (g[0].equals(request.get("gift_id"))) {
                gift = g;
            }
        }
        JsonObject reply = new JsonObject();
        int quantity = request.get("quantity").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(request.get("quantity")) : 0;
        int cost = gift == null ? 0 : quantity * Integer.parseInt(gift[2]);
        if (sender == null || receiver == null || sender == receiver) {
            reply.addProperty("Error", "Unknown user");
        } else if (gift == null || quantity == 0) {
            reply.addProperty("Error", "Unknown gift or quantity");
        } else if (Integer.parseInt(sender.wallet) < cost) {
            reply.addProperty("Error", "Insufficient balance");
        } else {
            sender.wallet = String.valueOf(Integer.parseInt(sender.wallet) - cost);
            receiver.wallet = String.valueOf(Integer.parseInt(receiver.wallet) + cost);
            reply.addProperty("success", "Gift sent");
            reply.addProperty("gift_logo", giftImage(gift));
            reply.addProperty("no_of_gift", String.valueOf(quantity));
            reply.addProperty("wallet", sender.wallet);
        }
        return reply;
    }

    private JsonElement blockedWords() {
        JsonArray data = new JsonArray();
        for (String word : BLOCKED_WORDS) {
            JsonObject item = new JsonObject();
            item.addProperty("word", word);
            data.add(item);
        }
        JsonObject reply = TalkServer.success("true");
        reply.add("data", data);
        return reply;
    }
}
