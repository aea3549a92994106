package com.ralnorix.talk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and money jobs, each through its screens against the running backend stand-in.
 */
@RunWith(TalkTestRunner.class)
public class WalletJobsTest extends BackendTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rows(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void tapRow(Activity screen, int id, int position) {
        ListView list = screen.findViewById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** POSTs the fields to the backend as the named call and returns its JSON reply. */
    private static JsonObject call(String name, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url(APIRequest.URL + "api_" + name + ".php").post(form.build()).build()).execute()) {
            return JsonParser.parseString(answer.body().string()).getAsJsonObject();
        }
    }

    /** The payment gateway's notice to the backend that the user paid for the coin package. */
    private static void gatewayPaid(String token, String uid, String packageId) throws Exception {
        assertTrue(call("payment_notify", "payment_token", token, "uid", uid, "packageId", packageId,
                "payment_id", "PK-" + packageId).has("success"));
    }

    private static String serverWallet(String uid) throws Exception {
        return call("user_details", "user_details_token", "t", "uid", uid).get("wallet").getAsString();
    }

    /** A signed-in user of India (country id 1 in data.json) who bought the given coin packages. */
    private String indianUser(String... packageIds) throws Exception {
        String uid = signIn("9876543210", "Asha Rao", "f", "91").getUid();
        Preferences.setString("country_name", "India");
        for (String id : packageIds) {
            gatewayPaid("t", uid, id);
        }
        return uid;
    }

    private WalletActivity openWallet() throws InterruptedException {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        await(() -> rows(wallet, R.id.lv_package_list) > 0 && !text(wallet, R.id.wallet_amount).isEmpty());
        return wallet;
    }

    /**
     * Plays the payment gateway for the page the payment screen opened: unpaid, the page goes to
     * the gateway's cancel address; paid, the gateway first tells the backend, then goes to a
     * success address and the user taps OK. Returns the screen's result code.
     */
    private int playGateway(Activity from, boolean paid) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        WebPaymentsActivity pay = Robolectric.buildActivity(WebPaymentsActivity.class, intent).setup().get();
        WebView web = pay.findViewById(R.id.webv);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        if (paid) {
            gatewayPaid(page.getQueryParameter("payment_token"), page.getQueryParameter("uid"), page.getQueryParameter("packageId"));
        }
        shadowOf(web).getWebViewClient().onPageStarted(web, paid ? "https://pay.example/recharge-success"
                : "https://pay.example/payment/cancel", null);
        if (paid) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_btn).performClick();
        }
        assertTrue(pay.isFinishing());
        int result = shadowOf(pay).getResultCode();
        shadowOf(from).receiveResult(intent, result, null);
        return result;
    }

    @Test
    public void walletShowsBalanceAndCountryPackagesAndAnUnpaidPaymentChangesNothing() throws Exception {
        String uid = indianUser("1");
        WalletActivity wallet = openWallet();
        assertEquals("100", text(wallet, R.id.wallet_amount));
        assertEquals(3, rows(wallet, R.id.lv_package_list));
        assertEquals("1", Preferences.getString("country_id"));

        tapRow(wallet, R.id.lv_package_list, 1);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.LL_pay_lay).getVisibility());
        assertEquals("550 Coin", text(wallet, R.id.tv_coin_no));
        click(wallet, R.id.rl_pay_btn);
        assertEquals(9, playGateway(wallet, false));
        awaitToast("cancel");
        assertEquals(View.GONE, wallet.findViewById(R.id.LL_pay_lay).getVisibility());
        assertEquals("100", text(wallet, R.id.wallet_amount));
        assertEquals("100", serverWallet(uid));
    }
}
