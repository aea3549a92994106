/*
 * Drives the wallet, payment, income, withdrawal, transaction and check-in screens with
 * Robolectric against the backend at APIRequest.URL. Each test first calls indianUser, which signs
 * in, stores the country, posts payment notices and loads the server's copy of the user into
 * Preferences; screens built afterwards read that state. The call helper posts form fields to an
 * api_<name>.php endpoint and parses its JSON. Tests use it both to act as the gateway or a second
 * device and to read back the server's wallet, accounts and records. playGateway plays the payment
 * web page and hands the payment screen's result back to the screen that started it.
 */
package com.ralnorix.talk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.support.v4.app.Fragment;

import com.ralnorix.talk.Fragment.PaidTransctionFragment;
import com.ralnorix.talk.Fragment.WithdrawTransactionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and money jobs, each through its screens against the running backend stand-in.
 */
@RunWith(TalkTestRunner.class)
public class WalletJobsTest extends BackendTest {

    /**
     * A list with no adapter yet counts as 0 rows, so await conditions can poll before the
     * screen's request has answered.
     */
    private static int rows(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void tapRow(Activity screen, int id, int position) {
        ListView list = screen.findViewById(id);
        // Performs the click with a freshly inflated row view for that position and item id 0,
        // which is enough for item-click listeners that read the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** POSTs the fields to the backend as the named call and returns its JSON reply. */
    private static JsonObject call(String name, String... namesAndValues) throws Exception {
        // The varargs alternate name, value, name, value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        // try-with-resources closes the response after the body has been read.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url(APIRequest.URL + "api_" + name + ".php").post(form.build()).build()).execute()) {
            // The reply must be a JSON object; an array or a bare value makes getAsJsonObject
            // throw.
            return JsonParser.parseString(answer.body().string()).getAsJsonObject();
        }
    }

    /** The payment gateway's notice to the backend that the user paid for the coin package. */
    private static void gatewayPaid(String token, String uid, String packageId) throws Exception {
        // The payment id is derived from the package, e.g. package "3" sends "PK-3"; a reply
        // without "success" fails the test.
        assertTrue(call("payment_notify", "payment_token", token, "uid", uid, "packageId", packageId,
                "payment_id", "PK-" + packageId).has("success"));
    }

    private static String serverWallet(String uid) throws Exception {
        // The wallet comes back as a string, e.g. "220", so it compares directly with the text
        // shown on screen.
        return call("user_details", "user_details_token", "t", "uid", uid).get("wallet").getAsString();
    }

    /** A signed-in user of India (country id 1 in data.json) who bought the given coin packages. */
    private String indianUser(String... packageIds) throws Exception {
        String uid = signIn("9876543210", "Asha Rao", "f", "91").getUid();
        // Country id 1 is not set here; the wallet looks it up from this name and stores it, which
        // the first wallet test asserts.
        Preferences.setString("country_name", "India");
        for (String id : packageIds) {
            // Each package id is paid in turn. Package 1 credits 100 coins and package 3 credits
            // 1200, so indianUser("3", "1") starts with 1300.
            gatewayPaid("t", uid, id);
        }
        // Loaded after the payments, so the signed-in user the screens read already holds the
        // credited wallet.
        Preferences.setUserData(new Gson().fromJson(server.userJson(uid), UserData.class));
        return uid;
    }

    private WalletActivity openWallet() throws InterruptedException {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Waits until both the package list and the balance have arrived, since they come from
        // separate replies.
        await(() -> rows(wallet, R.id.lv_package_list) > 0 && !text(wallet, R.id.wallet_amount).isEmpty());
        return wallet;
    }

    /**
     * Plays the payment gateway for the page the payment screen opened: unpaid, the page goes to
     * the gateway's cancel address; paid, the gateway first tells the backend, then goes to a
     * success address and the user taps OK. Returns the screen's result code.
     */
    private int playGateway(Activity from, boolean paid) throws Exception {
        // The payment screen is started for a result; its intent is reused below so the result is
        // matched to that request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        WebPaymentsActivity pay = Robolectric.buildActivity(WebPaymentsActivity.class, intent).setup().get();
        WebView web = pay.findViewById(R.id.webv);
        // The gateway page URL carries payment_token, uid and packageId as query parameters, and
        // these are what the gateway reports to the backend.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        if (paid) {
            // The backend is told before the success page loads, so the coins are credited by the
            // time the screen shows success and the caller refreshes.
            gatewayPaid(page.getQueryParameter("payment_token"), page.getQueryParameter("uid"), page.getQueryParameter("packageId"));
        }
        // Only the address the page starts loading matters here: a cancel address finishes the
        // screen at once, and a success address first shows a dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, paid ? "https://pay.example/recharge-success"
                : "https://pay.example/payment/cancel", null);
        if (paid) {
            // The success dialog's OK button is what finishes the screen when paid.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_btn).performClick();
        }
        assertTrue(pay.isFinishing());
        int result = shadowOf(pay).getResultCode();
        // Hands the result code back to the starting screen with no data, as the system would on
        // return.
        shadowOf(from).receiveResult(intent, result, null);
        return result;
    }

    @Test
    public void walletShowsBalanceAndCountryPackagesAndAnUnpaidPaymentChangesNothing() throws Exception {
        String uid = indianUser("1");
        WalletActivity wallet = openWallet();
        assertEquals("100", text(wallet, R.id.wallet_amount));
        // India offers three coin packages; the second test of countries sees two for the United
        // States.
        assertEquals(3, rows(wallet, R.id.lv_package_list));
        assertEquals("1", Preferences.getString("country_id"));

        // Row 1 is the 550-coin package; choosing a package opens the pay panel.
        tapRow(wallet, R.id.lv_package_list, 1);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.LL_pay_lay).getVisibility());
        assertEquals("550 Coin", text(wallet, R.id.tv_coin_no));
        click(wallet, R.id.rl_pay_btn);
        // An unpaid gateway gives result code 9, which the screen answers with a cancel toast and
        // by hiding the pay panel.
        assertEquals(9, playGateway(wallet, false));
        awaitToast("cancel");
        assertEquals(View.GONE, wallet.findViewById(R.id.LL_pay_lay).getVisibility());
        assertEquals("100", text(wallet, R.id.wallet_amount));
        // Neither the screen nor the server changes: 100 before, 100 after.
        assertEquals("100", serverWallet(uid));
    }

    @Test
    public void aPaidRechargeShowsTheCoinsTheServerCredited() throws Exception {
        String uid = indianUser();
        WalletActivity wallet = openWallet();
        assertEquals("0", text(wallet, R.id.wallet_amount));
        tapRow(wallet, R.id.lv_package_list, 0);
        click(wallet, R.id.rl_pay_btn);
        // A paid gateway gives result code 10; row 0 is package 1, so the balance goes from 0 to
        // the server's 100.
        assertEquals(10, playGateway(wallet, true));
        await(() -> text(wallet, R.id.wallet_amount).equals("100"));
        assertEquals("100", serverWallet(uid));
    }

    @Test
    public void aWatchedVideoAddsTheServersRewardToTheBalance() throws Exception {
        String uid = indianUser("1");
        WalletActivity wallet = openWallet();
        click(wallet, R.id.ll_watch_video);
        // The watched video adds the server's reward of 10: 100 + 10 = 110, shown on screen, held
        // on the server and saved to the signed-in user.
        await(() -> text(wallet, R.id.wallet_amount).equals("110"));
        assertEquals("110", serverWallet(uid));
        assertEquals("110", Preferences.getUserData().getWallet());
    }

    @Test
    public void vipSubscriptionOpensThePaymentWhoseUnpaidAnswerCancels() throws Exception {
        indianUser();
        VipMembershipActivity vip = Robolectric.buildActivity(VipMembershipActivity.class).setup().get();
        // The subscribe button opens the same pay panel the wallet uses, and the gateway play
        // below is the same.
        click(vip, R.id.tv_sub_btn);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.LL_pay_lay).getVisibility());
        click(vip, R.id.rl_pay_btn);
        assertEquals(9, playGateway(vip, false));
        awaitToast("cancel");
        assertEquals(View.GONE, vip.findViewById(R.id.LL_pay_lay).getVisibility());
    }

    /** From the income screen's first package (980 coins for INR 500) to the transfer screen. */
    private TransferViaActivity chooseFirstWithdrawal() throws Exception {
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // Two withdrawal packages are offered, and the balance must be 1200, so callers must have
        // bought package 3.
        await(() -> rows(income, R.id.lv_withdraw_package_list) == 2);
        assertEquals("1200", text(income, R.id.tv_coin_amount));
        // The second package is refused at 1200 coins with a toast and starts nothing, so the next
        // started activity below comes from row 0.
        tapRow(income, R.id.lv_withdraw_package_list, 1);
        awaitToast("not enough coins for withdraw");
        tapRow(income, R.id.lv_withdraw_package_list, 0);
        Intent next = shadowOf(income).getNextStartedActivity();
        // The chosen package's coin cost travels in the D_Bal extra: 980 coins for 500 INR.
        assertEquals("980", next.getStringExtra("D_Bal"));
        TransferViaActivity via = Robolectric.buildActivity(TransferViaActivity.class, next).setup().get();
        assertEquals("Transfer Amount: 500 INR", text(via, R.id.tv_trans_ammount));
        // Returns only after the user's account details have been saved into Preferences.
        await(() -> Preferences.getAccountDetails() != null);
        return via;
    }

    @Test
    public void aPaytmWithdrawalIsRecordedAndTakesTheCoins() throws Exception {
        String uid = indianUser("3");
        TransferViaActivity via = chooseFirstWithdrawal();
        click(via, R.id.lay_paytm);
        PayTMActivity paytm = Robolectric.buildActivity(PayTMActivity.class, shadowOf(via).getNextStartedActivity()).setup().get();
        type(paytm, R.id.et_paytm_number, "9123456780");
        type(paytm, R.id.et_cnf_paytm_number, "9123456780");
        // A matching ten-digit number sends the withdrawal; success is shown by the lay_success
        // view.
        click(paytm, R.id.btn_payment_send);
        await(() -> paytm.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE);
        // 1200 − 980 = 220 left on the server.
        assertEquals("220", serverWallet(uid));
        JsonObject account = call("account_details", "account_details_token", "t", "uid", uid);
        assertEquals("9123456780", account.get("paytm_no").getAsString());
        // Withdrawal records come grouped under English month names; the first one this month is
        // this withdrawal.
        JsonObject month = call("transactions_list", "transactions_token", "t", "uid", uid, "type", "w")
                .getAsJsonObject("data").getAsJsonArray(thisMonth()).get(0).getAsJsonObject();
        assertEquals("paytm", month.get("withdraw_type").getAsString());
        assertEquals("980", month.get("coin_no").getAsString());
    }

    @Test
    public void aBankWithdrawalSavesTheAccountAndTakesTheCoins() throws Exception {
        String uid = indianUser("3");
        TransferViaActivity via = chooseFirstWithdrawal();
        click(via, R.id.lay_bank);
        BankActivity bank = Robolectric.buildActivity(BankActivity.class, shadowOf(via).getNextStartedActivity()).setup().get();
        type(bank, R.id.et_acc_holder_name, "Asha Rao");
        type(bank, R.id.et_account_no, "001234567890");
        type(bank, R.id.et_ifsc_code, "SBIN0000001");
        type(bank, R.id.et_bank_name, "State Bank");
        click(bank, R.id.btn_payment_send);
        // All other fields are filled, yet a missing branch name is refused with this toast, and
        // the second send below succeeds.
        awaitToast("Enter Branch Name");
        type(bank, R.id.et_branch_name, "Pune");
        click(bank, R.id.btn_payment_send);
        await(() -> bank.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE);
        // The bank route takes the same 980 coins, leaving 220, and saves the IFSC code on the
        // server.
        assertEquals("220", serverWallet(uid));
        assertEquals("SBIN0000001", call("account_details", "account_details_token", "t", "uid", uid)
                .get("ifsc_code").getAsString());
    }

    private static String thisMonth() {
        // Gives the full English month name, e.g. "March", the key under which transactions_list
        // groups records regardless of device locale.
        return LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    private static int rows(Fragment fragment, int id) {
        // Fragment version of rows: reads the list from the fragment's view, with 0 rows while no
        // adapter is set.
        ListView list = fragment.getView().findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void transactionsListThisMonthsPaymentsAndWithdrawals() throws Exception {
        // Packages 3 and 1 give two paid records, 1200 and 100 coins.
        String uid = indianUser("3", "1");
        assertTrue(call("add_paytm_account", "account_details_token", "t", "uid", uid, "paytm_no", "9123456780").has("success"));
        // A saved wallet number comes first, then one withdrawal of package 1, made directly on
        // the server so one pending record exists.
        assertTrue(call("withdraw", "withdraw_token", "t", "uid", uid, "country_id", "1", "transfer_using", "paytm",
                "withdraw_package_id", "1").has("success"));

        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        PaidTransctionFragment paidTab = fragment(screen, PaidTransctionFragment.class);
        WithdrawTransactionFragment withdrawTab = fragment(screen, WithdrawTransactionFragment.class);
        await(() -> rows(paidTab, R.id.all_tarnsaction_list) == 2 && rows(withdrawTab, R.id.withdraw_tarnsaction_list) == 1);
        ListView paid = paidTab.getView().findViewById(R.id.all_tarnsaction_list);
        java.util.Set<String> coins = new java.util.HashSet<>();
        // Row order is not asserted; the two coin amounts are compared as a set.
        for (int i = 0; i < 2; i++) {
            coins.add(((TextView) paid.getAdapter().getView(i, null, paid).findViewById(R.id.txn_amount)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("1200", "100")), coins);
        ListView withdrawn = withdrawTab.getView().findViewById(R.id.withdraw_tarnsaction_list);
        View row = withdrawn.getAdapter().getView(0, null, withdrawn);
        // A fresh withdrawal is listed as Pending.
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        Locale english = Locale.getDefault();
        // The screen is rebuilt under a French default locale and must still list the same 2 and 1
        // rows, so the month lookup does not depend on the locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            TransactionActivity french = Robolectric.buildActivity(TransactionActivity.class).setup().get();
            await(() -> rows(fragment(french, PaidTransctionFragment.class), R.id.all_tarnsaction_list) == 2
                    && rows(fragment(french, WithdrawTransactionFragment.class), R.id.withdraw_tarnsaction_list) == 1);
        } finally {
            // Restored in finally so a failed wait does not leave later tests in French.
            Locale.setDefault(english);
        }
    }

    private static GridView openCheckIn() throws InterruptedException {
        CheckInActivity screen = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid_checkin);
        // The grid's adapter appears only when the check-in reply has arrived.
        await(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void openingCheckInRecordsTodayInThisMonthsGrid() throws Exception {
        indianUser();
        GridView grid = openCheckIn();
        LocalDate today = LocalDate.now();
        // One cell per day of this month, e.g. 31 in March; the cell for day d is at position d −
        // 1.
        assertEquals(today.lengthOfMonth(), grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(today.getDayOfMonth() - 1, null, grid);
        assertEquals("Today", ((TextView) cell.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_check_inmark).getVisibility());
        for (int day = 1; day < today.getDayOfMonth(); day++) {
            // Every earlier day is dimmed to exactly 0.5 alpha (delta 0), since the user opened
            // the screen on none of them.
            assertEquals("day " + day + " dimmed", 0.5f, grid.getAdapter().getView(day - 1, null, grid).findViewById(R.id.iv_gift_image).getAlpha(), 0);
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void checkInDaysAreOnlyTheDaysTheUserOpenedTheScreen() throws Exception {
        String uid = indianUser();
        // Opened twice on the same day, the screen must still mark only today.
        openCheckIn();
        openCheckIn();
        JsonArray days = call("daily_checkin", "checkin_token", "t", "uid", uid).getAsJsonArray("monthly_reward_status");
        String today = LocalDate.now().toString();
        for (JsonElement day : days) {
            JsonObject d = day.getAsJsonObject();
            // Each day of the monthly status has "1" for today and "0" for every other date.
            assertEquals(d.get("date").getAsString().equals(today) ? "1" : "0", d.get("status").getAsString());
        }
    }

    @Test
    public void withdrawalNeedsTheBalanceOnScreenAndAgainOnTheServer() throws Exception {
        String uid = indianUser("3");
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // This button on the income screen is refused with the not-enough toast.
        click(income, R.id.btn_D37);
        awaitToast("not enough coins for withdraw");
        TransferViaActivity via = chooseFirstWithdrawal();
        click(via, R.id.lay_paytm);
        PayTMActivity paytm = Robolectric.buildActivity(PayTMActivity.class, shadowOf(via).getNextStartedActivity()).setup().get();
        type(paytm, R.id.et_paytm_number, "91234");
        type(paytm, R.id.et_cnf_paytm_number, "91234");
        click(paytm, R.id.btn_payment_send);
        // A five-digit number is rejected before any request: no progress dialog was created.
        assertNull("an invalid number sends nothing", paytm.mProgressDialog);
        type(paytm, R.id.et_paytm_number, "9123456780");
        type(paytm, R.id.et_cnf_paytm_number, "9123456781");
        click(paytm, R.id.btn_payment_send);
        // Differing number and confirmation are refused with a toast, and nothing is sent.
        awaitToast("Numbers not match");
        // the coins go elsewhere meanwhile; the screens still hold the old balance
        call("add_paytm_account", "account_details_token", "t", "uid", uid, "paytm_no", "9000000001");
        // Acting like another device, the same 980 coins are withdrawn directly, so the server
        // holds 220 while the open screens still show 1200.
        assertTrue(call("withdraw", "withdraw_token", "t", "uid", uid, "country_id", "1", "transfer_using", "paytm",
                "withdraw_package_id", "1").has("success"));
        type(paytm, R.id.et_cnf_paytm_number, "9123456780");
        click(paytm, R.id.btn_payment_send);
        // The server refuses the second withdrawal, and the screen shows its message instead of
        // success.
        awaitToast("Not enough coins for this withdrawal");
        assertEquals(View.GONE, paytm.findViewById(R.id.lay_success).getVisibility());
        // Only the direct withdrawal was taken: 1200 − 980 = 220.
        assertEquals("220", serverWallet(uid));
    }

    @Test
    public void eachCountryHasItsOwnPackages() throws Exception {
        String uid = indianUser("3");
        WalletActivity wallet = openWallet();
        click(wallet, R.id.country);
        Intent pick = shadowOf(wallet).getNextStartedActivityForResult().intent;
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        await(() -> rows(picker, R.id.country_list) > 1);
        // Row 1 of the country picker is the United States, country id 2.
        tapRow(picker, R.id.country_list, 1);
        // Passes the picker's own result code and intent back to the wallet, which reloads its
        // packages for the new country.
        shadowOf(wallet).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> rows(wallet, R.id.lv_package_list) == 2);
        assertEquals("United States", text(wallet, R.id.country));
        assertEquals("2", Preferences.getString("country_id"));
        ListView list = wallet.findViewById(R.id.lv_package_list);
        // Prices for the new country are in USD.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_inr)).getText().toString().contains("USD"));
        // Reopened, the wallet names the picked country over its packages.
        WalletActivity again = openWallet();
        await(() -> rows(again, R.id.lv_package_list) == 2);
        // The picked country was stored, so a new wallet opens on it.
        assertEquals("United States", text(again, R.id.country));

        call("add_paytm_account", "account_details_token", "t", "uid", uid, "paytm_no", "9000000001");
        // Withdrawal package 1 belongs to country 1, so the server refuses it for country 2 and
        // the wallet stays at 1200.
        assertEquals("This withdrawal package is not offered in your country", call("withdraw", "withdraw_token", "t",
                "uid", uid, "country_id", "2", "transfer_using", "paytm", "withdraw_package_id", "1").get("error").getAsString());
        assertEquals("1200", serverWallet(uid));
    }

    /** Picks the month in the tab's month list and hands the answer back to the tab. */
    private static void pickMonth(TransactionActivity screen, Fragment tab, String month) {
        // Tapping the month label starts the month list for a result.
        tab.getView().findViewById(R.id.tv_month_name).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        MonthListActivity months = Robolectric.buildActivity(MonthListActivity.class, pick).setup().get();
        ListView list = months.findViewById(R.id.lv_month_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares against each list item, so a month name is matched exactly as given, e.g.
            // "April".
            if (list.getAdapter().getItem(i).equals(month)) {
                tapRow(months, R.id.lv_month_list, i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(months).getResultCode());
        // The picker's OK result is handed to the activity, and the assertions after it expect the
        // tab to reload from it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(months).getResultIntent());
        // Runs the queued reload so the list is settled before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedMonthShowsOnlyThatMonthsRecords() throws Exception {
        indianUser("1");
        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        PaidTransctionFragment paidTab = fragment(screen, PaidTransctionFragment.class);
        await(() -> rows(paidTab, R.id.all_tarnsaction_list) == 1);
        // Next month's English name; Month.plus wraps December to January.
        String other = java.time.Month.from(LocalDate.now()).plus(1).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        pickMonth(screen, paidTab, other);
        assertEquals(0, rows(paidTab, R.id.all_tarnsaction_list));
        assertEquals(View.VISIBLE, paidTab.getView().findViewById(R.id.tv_not_found).getVisibility());
        // The label pairs the picked month with the current year, as asserted even when the month
        // wraps.
        assertEquals(other + " " + LocalDate.now().getYear(),
                ((TextView) paidTab.getView().findViewById(R.id.tv_month_name)).getText().toString());
        // Picking this month again brings back its single paid record.
        pickMonth(screen, paidTab, thisMonth());
        assertEquals(1, rows(paidTab, R.id.all_tarnsaction_list));
    }
}
