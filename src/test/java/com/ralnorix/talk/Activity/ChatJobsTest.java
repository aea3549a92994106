/*
 * Drives two chat screens side by side, one per user, and checks what reaches the other side:
 * text, stickers and gifts, the read mark and unread counters under the Chat path, the wallet
 * changes a gift makes, and a call started from the chat. Helpers open a chat and wait for its
 * lists to load, read a row without failing on a short list, type and send, and find a gift cell
 * by its label. Each test switches the acting user with as(...) before acting, then polls with
 * awaitRunning until the asynchronous result shows. Other tests cover the badge count and system
 * notification for a user on the hub, input filtering and gift refusal.
 */
package com.ralnorix.talk.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.Model.CustomMsgModel;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.View.DynamicViewPager.DynamicViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs: one-to-one chat with stickers and gifts, and the unread count and notification of
 * a user on the hub; then the rules they rest on.
 */
@RunWith(TalkTestRunner.class)
public class ChatJobsTest extends TwoUsersTest {

    /** The chat with the other user, opened by the message button of the other's rank card. */
    private ChatActivity chat(UserData me, UserData other) throws InterruptedException {
        // Returns only once the block-word list, the gift list and the sticker grid's adapter are
        // all set, so callers can type, tap stickers or open gifts without racing those loads.
        ChatActivity screen = chatOverTheCard(me, other);
        awaitRunning(() -> ConstantValue.blockWordList != null && ConstantValue.giftList != null
                && ((GridView) screen.findViewById(R.id.gv_sticker)).getAdapter() != null);
        return screen;
    }

    private static ChatMessage row(ChatActivity screen, int position) {
        // Gives null instead of throwing while the row has not arrived, so it can sit inside
        // awaitRunning conditions that poll until the list grows.
        return screen.chatMessage.size() > position ? screen.chatMessage.get(position) : null;
    }

    /**
     * Only fills the box and taps send; delivery is asynchronous, so callers wait for its effect.
     */
    private static void send(ChatActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_messagebox)).setText(text);
        screen.findViewById(R.id.iv_send_btn).performClick();
    }

    /** Taps the cell of the grid (sticker grid or gift page) whose name label is the given one. */
    private static void tapGift(DynamicViewPager pager, String name) {
        // Walks every page and every cell of each page, inflating a fresh view per position and
        // clicking the first whose label matches; if no page has the name it throws, so a renamed
        // gift fails loudly instead of sending nothing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            for (int cell = 0; cell < page.getAdapter().getCount(); cell++) {
                View view = page.getAdapter().getView(cell, null, page);
                if (name.equals(((TextView) view.findViewById(R.id.tv_gift_name)).getText().toString())) {
                    view.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no gift " + name);
    }

    @Test
    public void chatCarriesTextStickersAndGiftsToBothSidesAndMarksReceivedRowsRead() throws Exception {
        UserData ravi = paid(man);
        ChatActivity his = chat(ravi, woman);
        ChatActivity hers = chat(woman, ravi);
        // Pair key under Chat with the woman's uid first; the other tests build it in the same
        // order whoever sends.
        String key = woman.getUid() + "_" + ravi.getUid();

        as(ravi);
        send(his, "Hello Asha");
        awaitRunning(() -> row(hers, 0) != null && row(his, 0) != null);
        assertEquals("Hello Asha", row(hers, 0).getMsg());
        // The sender's box is emptied once the message goes out.
        assertEquals("", text(his, R.id.et_messagebox));
        // Her list shows the row and marks it read in the database.
        awaitRunning(() -> "".equals(valueOrNull("Chat/" + key + "/" + row(his, 0).getMsgKey() + "/is_read")));

        click(his, R.id.iv_sticker_btn);
        GridView stickers = his.findViewById(R.id.gv_sticker);
        awaitRunning(() -> stickers.getVisibility() == View.VISIBLE);
        // Grid position 1 is compared with item 1 of ConstantValue.stickerList below, so the grid
        // shows the stickers in list order.
        stickers.getAdapter().getView(1, null, stickers).performClick();
        awaitRunning(() -> row(hers, 1) != null);
        assertEquals("1", row(hers, 1).getIs_sticker());
        assertEquals(ConstantValue.stickerList.getStickerItems().get(1).getSticker_url(), row(hers, 1).getSticker_url());

        click(his, R.id.iv_gift_btn);
        awaitRunning(() -> his.findViewById(R.id.RL_lay_gift).getVisibility() == View.VISIBLE);
        tapGift(his.findViewById(R.id.GiftViewPager), "Teddy");
        Spinner quantity = his.findViewById(R.id.sp_gift_quntity);
        quantity.setSelection(2); // 99 Teddies cost more than his 100 coins
        // Changing the spinner alone raises this toast, before any send tap.
        awaitRunning(() -> "Insufficient Coin".equals(ShadowToast.getTextOfLatestToast()));
        click(his, R.id.tv_gift_send);
        // The refused send adds no row: the next row she gets, row 2, is the single gift sent
        // below.
        assertEquals("Insufficient balance for This Gift", ShadowToast.getTextOfLatestToast());
        quantity.setSelection(0);
        // Spinner index 0 is quantity 1, shown in the quantity label once applied.
        awaitRunning(() -> "1".equals(text(his, R.id.tv_gift_quntity)));
        click(his, R.id.tv_gift_send);
        awaitRunning(() -> row(hers, 2) != null);
        assertEquals("1", row(hers, 2).getIs_gift());
        assertEquals("1", row(hers, 2).getGift_quntity());
        assertEquals("1", text(his, R.id.gift_ammount));
        // Wallets are checked on the server copy: after one Teddy his reads 1 and hers 99.
        assertEquals("1", serverUser(ravi).getWallet());
        assertEquals("99", serverUser(woman).getWallet());
        // Sending from the rank card's chat made him follow her.
        assertEquals("1", serverUser(woman).getNo_of_followers());

        // A call starts from the chat as from the rank card.
        as(woman);
        click(hers, R.id.iv_audio_call_btn);
        awaitRunning(() -> hers.findViewById(R.id.Ll_call_lay).getVisibility() == View.VISIBLE);
        assertEquals("Outgoing Call...", text(hers, R.id.tv_callType));
        // The call is written into the callee's presence entry: call_status incoming and caller_id
        // set to her uid.
        assertEquals("incoming", valueAt("onlineuser/" + ravi.getUid() + "/call_status"));
        assertEquals(woman.getUid(), valueAt("onlineuser/" + ravi.getUid() + "/caller_id"));
        // Her toolbar's back cancels the call, as the phone's back does: she is no longer busy.
        click(hers, R.id.iv_backBtn);
        assertEquals("online", valueAt("onlineuser/" + woman.getUid() + "/status"));
    }

    @Test
    public void aMessageToAUserOnTheHubRaisesTheBadgeCountAndNotifies() throws Exception {
        // One-element array so the lambda can store the latest total the listener reports.
        int[] badge = {0};
        CustomMsgModel.getInstance().setListener(null, total -> badge[0] = total); // as the hub does
        startService(woman);

        ChatActivity his = chat(man, woman);
        ConstantValue.show_Notifications = true; // her phone's flag; his chat screen cleared it on his
        as(man);
        send(his, "Hi");
        as(woman);
        // Checked after switching back to her, since badge and notification belong to her side.
        awaitRunning(() -> badge[0] == 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        awaitRunning(() -> notifications.getAllNotifications().size() == 1);
        Notification note = notifications.getAllNotifications().get(0);
        assertEquals("Ravi Kumar : Hi", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Unwraps the notification's pending intent to the intent it would launch: the hub, with
        // the notification extra.
        Intent opens = shadowOf(note.contentIntent).getSavedIntent();
        assertStarted(MainActivity.class, opens);
        assertEquals("notification", opens.getStringExtra("notification"));

        as(man);
        send(his, "Are you there?");
        as(woman);
        // Each message adds one to the badge and posts its own notification, so two messages give
        // count 2 and two notifications.
        awaitRunning(() -> badge[0] == 2 && notifications.getAllNotifications().size() == 2);
        assertEquals(2, ConstantValue.total_unread_msg);

        // She reads the chat and goes back to the hub; the next message notifies her again.
        ChatActivity read = chat(woman, man);
        close(read);
        // Reading and closing her chat removes both notifications.
        assertEquals(0, notifications.getAllNotifications().size());
        open(woman, MainActivity.class, new Intent());
        as(man);
        send(his, "Hello?");
        as(woman);
        awaitRunning(() -> notifications.getAllNotifications().size() == 1);
        assertEquals(null, row(read, 2)); // the closed chat no longer takes messages
    }

    @Test
    public void blockedWordsClearTheBoxDigitsOneByOneAreRefusedAndUnreadCountsAddUp() throws Exception {
        ChatActivity his = chat(man, woman);
        EditText box = his.findViewById(R.id.et_messagebox);
        box.setText("call my phone");
        // The filter runs as soon as the text is set: the first phrase is wiped, the second kept
        // as typed.
        assertEquals("", box.getText().toString());
        box.setText("phones");
        assertEquals("phones", box.getText().toString());

        box.setText("");
        box.getText().append("7");
        box.getText().append("0");
        // Appending 7 then 0 leaves only "0", so the second digit in a row replaces the first
        // instead of joining it.
        assertEquals("0", box.getText().toString());

        String key = woman.getUid() + "_" + man.getUid();
        as(man);
        send(his, "one");
        // Only the receiver's counter, stored under the pair key then her uid, rises: 1 after one
        // message, 2 after two, while the sender's stays 0.
        awaitRunning(() -> Long.valueOf(1).equals(valueOrNull("Chat/" + key + "/" + woman.getUid() + "/unread_msg")));
        send(his, "two");
        awaitRunning(() -> Long.valueOf(2).equals(valueOrNull("Chat/" + key + "/" + woman.getUid() + "/unread_msg")));
        assertEquals(0L, valueAt("Chat/" + key + "/" + man.getUid() + "/unread_msg"));
        // Opening the chat resets her count.
        chat(woman, man);
        awaitRunning(() -> Long.valueOf(0).equals(valueOrNull("Chat/" + key + "/" + woman.getUid() + "/unread_msg")));

        // A gift worth more than the wallet is refused.
        as(man);
        click(his, R.id.iv_gift_btn);
        awaitRunning(() -> his.findViewById(R.id.RL_lay_gift).getVisibility() == View.VISIBLE);
        tapGift(his.findViewById(R.id.GiftViewPager), "Rose");
        click(his, R.id.tv_gift_send);
        awaitToast("Insufficient balance for This Gift");
        // The refused Rose leaves his server wallet at 0.
        assertEquals("0", serverUser(man).getWallet());

        // The grid recycles the tapped cell for another gift, which shows no border.
        GridView page = (GridView) ((DynamicViewPager) his.findViewById(R.id.GiftViewPager)).getChildAt(0);
        // Backgrounds are compared by constant state, because each getDrawable call returns a new
        // drawable object.
        Drawable.ConstantState border = page.getContext().getDrawable(R.drawable.pink_border).getConstantState();
        View tapped = page.getAdapter().getView(0, null, page);
        // Tapping cell 0 marks it; binding the same view to position 1 drops the border and
        // binding it back to 0 restores it, so the mark follows the position, not the recycled
        // view.
        tapped.performClick();
        page.getAdapter().getView(1, tapped, page);
        assertNotEquals(border, tapped.getBackground().getConstantState());
        page.getAdapter().getView(0, tapped, page);
        assertEquals(border, tapped.getBackground().getConstantState());
    }
}
