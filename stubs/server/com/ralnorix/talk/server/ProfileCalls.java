// Part of TalkServer, which stands in for the app's backend: that backend can't be had.
package com.ralnorix.talk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The profile and settings calls: profile and picture updates, country show/hide,
 * deactivation, the block list, feedback, invitation codes, live details and the terms.
 */
public final class ProfileCalls {

    /** Coins a user gets for redeeming a friend's invitation code. */
    static final int INVITATION_COINS = 50;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String TERMS = "<h2>Terms and conditions</h2>"
            + "<p>Be respectful to the people you talk to. Do not share contact details, ask for money or "
            + "send offensive content; accounts that do can be blocked or deactivated.</p>"
            + "<p>Coins bought or earned are used for calls and gifts inside the app only.</p>";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Map<TalkServer, ProfileCalls> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** One feedback as the server keeps it. */
    public static final class Feedback {
        public final String uid;
        public final String text;
        /** The stored pictures, as paths under the server's base address. */
        public final List<String> pictures = new ArrayList<>();

        Feedback(String uid, String text) {
            this.uid = uid;
            this.text = text;
        }
    }

    private final TalkServer server;
    /** uid to the uids that user has blocked, in blocking order. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    /** invitation code to its owner's uid, and back. */
    private final Map<String, String> codeOwners = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** uids that have redeemed a code. */
    private final Set<String> redeemed = new LinkedHashSet<>();
    private int pictures;

    private ProfileCalls(TalkServer server) {
        this.server = server;
        server.call("api_update_profile", "profile_token", this::updateProfile);
        server.call("api_country_hide_or_show", "country_status_token", this::countryHideOrShow);
        server.call("api_profile_pic_update", "pic_token", this::profilePicUpdate);
        server.call("api_deactivate_account", "deactivate_token", this::deactivate);
        server.call("api_user_block_list", "block_list_token", this::blockList);
        server.call("api_unblock_user", "unblock_token", this::unblock);
        server.call("api_feedback", "feedback_token", this::feedback);
        server.call("api_get_invitations_code", "invitation_token", this::invitationCode);
        server.call("api_submit_invitation_code", "submit_token", this::submitInvitationCode);
        server.call("api_user_live_details", "live_details_token", this::liveDetails);
        server.call("api_terms_conditions", "terms_token", request -> {
            JsonObject reply = TalkServer.success("Terms and conditions");
            reply.addProperty("content", TERMS);
            return reply;
        });
    }

    static void register(TalkServer server) {
        BY_SERVER.put(server, new ProfileCalls(server));
    }

    /** The profile calls of a running server. */
    public static ProfileCalls of(TalkServer server) {
        return BY_SERVER.get(server);
    }

    /** Records that uid has blocked blockedUid (the app itself has no call that blocks). */
    public void block(String uid, String blockedUid) {
        synchronized (server) {
            blocked.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(blockedUid);
        }
    }

    /** The feedback received so far, oldest first. */
    public List<Feedback> feedback() {
        synchronized (server) {
            return new ArrayList<>(feedback);
        }
    }

    /** name is required; dob is empty or yyyy-MM-dd; status becomes the user's user_status. */
    private JsonElement updateProfile(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        String name = request.get("name");
        String dob = request.get("dob");
        String gender = request.get("gender").toLowerCase();
        if (name.isEmpty()) {
            return TalkServer.error("Name is required");
        }
        if (!dob.isEmpty()) {
            try {
                LocalDate.parse(dob);
            } catch (DateTimeParseException e) {
                return TalkServer.error("Invalid birth date");
            }
        }
        user.name = name;
        user.birth_date = dob;
        if (gender.equals("m") || gender.equals("f")) {
            user.gender = gender;
        }
        user.user_link = request.get("user_link");
        user.user_status = request.get("status");
        return TalkServer.success("Profile updated");
    }

    /** Switches country_status between "0" (shown) and "1" (hidden). */
    private JsonElement countryHideOrShow(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        user.country_status = user.country_status.equals("1") ? "0" : "1";
        JsonObject reply = TalkServer.success(user.country_status.equals("1") ? "Country hidden" : "Country shown");
        reply.addProperty("country_status", user.country_status);
        return reply;
    }

    private JsonElement profilePicUpdate(TalkServer.Fields request) throws IOException {
        User user = server.usersByUid.get(request.get("uid"));
        TalkServer.Upload picture = request.files.get("profile_pic");
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        if (picture == null || picture.bytes.length == 0) {
            return TalkServer.error("No picture received");
        }
        String file = user.uid + "_" + (++pictures) + "." + TalkServer.extension(picture.fileName);
        Files.write(server.uploads.resolve(file), picture.bytes);
        user.profile_pic = "uploads/" + file;
        JsonObject reply = TalkServer.success("Profile picture updated");
        reply.addProperty("message", "Your profile picture has been changed.");
        reply.addProperty("profile_pic", user.profile_pic);
        return reply;
    }

    /** A deactivated account can no longer log in. */
    private JsonElement deactivate(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        if (user.is_deactivated.equals("1")) {
            return TalkServer.error("This account is already deactivated");
        }
        user.is_deactivated = "1";
        return TalkServer.success("Your account has been deactivated");
    }

    /** A bare array of the users uid has blocked. */
    private JsonElement blockList(TalkServer.Fields request) {
        String uid = request.get("uid");
        if (!server.usersByUid.containsKey(uid)) {
            return TalkServer.error("Unknown user");
        }
        JsonArray list = new JsonArray();
        for (String id : blocked.getOrDefault(uid, Collections.emptySet())) {
            User other = server.usersByUid.get(id);
            if (other != null) {
                JsonObject item = new JsonObject();
                item.addProperty("user_id", other.uid);
                item.addProperty("user_name", other.name);
                item.addProperty("user_status", other.user_status);
                item.addProperty("profile_pic", other.profile_pic);
                item.addProperty("gender", other.gender);
                list.add(item);
            }
        }
        return list;
    }

    /** blk_ids: comma-separated uids; each one uid has blocked is unblocked. */
    private JsonElement unblock(TalkServer.Fields request) {
        String uid = request.get("uid");
        if (!server.usersByUid.containsKey(uid)) {
            return TalkServer.error("Unknown user");
        }
        Set<String> list = blocked.getOrDefault(uid, Collections.emptySet());
        int removed = 0;
        for (String id : request.get("blk_ids").split(",")) {
            if (list.remove(id.trim())) {
                removed++;
            }
        }
        return removed == 0 ? TalkServer.error("None of these users is blocked")
                : TalkServer.success(removed + (removed == 1 ? " user unblocked" : " users unblocked"));
    }

    /** The text is required; pic1 and pic2 are optional pictures. */
    private JsonElement feedback(TalkServer.Fields request) throws IOException {
        String uid = request.get("uid");
        String text = request.get("feedback");
        if (!server.usersByUid.containsKey(uid)) {
            return TalkServer.error("Unknown user");
        }
        if (text.isEmpty()) {
            return TalkServer.error("Please write your feedback");
        }
        Feedback item = new Feedback(uid, text);
        for (String part : new String[]{"pic1", "pic2"}) {
            TalkServer.Upload picture = request.files.get(part);
            if (picture != null && picture.bytes.length > 0) {
                String file = "feedback_" + uid + "_" + (++pictures) + "." + TalkServer.extension(picture.fileName);
                Files.write(server.uploads.resolve(file), picture.bytes);
                item.pictures.add("uploads/" + file);
            }
        }
        feedback.add(item);
        return TalkServer.success("Thank you for your feedback");
    }

    /** The user's own code, made on first request: 6 characters, unique. */
    private JsonElement invitationCode(TalkServer.Fields request) {
        String uid = request.get("uid");
        if (!server.usersByUid.containsKey(uid)) {
            return TalkServer.error("Unknown user");
        }
        String code = codes.get(uid);
        while (code == null || (codeOwners.containsKey(code) && !codeOwners.get(code).equals(uid))) {
            StringBuilder made = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                made.append(CODE_CHARS.charAt(server.random.nextInt(CODE_CHARS.length())));
            }
            code = made.toString();
        }
        codes.put(uid, code);
        codeOwners.put(code, uid);
        JsonObject reply = TalkServer.success("Invitation code");
        reply.addProperty("invitation_code", code);
        return reply;
    }

    /** A user redeems one code, not their own, once, for INVITATION_COINS coins. */
    private JsonElement submitInvitationCode(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        String owner = codeOwners.get(request.get("invite_code").toUpperCase());
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        if (owner == null) {
            return TalkServer.error("Invalid invitation code");
        }
        if (owner.equals(user.uid)) {
            return TalkServer.error("You cannot use your own invitation code");
        }
        if (redeemed.contains(user.uid)) {
            return TalkServer.error("You have already used an invitation code");
        }
        redeemed.add(user.uid);
        user.wallet = String.valueOf(Integer.parseInt(user.wallet) + INVITATION_COINS);
        JsonObject reply = TalkServer.success("Invitation code accepted");
        reply.addProperty("invitation_coin", String.valueOf(INVITATION_COINS));
        reply.addProperty("wallet", user.wallet);
        return reply;
    }

    /**
     * The user's ended live calls (CallCalls' records) that started between from_date and to_date
     * (yyyy-MM-dd, both included, in this machine's time zone), keyed "0", "1", ... oldest first,
     * plus their total time as total_spen_time; times are HH:mm:ss.
     */
    private JsonElement liveDetails(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(request.get("from_date"));
            to = LocalDate.parse(request.get("to_date"));
        } catch (DateTimeParseException e) {
            return TalkServer.error("Invalid date");
        }
        JsonObject reply = new JsonObject();
        long total = 0;
        for (CallCalls.LiveCall call : user.live_calls) {
            LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(call.start), ZoneId.systemDefault());
            if (call.end == 0 || start.toLocalDate().isBefore(from) || start.toLocalDate().isAfter(to)) {
                continue;
            }
            LocalDateTime end = LocalDateTime.ofInstant(Instant.ofEpochMilli(call.end), ZoneId.systemDefault());
            JsonObject item = new JsonObject();
            item.addProperty("stream_date", start.toLocalDate().toString());
            item.addProperty("stream_start", start.format(TIME));
            item.addProperty("stream_end", end.format(TIME));
            item.addProperty("time_spent", duration(call.end - call.start));
            reply.add(String.valueOf(reply.size()), item);
            total += (call.end - call.start) / 1000 * 1000;
        }
        reply.addProperty("total_spen_time", duration(total));
        return reply;
    }

    private static String duration(long ms) {
        long seconds = ms / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
