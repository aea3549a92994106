/*
 * Shows a grid of ranked users from a web request, marks which of them are online using two live
 * Firebase queries on the "onlineuser" node, and opens a call screen when another user's tile is
 * tapped. initViews starts the rank request and attaches both child listeners. The response
 * callback stores the RankList and switches between the grid and the "not found" text. The
 * listeners keep the shared UserStatus key list and pass it, together with the stored rank list,
 * to the adapter. Swipe-to-refresh clears the grid, shows a loading dialog and repeats the
 * request, and onDestroyView detaches both listeners and dismisses the dialog.
 */
package com.ralnorix.talk.Fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public class MonthlyRankFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Receiver {
    private final String TAG = "TAG " + MonthlyRankFragment.class.getSimpleName();
    TopRankingAdapter rankingAdapter;
    GridView gridView;
    private DatabaseReference OnlineReference;
    /**
     * Keys of users reported by the online query and not since reported by the offline query. The
     * contains checks keep each key at most once, and the same list object is handed to the
     * adapter on every refresh.
     */
    ArrayList<String> UserStatus = new ArrayList<>();
    private Query onlineQuery, offlineQuery;
    /**
     * The list last handed to the adapter. It is replaced by the response's list, by the stored
     * rank list when a user comes online, or by an empty list when a refresh starts.
     */
    private ArrayList<User_rank_list> user_rank_lists = new ArrayList<>();
    /**
     * Starts as an empty RankList rather than null, so the listeners' null checks pass before any
     * response arrives. Its user list may still be null at that point, which the online listener
     * treats as "not found".
     */
    private RankList rankList = new RankList();
    private ProgressDialog mProgressDialog;
    private TextView tv_not_found;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyReceiver mBroadcast = new MyReceiver(this);
    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.e(TAG, "Got message: " + message);

        }
    };

    public MonthlyRankFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MonthlyRankFragment.
     */
    public static MonthlyRankFragment newInstance(String param1, String param2) {
        MonthlyRankFragment fragment = new MonthlyRankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional: a fragment made with the public constructor keeps both params
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_monthly_rank, container, false);
        // findViews must run before initViews, because initViews uses gridView and
        // swipeRefreshLayout straight away.
        findViews();
        initViews();
        initListeners();
        return view;
    }


    private void findViews() {
        gridView = view.findViewById(R.id.gv_monthly_rank);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void initViews() {
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        // The adapter receives the same UserStatus list the Firebase listeners change, so later
        // refreshList calls only need to pass the current lists.
        rankingAdapter = new TopRankingAdapter(getActivity(), user_rank_lists, UserStatus, new TopRankingAdapter.OnItemClickListeners() {
            @Override
            public void onItemClick(View view, int position, User_rank_list user_rank_list) {
                try {
                    Log.e(TAG, "onItemClick: >> " + new Gson().toJson(user_rank_list));
                    String My_User_id = "";
                    // With no stored user or uid, My_User_id stays at its initial value.
                    if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null)
                        My_User_id = Preferences.getUserData().getUid();

                    // The user cannot call themselves
                    if (user_rank_list.getUid().equalsIgnoreCase(My_User_id)) {
                        return;
                    }
                    // The call screen gets the receiver's uid, picture, name and coin cost as
                    // extras.
                    startActivity(new Intent(getActivity(), CallFromRankActivity.class)
                            .putExtra("receiver_id", user_rank_list.getUid())
                            .putExtra("profile_pic", user_rank_list.getProfile_url())
                            .putExtra("uname", user_rank_list.getUser_name())
                            .putExtra("cost", user_rank_list.getCoin())
                    );
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gridView.setAdapter(rankingAdapter);
        // The request starts before the Firebase listeners are attached, and either may answer
        // first. That is why both the response and the listeners refresh the adapter with whatever
        // rank list and status list exist at that moment.
        CallWeeklyRankApi();

        OnlineReference = FirebaseDatabase.getInstance().getReference("onlineuser");
        // Both queries watch the same node, filtered by the child "status". Firebase reports each
        // matching child through onChildAdded when the listener is attached and again whenever a
        // child starts matching, so a user switching to offline shows up as an add on
        // offlineQuery.
        onlineQuery = OnlineReference.orderByChild("status").equalTo("online");

        onlineQuery.addChildEventListener(childEventListenerOnline);
        offlineQuery = OnlineReference.orderByChild("status").equalTo("offline");
        offlineQuery.addChildEventListener(childEventListenerOffline);
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped and the current grid is left as it is.
        if (Utils.isNetworkAvailable(getActivity(), false, false)) {
            // A fresh empty list clears the grid while the loading dialog shows; the online keys
            // are kept.
            user_rank_lists = new ArrayList<>();
            rankingAdapter.refreshList(user_rank_lists, UserStatus);
            showProgressDialog();
            CallWeeklyRankApi();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    ResponseCallback responseWeekly_Rank = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            // Every outcome, success or failure, stops the spinner and dismisses the dialog before
            // anything else.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (response instanceof RankList) {
                rankList = (RankList) response;
                // A non-blank warning takes precedence over any user list in the same response.
                if (!PearlTextUtils.isBlank(rankList.getWarning())) {
                    // The warning is shown only when this page is visible to the user and still
                    // attached to its screen. Otherwise the grid keeps its state.
                    if (getUserVisibleHint() && getActivity() != null) {
                        Toast.makeText(getActivity(), "" + rankList.getWarning(), Toast.LENGTH_SHORT).show();
                        ConstantValue.ShowAlertOK(getActivity(), rankList.getWarning());
                        gridView.setVisibility(View.GONE);
                        tv_not_found.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rankList.getUser_rank_list() != null) {
                        gridView.setVisibility(View.VISIBLE);
                        tv_not_found.setVisibility(View.GONE);
                        // user_rank_lists now points at the response's list, so later online
                        // events redraw the same data.
                        user_rank_lists = rankList.getUser_rank_list();
                        rankingAdapter.refreshList(rankList.getUser_rank_list(), UserStatus);
                    } else {
                        gridView.setVisibility(View.GONE);
                        tv_not_found.setVisibility(View.VISIBLE);

                    }
                }
            } else {
                // The null check skips the view changes when the views have not been looked up.
                if (gridView != null) {
                    gridView.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String msg) {
            swipeRefreshLayout.setRefreshing(false);
            hideDialog();
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponseFail(String msg) {
            swipeRefreshLayout.setRefreshing(false);
            hideDialog();
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }
        }
    };

    private void CallWeeklyRankApi() {
        // The result arrives in responseWeekly_Rank, whose success, fail and error paths all end
        // the loading state.
        new APIRequest("2").api_weekly_rank(ConstantValue.Rank_Token, responseWeekly_Rank);
    }


    public void onButtonPressed(Uri uri) {
    }


    private ChildEventListener childEventListenerOnline = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            // Duplicate online reports are ignored, so UserStatus grows only when a new key
            // arrives.
            if (!UserStatus.contains(dataSnapshot.getKey())) {
                UserStatus.add(dataSnapshot.getKey());
                if (rankList != null) {


                    // The list is reloaded from the stored response so an empty list left by a
                    // refresh is replaced. For example, a response holding 0 users shows the "not
                    // found" text.
                    user_rank_lists = rankList.getUser_rank_list();
                    if (user_rank_lists != null && user_rank_lists.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        tv_not_found.setVisibility(View.GONE);
                        rankingAdapter.refreshList(user_rank_lists, UserStatus);
                    } else {
                        gridView.setVisibility(View.GONE);
                        tv_not_found.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // When a user's status moves from online to offline, the child leaves the online query
        // through onChildRemoved, which does nothing here. The removal from UserStatus happens in
        // the offline listener's onChildAdded instead.
        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            Log.e(TAG, "onChildChanged: childEventListenerOnline:: >> " + dataSnapshot.getKey());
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
            // Only keys previously recorded as online are removed; the adapter is then redrawn
            // from the stored response's list.
            if (UserStatus.contains(dataSnapshot.getKey())) {

                UserStatus.remove(dataSnapshot.getKey());
                if (rankList != null) {
                    rankingAdapter.refreshList(rankList.getUser_rank_list(), UserStatus);
                }
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            Log.e(TAG, "onChildChanged: childEventListenerOffline" + " >> " + dataSnapshot.getKey());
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void showProgressDialog() {
        try {
            // The dialog is created once and reused. ProgressDialog.show already displays it, and
            // the isShowing check re-shows a dialog that was dismissed earlier. The final false
            // makes it non-cancelable.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void hideDialog() {
        try {
            // Only a dialog that is showing is dismissed; any exception from dismissing is printed
            // and ignored.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String message) {
        Log.e(TAG, "onResult: message >>>>>>>>>>>>> " + message);

    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint: " + isVisibleToUser);

        // Once the views exist, becoming visible recomputes grid versus "not found" from the
        // stored response. For example, 3 users show the grid, while a null or empty list shows
        // the text.
        if (isVisibleToUser && gridView != null) {
            if (rankList != null && rankList.getUser_rank_list() != null && rankList.getUser_rank_list().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                tv_not_found.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: >>>>>>>>>>>>>>>>>>> ");
        // Detaching stops later Firebase events from redrawing a view that has been torn down. The
        // queries are set in initViews, so they stay null if initViews never ran.
        if (onlineQuery != null && childEventListenerOnline != null)
            onlineQuery.removeEventListener(childEventListenerOnline);
        if (offlineQuery != null && childEventListenerOffline != null)
            offlineQuery.removeEventListener(childEventListenerOffline);
        hideDialog();
    }
}
