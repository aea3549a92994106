/*
 * Shows the signed-in user's blocked users in a list and lets them unblock users after a yes/no
 * confirmation dialog. onCreate reads the uid from Preferences and requests the block list.
 * Tapping a row adds that user to the static seletedHashMap, keyed by user id, and opens the
 * dialog. The dialog's yes button joins the selected ids with commas and passes them to
 * callUnblockUser. Each request shows the shared progress dialog, and each callback hides it.
 */
package com.ralnorix.talk.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.BlockListAdapter;
import com.ralnorix.talk.Model.BlockedUser;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BlockActivity extends AppCompatActivity {

    ListView lv_blocklist;
    ImageView iv_back_btn;
    ImageView iv_unblocked_btn;
    ProgressDialog mProgressDialog;
    String uid;
    /**
     * Rows shown by blockListAdapter; a successful load replaces this list with a new one from
     * Gson, and the click listener indexes it by row position.
     */
    ArrayList<BlockedUser> blockedUsers = new ArrayList<>();
    ArrayList<BlockedUser> postaArray = new ArrayList<>();
    BlockListAdapter blockListAdapter;
    /**
     * Static, so one selection is shared by every instance of this screen; keying by user id means
     * selecting the same user twice keeps a single entry, and each list load clears it.
     */
    public static HashMap<String, BlockedUser> seletedHashMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        iv_back_btn = findViewById(R.id.back);
        lv_blocklist = findViewById(R.id.lv_block_list);
        iv_unblocked_btn = findViewById(R.id.btn_unblocked);


        uid = Preferences.getUserData().getUid();
        // The request is asynchronous, so the listeners below are attached before its callbacks
        // run.
        api_user_block_list(uid);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_unblocked_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("s");
                UnBlockDialog();
            }
        });

        lv_blocklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections are not cleared when the dialog is closed with no, so a later tap on
                // another row sends both users' ids on the next yes.
                selectedValues(i, true, blockedUsers.get(i));
                UnBlockDialog();

            }
        });

    }
    public void showToast(String msg) {
    }

    /**
     * Adds or removes the user by user id, shows the unblock button only while at least one user
     * is selected, then asks the adapter to redraw its rows; blockListAdapter must already be set
     * by a finished list load.
     */
    public void selectedValues(int i, boolean checked, BlockedUser blockedUser) {
        if (checked) {
            seletedHashMap.put(blockedUser.getUser_id(), blockedUser);
        } else {
            seletedHashMap.remove(blockedUser.getUser_id());
        }
        if (seletedHashMap.size() > 0) {
            iv_unblocked_btn.setVisibility(View.VISIBLE);
        } else {
            iv_unblocked_btn.setVisibility(View.GONE);
        }
        blockListAdapter.notifyDataSetChanged();
    }


    public void UnBlockDialog(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int h1 = dm.heightPixels;
        int w1 = dm.widthPixels;

        final Dialog dialog = new Dialog(BlockActivity.this);
        dialog.setContentView(R.layout.un_block_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside does not close the dialog, so it closes through its buttons or through
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        final Button yes = dialog.findViewById(R.id.yes_btn);
        final Button no = dialog.findViewById(R.id.no_btn);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comma-separated ids of all selected users
                String ids = "";
                // Example: selected users with ids 4 and 9 give "4,9", in HashMap key order, not
                // list order; with nothing selected, ids stays empty and the request is still
                // sent.
                if (seletedHashMap.size() != 0) {
                    Iterator iterator = seletedHashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        BlockedUser user = seletedHashMap.get(iterator.next().toString());
                        if (ids.equalsIgnoreCase("")) {
                            ids = user.getUser_id();
                        } else {
                            ids = ids + ","+ user.getUser_id();
                        }
                    }

                }
             callUnblockUser(uid, ids);
             showToast(ids);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    protected void showProgressDialog() {
        try {
            // The dialog is created once, cannot be cancelled by the user and is reused; later
            // calls only show it again if it is hidden.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...",
                        false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void hideDialog() {
        try {
            // Can be called before any dialog exists or after it is already hidden.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void api_user_block_list(String login_user_id) {
        showProgressDialog();
        new APIRequest("2").api_user_block_list(ConstantValue.api_user_block_list_token,login_user_id,new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object object) {
                hideDialog();
                // Only a raw ResponseBody is handled; any other object leaves the list unchanged.
                ResponseBody response = object instanceof ResponseBody ? (ResponseBody) object : null;
                String resp = null;
                if (response != null) {
                    try {
                        // The body is read once into resp, which both parse attempts below reuse.
                        resp = response.string();
                        try {
                            // An error response is a JSON object; the block list itself is an array
                            JSONObject jsonObject = new JSONObject(resp);
                            // An object carrying "error" shows its message; an object without that
                            // key changes nothing.
                            if (jsonObject.has("error")) {
                                String msg = jsonObject.getString("error");
                                Toast.makeText(BlockActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            // A block list arrives as a JSON array, which makes the JSONObject
                            // constructor throw, so this catch is where a successful list is
                            // parsed; for example, "[{...}]" ends up here.
                            Gson gson = new Gson();

                            Type dataSet = new TypeToken<List<BlockedUser>>() {
                            }.getType();
                            // The previous selection refers to the old rows, so it is dropped
                            // before the new list replaces them.
                            seletedHashMap.clear();
                            blockedUsers.clear();

                            try {
                                blockedUsers = gson.fromJson(resp, dataSet);
                                // A new adapter is built on every load rather than updating the
                                // old one.
                                blockListAdapter = new BlockListAdapter(BlockActivity.this, blockedUsers);
                                lv_blocklist.setAdapter(blockListAdapter);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void ResponseFailCallBack(String msg) {
               // Failures only hide the progress dialog; showToast has no body.
               showToast(msg);
                hideDialog();
            }

            @Override
            public void onResponseFail(String msg) {
                showToast(msg);
                hideDialog();
            }
        });
    }

    public void callUnblockUser(String login_user_id,String blk_ids) {
        showProgressDialog();
        // blk_ids is the comma-joined id string built in the dialog.
        new APIRequest("2").api_unblock_user(ConstantValue.api_unblock_user_token,login_user_id,blk_ids,new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object object) {
                BaseDataResponse response = null;
                if (object instanceof BaseDataResponse) {
                    hideDialog();
                    response = (BaseDataResponse) object;
                    // success is checked first, then error, then warning; only the first non-blank
                    // field is acted on.
                    if (!PearlTextUtils.isBlank(response.getSuccess())) {
                        String msg = "user unblocked successfully ";
                         ConstantValue.ShowAlertOKFinish(BlockActivity.this, msg);
                    } else if (!PearlTextUtils.isBlank(response.getError())) {
                         showToast(response.getError());
                    } else if (!PearlTextUtils.isBlank(response.getWarning())) {
                       showToast(response.getWarning());
                    }
                }
            }

            @Override
            public void ResponseFailCallBack(String msg) {
                hideDialog();
               showToast(msg);
            }

            @Override
            public void onResponseFail(String msg) {
                hideDialog();
                showToast(msg);
            }
        });
    }
}
