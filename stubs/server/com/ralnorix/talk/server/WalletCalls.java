// Part of TalkServer, which stands in for the app's backend (that backend can't be had): the wallet
// calls. Balances are the users' wallet fields; packages come from data.json; payments, withdrawals,
// payout accounts and check-ins are kept here for the server's lifetime.
package com.ralnorix.talk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class WalletCalls {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final TalkServer server;
    private final JsonArray coinPackages;
    private final JsonArray withdrawPackages;
    private final int adReward;
    /** Per uid: the saved payout accounts (the TransferDetailsResponse keys). */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** Per uid: the paid ("p") and withdrawn ("w") records, oldest first. */
    private final Map<String, List<JsonObject>> paid = new HashMap<>();
    private final Map<String, List<JsonObject>> withdrawn = new HashMap<>();
    /** Per uid: the days (yyyy-MM-dd) checked in. */
    private final Map<String, Set<String>> checkIns = new HashMap<>();
    private int nextRecord = 1;

    private WalletCalls(TalkServer server) throws IOException {
        this.server = server;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(TalkServer.dataFile()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        coinPackages = data.getAsJsonArray("coin_packages");
        withdrawPackages = data.getAsJsonArray("withdraw_packages");
        adReward = data.get("ad_reward").getAsInt();
    }

    static void register(TalkServer server) throws IOException {
        WalletCalls wallet = new WalletCalls(server);
        server.call("api_user_details", "user_details_token", wallet::userDetails);
        server.call("api_package_list", "package_token", wallet::packageList);
        server.call("api_payment_notify", "payment_token", wallet::paymentNotify);
        server.call("api_mob_add_reward", "reward_token", wallet::addReward);
        server.call("api_withdraw_packages", "withdraw_packages_token", wallet::withdrawPackageList);
        server.call("api_account_details", "account_details_token", wallet::accountDetails);
        server.call("api_add_paytm_account", "account_details_token", wallet::addPaytmAccount);
        server.call("api_add_bank_account", "account_details_token", wallet::addBankAccount);
        server.call("api_withdraw", "withdraw_token", wallet::withdraw);
        server.call("api_transactions_list", "transactions_token", wallet::transactionsList);
        server.call("api_daily_checkin", "checkin_token", wallet::dailyCheckIn);
    }

    private JsonElement userDetails(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        JsonObject reply = new Gson().toJsonTree(user).getAsJsonObject();
        reply.addProperty("success", "User details");
        return reply;
    }

    /** The coin packages offered in the country (a JSON array; empty for a country without any). */
    private JsonElement packageList(TalkServer.Fields request) {
        JsonArray list = new JsonArray();
        for (JsonObject p : ofCountry(coinPackages, request.get("country_id"))) {
            JsonObject row = p.deepCopy();
            row.remove("country_id");
            list.add(row);
        }
        return list;
    }

    /**
     * The payment gateway's notice that the user paid for a coin package (the gateway calls it, the
     * app never does): credits the package's coins and records the payment.
     */
    private JsonElement paymentNotify(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        JsonObject pack = byId(coinPackages, request.get("packageId"));
        if (user == null || pack == null) {
            return TalkServer.error(user == null ? "Unknown user" : "Unknown package");
        }
        int coins = pack.get("coin_no").getAsInt();
        user.wallet = String.valueOf(Integer.parseInt(user.wallet) + coins);
        JsonObject record = new JsonObject();
        record.addProperty("txn_id", "TXN" + nextRecord++);
        record.addProperty("coin_no", String.valueOf(coins));
        record.addProperty("payment_type", "PayKun");
        record.addProperty("payment_id", request.get("payment_id"));
        record.addProperty("transaction_type", "Paid");
        record.addProperty("paid_date", LocalDateTime.now().format(STAMP));
        record.addProperty("paid_amt", pack.get("currency_code").getAsString() + " " + pack.get("package_cost").getAsString());
        paid.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(record);
        return TalkServer.success("Payment received");
    }

    /** A watched rewarded video: adds the reward to the user's coins. */
    private JsonElement addReward(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        user.wallet = String.valueOf(Integer.parseInt(user.wallet) + adReward);
        JsonObject reply = TalkServer.success("success");
        reply.addProperty("newBalance", user.wallet);
        return reply;
    }

    private JsonElement withdrawPackageList(TalkServer.Fields request) {
        List<JsonObject> offered = ofCountry(withdrawPackages, request.get("country_id"));
        if (offered.isEmpty()) {
            return TalkServer.error("No withdrawal packages for this country");
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : offered) {
            JsonObject row = p.deepCopy();
            row.remove("country_id");
            list.add(row);
        }
        JsonObject reply = TalkServer.success("true");
        reply.add("withdrawal_package", list);
        return reply;
    }

    private JsonElement accountDetails(TalkServer.Fields request) {
        if (!server.usersByUid.containsKey(request.get("uid"))) {
            return TalkServer.error("Unknown user");
        }
        JsonObject reply = account(request.get("uid")).deepCopy();
        reply.addProperty("uid", request.get("uid"));
        reply.addProperty("success", "Account details");
        return reply;
    }

    private JsonElement addPaytmAccount(TalkServer.Fields request) {
        if (!server.usersByUid.containsKey(request.get("uid"))) {
            return TalkServer.error("Unknown user");
        }
        if (!request.get("paytm_no").matches("\\d{7,15}")) {
            return TalkServer.error("Invalid PayTm number");
        }
        account(request.get("uid")).addProperty("paytm_no", request.get("paytm_no"));
        return TalkServer.success("PayTm account saved");
    }

    private JsonElement addBankAccount(TalkServer.Fields request) {
        if (!server.usersByUid.containsKey(request.get("uid"))) {
            return TalkServer.error("Unknown user");
        }
        JsonObject account = account(request.get("uid"));
        for (String field : new String[]{"acc_holder_name", "account_no", "ifsc_code", "bank_name", "branch_name"}) {
            if (request.get(field).isEmpty()) {
                return TalkServer.error("Missing field: " + field);
            }
        }
        for (String field : new String[]{"acc_holder_name", "account_no", "ifsc_code", "bank_name", "branch_name"}) {
            account.addProperty(field, request.get(field));
        }
        return TalkServer.success("Bank account saved");
    }

    /**
     * Takes the package's coins from the user for a payout to the saved account named by
     * transfer_using ("paytm" or "bank"); the package must be offered in the given country and
     * the balance must cover it.
     */
    private JsonElement withdraw(TalkServer.Fields request) {
        User user = server.usersByUid.get(request.get("uid"));
        if (user == null) {
            return TalkServer.error("Unknown user");
        }
        JsonObject pack = byId(withdrawPackages, request.get("withdraw_package_id"));
        if (pack == null || !pack.get("country_id").getAsString().equals(request.get("country_id"))) {
            return TalkServer.error("This withdrawal package is not offered in your country");
        }
        String using = request.get("transfer_using");
        JsonObject account = account(user.uid);
        if (!(using.equals("paytm") ? account.has("paytm_no") : using.equals("bank") && account.has("account_no"))) {
            return TalkServer.error("Add your account details first");
        }
        int coins = pack.get("coin_no").getAsInt();
        int balance = Integer.parseInt(user.wallet);
        if (balance < coins) {
            return TalkServer.error("Not enough coins for this withdrawal");
        }
        user.wallet = String.valueOf(balance - coins);
        JsonObject record = new JsonObject();
        record.addProperty("withdraw_id", "W" + nextRecord++);
        record.addProperty("withdraw_amt", pack.get("currency_code").getAsString() + " " + pack.get("withdraw_price").getAsString());
        record.addProperty("withdraw_type", using);
        record.addProperty("status", "Pending");
        record.addProperty("request_dt", LocalDateTime.now().format(STAMP));
        record.addProperty("coin_no", String.valueOf(coins));
        withdrawn.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(record);
        return TalkServer.success("Withdrawal requested");
    }

    /** This year's records of the kind ("p" paid, "w" withdrawn), under the English month names. */
    private JsonElement transactionsList(TalkServer.Fields request) {
        String type = request.get("type");
        if (!server.usersByUid.containsKey(request.get("uid")) || !(type.equals("p") || type.equals("w"))) {
            return TalkServer.error("Unknown user or type");
        }
        JsonObject months = new JsonObject();
        for (Month month : Month.values()) {
            months.add(month.getDisplayName(TextStyle.FULL, Locale.ENGLISH), new JsonArray());
        }
        String dateKey = type.equals("p") ? "paid_date" : "request_dt";
        int year = LocalDate.now().getYear();
        for (JsonObject record : (type.equals("p") ? paid : withdrawn).getOrDefault(request.get("uid"), new ArrayList<>())) {
            LocalDateTime at = LocalDateTime.parse(record.get(dateKey).getAsString(), STAMP);
            if (at.getYear() == year) {
                months.getAsJsonArray(at.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).add(record);
            }
        }
        JsonObject reply = TalkServer.success("true");
        reply.add("data", months);
        return reply;
    }

    /** Checks the user in for today and lists this month's days with their status. */
    private JsonElement dailyCheckIn(TalkServer.Fields request) {
        if (!server.usersByUid.containsKey(request.get("uid"))) {
            return TalkServer.error("Unknown user");
        }
        LocalDate today = LocalDate.now();
        Set<String> days = checkIns.computeIfAbsent(request.get("uid"), k -> new HashSet<>());
        days.add(today.toString());
        JsonArray month = new JsonArray();
        for (LocalDate day = today.withDayOfMonth(1); day.getMonth() == today.getMonth(); day = day.plusDays(1)) {
            JsonObject status = new JsonObject();
            status.addProperty("date", day.toString());
            status.addProperty("status", days.contains(day.toString()) ? "1" : "0");
            month.add(status);
        }
        JsonObject reply = TalkServer.success("Checked in");
        reply.add("monthly_reward_status", month);
        return reply;
    }

    private JsonObject account(String uid) {
        return accounts.computeIfAbsent(uid, k -> new JsonObject());
    }

    private static List<JsonObject> ofCountry(JsonArray packages, String countryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : packages) {
            if (p.getAsJsonObject().get("country_id").getAsString().equals(countryId)) {
                list.add(p.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject byId(JsonArray packages, String id) {
        for (JsonElement p : packages) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }
}
