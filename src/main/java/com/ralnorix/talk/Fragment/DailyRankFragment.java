/*
 * Shows a grid of daily-ranked users fetched from a web API for the stored user's gender, with
 * users who are currently online moved to the front. Two Firebase child listeners on the
 * "onlineuser" node keep UserStatus, a list of online uids, in step with the server. Each change
 * re-filters the fetched list by the search text, reorders it and hands it to the adapter together
 * with UserStatus. Pull-to-refresh clears the grid and requests the list again, and tapping
 * another user's cell opens a call screen for that user. The listeners are attached while the view
 * is built and removed in onDestroyView.
 */
package com.ralnorix.talk.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Activity.CallFromRankActivity;
import com.ralnorix.talk.Adapter.TopRankingAdapter;
import com.ralnorix.talk.Interface.Receiver;
import com.ralnorix.talk.Model.RankList;
import com.ralnorix.talk.Model.User_rank_list;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.MyReceiver;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DailyRankFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Receiver {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;
    private GridView gv_daily;
    private TextView tv_not_found;
    private EditText et_search;
    private LinearLayout ll_search;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog mProgressDialog;

    private final String TAG = "TAG " + DailyRankFragment.class.getSimpleName();

    private TopRankingAdapter adapter;
    /**
     * Unfiltered list from the last API response. Search and the online listeners always derive
     * what is shown from this list, so the adapter's contents can differ from it.
     */
    private ArrayList<User_rank_list> user_rank_lists = new ArrayList<>();
    /**
     * Scratch list that maintainOrder overwrites on every call with the entries that are not
     * online.
     */
    private ArrayList<User_rank_list> offline_user_rank_lists = new ArrayList<>();
    ArrayList<User_rank_list> reorder_user_rank_lists = new ArrayList<>();
    /**
     * Uids of users whose "status" child is "online". It is shared by reference with the adapter,
     * added to by the online listener and removed from by the offline listener.
     */
    ArrayList<String> UserStatus = new ArrayList<>();


    private MyReceiver mBroadcast = new MyReceiver(this);
    private ImageView iv_search, iv_clear;



    public DailyRankFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle, and onCreate reads them back from there, so
     * they survive the fragment being recreated.
     */
    public static DailyRankFragment newInstance(String param1, String param2) {
        DailyRankFragment fragment = new DailyRankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // findViews must run first, because initViews and initListeners dereference the views it
        // looks up.
        view = inflater.inflate(R.layout.fragment_daily_rank, container, false);
        findViews();
        initViews();
        initListeners();
        return view;
    }

    private void findViews() {
        gv_daily = view.findViewById(R.id.gv_daily_rank);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        et_search = view.findViewById(R.id.et_search);
        ll_search = view.findViewById(R.id.ll_search);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void initViews() {

        // The search bar stays hidden until setAdapter finds a non-empty list.
        ll_search.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);

        // The adapter starts with the same list object and the same UserStatus; later updates go
        // through refreshList instead.
        adapter = new TopRankingAdapter(getActivity(), user_rank_lists, UserStatus, new TopRankingAdapter.OnItemClickListeners() {
            @Override
            public void onItemClick(View view, int position, User_rank_list user_rank_list) {
                try {
                    Utils.hideKeyboard(getActivity());
                    Log.e(TAG, "onItemClick: >> "+ new Gson().toJson(user_rank_list));

                    String user_id = "";
                    if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null)
                        user_id = Preferences.getUserData().getUid();

                    // Tapping on one's own entry does nothing
                    if (user_rank_list.getUid().equalsIgnoreCase(user_id)){

                    }else {
                        // The call screen receives the tapped entry's uid, picture URL, name and
                        // coin cost as extras.
                        startActivity(new Intent(getActivity(), CallFromRankActivity.class).putExtra("receiver_id", user_rank_list.getUid())
                                .putExtra("profile_pic", user_rank_list.getProfile_url()).putExtra("uname", user_rank_list.getUser_name())
                                .putExtra("cost", user_rank_list.getCoin()));
                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } catch (Exception e) {
                    // Failures while opening the screen, such as a null uid or a detached
                    // activity, are only printed.
                    e.printStackTrace();
                }
            }
        });

        gv_daily.setAdapter(adapter);

        // Both queries watch the same node, filtered by the "status" child. When a listener is
        // attached, Firebase reports every matching child through onChildAdded. It does so again
        // each time a child's status changes to match, so a user going online triggers the online
        // listener and a user going offline triggers the offline one.
        OnlineReference = FirebaseDatabase.getInstance().getReference("onlineuser");
        onlineQuery = OnlineReference.orderByChild("status").equalTo("online");
        onlineQuery.addChildEventListener(childEventListenerOnline);

        offlineQuery = OnlineReference.orderByChild("status").equalTo("offline");
        offlineQuery.addChildEventListener(childEventListenerOffline);

        if (Preferences.getUserData() != null && Preferences.getUserData().getGender() != null) {
            Log.e(TAG, "initViews: user gender >> " + Preferences.getUserData().getGender());

            // The gender is trimmed and lower-cased before being sent, and a blank value falls
            // back to "m". For example, " F " is sent as "f".
            String sex = "m";

            if (!TextUtils.isEmpty(Preferences.getUserData().getGender().trim())) {
                sex = Preferences.getUserData().getGender().trim().toLowerCase();
            } else {
                sex = "m";
            }

            Log.e(TAG, "initViews: gender passsed >> " + sex);

            CallDailyRankApi(sex);
        } else {
            // Without a stored user or gender, no request is made and only the empty-state text is
            // shown.
            ll_search.setVisibility(View.GONE);
            gv_daily.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
        }
    }

    // Puts the users that are currently online first, keeping the original order otherwise
    public ArrayList<User_rank_list> maintainOrder(ArrayList<User_rank_list> userListFire) {
        ArrayList<User_rank_list> user_rank_lists_filter = new ArrayList<>();
        ArrayList<User_rank_list> new_reoder_models = new ArrayList<>();

        // Example: for userListFire [A, B, C] with only C's uid in UserStatus, the online pass
        // gives [C], the leftovers are [A, B], and the result is [C, A, B]. Relative order inside
        // each group is kept.
        if (UserStatus!=null) {
            for (int i = 0; i < userListFire.size(); i++) {
                if (UserStatus.contains(userListFire.get(i).getUid())) {
                    user_rank_lists_filter.add(userListFire.get(i));
                }
            }

            // The copy holds the same objects as userListFire, so removing each online entry by
            // equals leaves only the offline ones.
            offline_user_rank_lists = new ArrayList<>(userListFire);
            for (int j = 0; j < user_rank_lists_filter.size(); j++) {
                offline_user_rank_lists.remove(user_rank_lists_filter.get(j));
            }

            new_reoder_models.addAll(user_rank_lists_filter);
            new_reoder_models.addAll(offline_user_rank_lists);
        }else{
            new_reoder_models.addAll(userListFire);
        }
        return new_reoder_models;

    }


    private void initListeners() {
        // This fragment handles the pull gesture itself in onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the full fetched list again rather than the previous
                // result, so deleting characters widens the match.
                setFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // With no network, only the spinner is stopped, and the current grid stays as it is.
        if (Utils.isNetworkAvailable(getActivity(), false, false)) {
            // The grid is emptied before the request. If the request then fails, setAdapter sees
            // this empty list and shows the empty state.
            user_rank_lists = new ArrayList<>();
            adapter.refreshList(user_rank_lists, UserStatus);
            if (Preferences.getUserData() != null && Preferences.getUserData().getGender() != null) {
                Log.e(TAG, "onRefresh: user gender >> " + Preferences.getUserData().getGender());
                String sex = "m";
                if (!TextUtils.isEmpty(Preferences.getUserData().getGender().trim())) {
                    sex = Preferences.getUserData().getGender().trim().toLowerCase();
                } else {
                    sex = "m";
                }
                Log.e(TAG, "onRefresh gender passsed >> " + sex);
                CallDailyRankApi(sex);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                ll_search.setVisibility(View.GONE);
                gv_daily.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private void setFilter(String s) {
        // Nothing is filtered while no list has been fetched, so typing has no effect then.
        if (user_rank_lists != null && user_rank_lists.size() > 0) {
            ArrayList<User_rank_list> filteredModelList = filter(user_rank_lists, s);
            Log.e(TAG, "filter: filteredModelList >>> " + filteredModelList.size());
            reorder_user_rank_lists = new ArrayList<>();
            ArrayList<User_rank_list> new_reoder_models = maintainOrder(filteredModelList);
            adapter.refreshList(new_reoder_models, UserStatus);
        }
    }

    /**
     * Matches case-insensitively against uid or user name. For example, the query "an" keeps a
     * user named "Anna", because both sides are lower-cased before contains.
     */
    private ArrayList<User_rank_list> filter(ArrayList<User_rank_list> user_rank_lists, String query) {
        final ArrayList<User_rank_list> filteredModelList = new ArrayList<>();
        for (User_rank_list model : user_rank_lists) {
            if (model.getUid().toLowerCase().contains(query.toLowerCase()) || model.getUser_name().toLowerCase().contains(query.toLowerCase())) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    private void CallDailyRankApi(String sex) {
        // The dialog shown here is dismissed on every callback path, either directly or through
        // setAdapter.
        showProgressDialog();
        new APIRequest("2").api_new_user_list(ConstantValue.Rank_Token, sex,
                ApiDailyRankCallback);
    }


    /**
     * All three outcomes end in setAdapter or an explicit empty state, so the spinner and progress
     * dialog never stay up after a response.
     */
    ResponseCallback ApiDailyRankCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);

            // Any result that is not a RankList is treated as having no data.
            if (result instanceof RankList) {
                RankList model = (RankList) result;

                // A warning shows the empty state and an alert while the fragment is attached to
                // its screen. The list from the same response is still applied below, and
                // setAdapter has the last word on what is visible.
                if (!PearlTextUtils.isBlank(model.getWarning()) && getActivity() != null) {
                    ll_search.setVisibility(View.GONE);
                    gv_daily.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.VISIBLE);

                    Toast.makeText(getActivity(), "" + model.getWarning(), Toast.LENGTH_SHORT).show();
                    ConstantValue.ShowAlertOK(getActivity(), model.getWarning());
                }

                try {
                    // A null list from the response is handled inside setAdapter by the empty
                    // state. Exceptions thrown while rendering fall to the catch, which forces the
                    // same state.
                    user_rank_lists = model.getNew_user_list();
                    setAdapter();

                } catch (Exception e) {
                    e.printStackTrace();

                    ll_search.setVisibility(View.GONE);
                    gv_daily.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.VISIBLE);

                }
            } else {
                ll_search.setVisibility(View.GONE);
                gv_daily.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void ResponseFailCallBack(String message) {
            Log.e(TAG, "ResponseFailCallBack: ");
            setAdapter();
        }

        @Override
        public void onResponseFail(String message) {
            Log.e(TAG, "onResponseFail: ");
            setAdapter();
        }
    };

    /**
     * Resets all loading and search UI, then shows either the reordered list with the search bar,
     * or the empty-state text.
     */
    private void setAdapter() {
        hideDialog();
        swipeRefreshLayout.setRefreshing(false);
        Utils.hideKeyboard(getActivity());

        // Clearing the query means the Firebase listeners, which filter by the box's text, reorder
        // the full list afterwards.
        et_search.setText("");

        if (user_rank_lists != null && user_rank_lists.size() > 0) {
            gv_daily.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            tv_not_found.setVisibility(View.GONE);

            Log.e(TAG, "setAdapter: user_rank_lists >>> " + user_rank_lists.size());
            Log.e(TAG, "setAdapter: user_rank_lists >>> " + new Gson().toJson(user_rank_lists));


            if (user_rank_lists!=null) {
                reorder_user_rank_lists = new ArrayList<>();
                // The adapter receives a new reordered list, while user_rank_lists keeps the API
                // order for later filtering and reordering.
                ArrayList<User_rank_list> new_reoder_models = maintainOrder(user_rank_lists);

                adapter.refreshList(new_reoder_models, UserStatus);
            }

            if (user_rank_lists.size()==0){
                gv_daily.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }

        }else {
            gv_daily.setVisibility(View.GONE);
            ll_search.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in initViews and read in onDestroyView to detach the listeners.
     */
    private DatabaseReference OnlineReference;
    private Query onlineQuery, offlineQuery;

    private ChildEventListener childEventListenerOnline = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            // The contains check keeps each uid in the list at most once and skips a refresh when
            // nothing changed. That happens when a recreated view re-attaches and Firebase reports
            // users already known to be online.
            if (!UserStatus.contains(dataSnapshot.getKey())) {
                UserStatus.add(dataSnapshot.getKey());
                if (user_rank_lists != null) {
                    reorder_user_rank_lists = new ArrayList<>();
                    // The search box's query still applies, so a search keeps its results.
                    ArrayList<User_rank_list> new_reoder_models = maintainOrder(filter(user_rank_lists, et_search.getText().toString()));

                    // The adapter is refreshed even while a search is active, because the
                    // reordered list is built from the filtered results.
                    adapter.refreshList(new_reoder_models, UserStatus);
                }

            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            Log.e(TAG, "onChildChanged: childEventListenerOnline:: >> "+dataSnapshot.getKey());
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    private ChildEventListener childEventListenerOffline = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            // Only uids previously marked online are removed, so users that are offline from the
            // start cause no refresh.
            if (UserStatus.contains(dataSnapshot.getKey())) {
                UserStatus.remove(dataSnapshot.getKey());
                if (user_rank_lists != null) {

                    reorder_user_rank_lists = new ArrayList<>();
                    // Same rebuild as in the online listener: filter by the current search text,
                    // then put online users first.
                    ArrayList<User_rank_list> new_reoder_models = maintainOrder(filter(user_rank_lists, et_search.getText().toString()));

                    adapter.refreshList(new_reoder_models, UserStatus);
                }
            }

        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            Log.e(TAG, "onChildChanged: childEventListenerOffline >> "+dataSnapshot.getKey());
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }

    };

    protected void showProgressDialog() {
        // One dialog is created lazily and reused. Its last two arguments make it
        // non-indeterminate and not cancelable by the user. Exceptions, such as a null activity,
        // are only printed.
        try {
            if (mProgressDialog == null)
                mProgressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideDialog() {
        // Safe to call when no dialog was ever created, or when it is already hidden.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String message) {
        Log.e(TAG, "onResult: message >>>>>>>>>>>>> " + message);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs. Visibility changes do not trigger a reload.
        super.setUserVisibleHint(isVisibleToUser);
        if (Preferences.getUserData() != null) {
            Log.e(TAG, "setUserVisibleHint: Gender >> " + Preferences.getUserData().getGender());
        }

        Log.e(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: >>>>>>>>>>> ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: >>>>>>>>>>>>>>>>>>> ");

        // Detaching here stops Firebase callbacks from touching views of a destroyed layout. A new
        // view re-attaches through initViews, while UserStatus survives because it is a field of
        // the fragment.
        if (onlineQuery!=null && childEventListenerOnline!=null)
            onlineQuery.removeEventListener(childEventListenerOnline);
        if (offlineQuery!=null && childEventListenerOffline!=null)
            offlineQuery.removeEventListener(childEventListenerOffline);
        // Dismisses any dialog left open by a request that has not answered yet.
        hideDialog();
    }

    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
