/*
 * Shows the user's wallet balance and a list of coin packages priced for their country, lets them
 * pick a package and open a payment screen, and adds coins when they watch a rewarded video ad.
 * onCreate sets up the banner and rewarded ads, then findViews and initViews. initViews fetches
 * the user details and either resolves the country id from the country list or requests the
 * package list straight away. The network callbacks share one progress dialog through
 * showProgressDialog and hideDialog, and the parsed Packages list feeds both the adapter and the
 * row click handler. Results from the country picker (request 99) and the payment screen (request
 * 123) come back through onActivityResult.
 */
package com.ralnorix.talk.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.AdRewardResponse;
import com.ralnorix.talk.Model.PhoneCodeAndCountry;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.PackageListResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * One instance handles every click in the screen, dispatched by view id in onClick, and receives
 * all rewarded video callbacks from the shared ad instance.
 */
@SuppressWarnings("ALL")
public class WalletActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

   /**
    * Log tag used by every log call in the activity, made of the prefix "TAG " and the simple
    * class name.
    */
   private final String TAG = "TAG " + WalletActivity.class.getSimpleName();

   ImageView IV_Back;
   TextView TV_WalletAmount;
   ListView LV_Package_list;
   RelativeLayout layou_pay_now_btn;

   ProgressDialog mProgressDialog;
   Bundle bundle;

   ImageView IV_Select_PayKun;
   RelativeLayout Rl_PayKun;
   /**
    * Starts empty, is loaded from preferences in initViews, and is replaced by the name chosen in
    * the country picker; countryListCallback compares it case-insensitively to find the country
    * id.
    */
   String Country_name = "";

   TextView TV_Selected_CoinAmount;
   TextView TV_Select_Cost;


   LinearLayout LL_pay_lay;
   LinearLayout LL_Hide_pay_lay;

   private AdView mAdView;
   private RewardedVideoAd mRewardedVideoAd;
   private LinearLayout ll_watch_video;
   private WalletActivity activity;
   private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

   /**
    * Null until the package list response is parsed; the row click handler indexes it by list
    * position, so it must stay the same list the adapter was built with.
    */
   List<PackageListResponse> Packages;
   /**
    * Empty until a package row is clicked; it is sent with the payment intent exactly as it is.
    */
   String PackageID = "";

   /*  ------- Webview   -------*/
   WebView webView;
   Dialog auth_dialog;
   String oauth_verifier;



   /**
    * Only the value 4 is ever assigned, and only 4 makes the pay button open the payment screen.
    */
   private int payMentType = 4;

   @RequiresApi(api = Build.VERSION_CODES.N)
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setStatusBarColor(ContextCompat.getColor(WalletActivity.this, R.color.trans_gray));
      setContentView(R.layout.activity_wallet);
      this.activity = this;

      // The SDK is initialized before the rewarded ad instance is fetched and loaded below.
      MobileAds.initialize(this, getString(R.string.admob_app_id));

      // Create an ad.
      mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
      // The listener is registered before the first load so that load, reward and close callbacks
      // reach this activity.
      mRewardedVideoAd.setRewardedVideoAdListener(this);

      loadRewardedVideoAd();
      // loadBannerAds looks up its own view, so it can run before findViews; mAdView must exist
      // before any click handler toggles its visibility.
      loadBannerAds(); //Load Banner Ads

      findViews();
      initViews();

      initListeners();
   }

   /**
    * Cleared when a video opens, set in onRewarded, and checked when the video closes, so coins
    * are only requested for a video watched far enough to earn the reward.
    */
   private boolean rewarded = false;

   /**
    * Builds a request with the registered test devices and loads it into the shared instance; it
    * runs at start, after every close and after every load failure, so a fresh ad is requested
    * each time.
    */
   private void loadRewardedVideoAd() {
      Log.e(TAG, "loadRewardedVideoAd: ");
      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
          .addTestDevice("A74E4BDA6E8C20306515AC5751DA53B0")
          .build();
      mRewardedVideoAd.loadAd(getString(R.string.video_ad_id), adRequest);
   }

   /**
    * The banner becomes visible when an ad loads and is removed from the layout when loading
    * fails.
    */
   private void loadBannerAds() {
      mAdView = findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
          .addTestDevice("A74E4BDA6E8C20306515AC5751DA53B0")
          .addTestDevice("3E8F0B9C03140526969C2125D53705C5")
          .addTestDevice("3339DB021DB5F11E3F8B960A1BD5E22E")
          .build();
      mAdView.loadAd(adRequest);

      mAdView.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
            Log.e(TAG, "onAdLoaded: ");
            mAdView.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            Log.e(TAG, "onAdFailedToLoad: ");
            mAdView.setVisibility(View.GONE);
         }

         @Override
         public void onAdClosed() {
            super.onAdClosed();
            Log.e(TAG, "onAdClosed: ");
         }

         @Override
         public void onAdLeftApplication() {
            super.onAdLeftApplication();
         }

         @Override
         public void onAdOpened() {
            super.onAdOpened();
            Log.e(TAG, "onAdOpened: ");
         }

         @Override
         public void onAdClicked() {
            super.onAdClicked();
            Log.e(TAG, "onAdClicked: ");
         }
      });
   }

   /*
   *
   *  1.  Find  Yur View   By   fin View  Id
   * */
   private void findViews() {
      IV_Back = findViewById(R.id.back);
      TV_WalletAmount = findViewById(R.id.wallet_amount);
      LV_Package_list = findViewById(R.id.lv_package_list);
      IV_Select_PayKun = findViewById(R.id.pk_select);
      TV_Selected_CoinAmount = findViewById(R.id.tv_coin_no);
      TV_Select_Cost = findViewById(R.id.tv_cost);
      layou_pay_now_btn = findViewById(R.id.rl_pay_btn);
      LL_pay_lay = findViewById(R.id.LL_pay_lay);
      LL_Hide_pay_lay = findViewById(R.id.LL_HideLay);
      Rl_PayKun = findViewById(R.id.RL_PaKun_Pay);
      TV_Country = findViewById(R.id.country);
      ll_watch_video = findViewById(R.id.ll_watch_video);
   }

   /*
   *
   *  2.  here We Are Initiate The  view @  click Evenats
   * */
   private void initViews() {
      // Holds null when the activity was started without extras; onBackPressed checks the intent
      // extras before reading it.
      bundle = getIntent().getExtras();
      Country_name = Preferences.getString("country_name");
      IV_Back.setOnClickListener(this);
      layou_pay_now_btn.setOnClickListener(this);
      LL_pay_lay.setOnClickListener(this);
      LL_Hide_pay_lay.setOnClickListener(this);
      Rl_PayKun.setOnClickListener(this);
      TV_Country.setOnClickListener(this);
      payMentType = 4;

      // Tapping a row copies that package's coin count and cost into the pay layout, stores its id
      // for the pay button and opens the pay layout.
      LV_Package_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TV_Selected_CoinAmount.setText(Packages.get(i).getCoin_no() + " Coin");
            TV_Select_Cost.setText(getResources().getString(R.string.rs) + " " + Packages.get(i).getPackage_cost());
            PackageID = Packages.get(i).getId();

            // The banner is hidden while the pay layout is open and is shown again whenever that
            // layout is closed by the hide area, back or a payment result.
            mAdView.setVisibility(View.INVISIBLE);
            LL_pay_lay.setVisibility(View.VISIBLE);
         }
      });

      TV_Country.setText(Preferences.getString("country_name"));
      // When offline only a toast is shown, and neither the balance nor the packages are
      // requested.
      if (Utils.isNetworkAvailable(this, false, false)) {

         // Both this call and the package or country request show the same progress dialog, so the
         // first response to arrive hides it even while the other request is still running.
         callUserDetails();
         // With no stored country id the country list is fetched first, and its callback stores
         // the id and then requests packages; otherwise the stored id is used directly.
         if (PearlTextUtils.isBlank(Preferences.getString("country_id"))) {
            getCountryList();
         } else {
            CallPackageList();
         }

      } else {
         showToastMsg(getResources().getString(R.string.network_alert));
      }

   }


   /*
   *
   *  2.  here We Are Initiate The   Listeners
   * */
   private void initListeners() {
      ll_watch_video.setOnClickListener(this);
   }


   @Override
   public void onRewardedVideoAdLoaded() {
      Log.e(TAG, "onRewardedVideoAdLoaded: ");
   }

   @Override
   public void onRewardedVideoAdClosed() {
      Log.e(TAG, "onRewardedVideoAdClosed: ");
      loadRewardedVideoAd();

      // The flag is reset inside callAddRewardsCoinsApi, so a later close without a new reward
      // does not add coins again.
      if (rewarded) callAddRewardsCoinsApi();
   }

   @Override
   public void onRewarded(RewardItem rewardItem) {
      Log.e(TAG, "onRewarded: ");
      rewarded = true;

   }

   @Override
   public void onRewardedVideoAdOpened() {
      Log.e(TAG, "onRewardedVideoAdOpened: ");
      // Clearing here stops a reward from an earlier video from being counted for this one.
      rewarded = false;
   }

   @Override
   public void onRewardedVideoStarted() {
      Log.e(TAG, "onRewardedVideoStarted: ");
   }

   @Override
   public void onRewardedVideoAdFailedToLoad(int i) {
      Log.e(TAG, "onRewardedVideoAdFailedToLoad: ");
      // A failed load is retried at once with a new request.
      loadRewardedVideoAd();
   }

   @Override
   public void onRewardedVideoCompleted() {
      Log.e(TAG, "onRewardedVideoCompleted: ");
   }

   @Override
   public void onRewardedVideoAdLeftApplication() {
      Log.e(TAG, "onRewardedVideoAdLeftApplication: ");
   }

   /**
    * Prompts the user to pick a country; pressing ok simulates a tap on the country label, which
    * opens the country picker.
    */
   private void selectCountryDialoge() {
      final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      alertDialog.setMessage("Please Select your country");
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            TV_Country.performClick();
            alertDialog.dismiss();
         }
      });
      alertDialog.show();
   }

   @RequiresApi(api = Build.VERSION_CODES.N)
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.RL_PaKun_Pay:
            // Only records the payment type; the payment screen is opened by the pay button.
            payMentType = 4;
            break;
         case R.id.back:
            onBackPressed();
            break;
         case R.id.LL_HideLay:
            //---- hide PayMent Selection
            LL_pay_lay.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            break;
         case R.id.country:
            Intent intent = new Intent(WalletActivity.this, CountryCodeActivity.class);
            // Request code 99 is matched in onActivityResult to read the picked country.
            startActivityForResult(intent, 99);
            break;
         case R.id.rl_pay_btn:
            String Uid = Preferences.getUserData().getUid();
            Log.e(TAG, "onClick: rl_pay_btn:: Uid >> " + Uid);
            Log.e(TAG, "onClick: rl_pay_btn:: packageId >> " + PackageID);

            if (payMentType == 4) {
               // The payment screen gets a payment type extra, the user id and the selected
               // package id, and its result comes back under request code 123.
               Intent payKun = new Intent(WalletActivity.this, WebPaymentsActivity.class).putExtra("PAYMENT_TYPE", "PAYKUN").putExtra("uid", Uid).putExtra("packageId", PackageID);
               startActivityForResult(payKun, 123);
            }
            break;

         case R.id.ll_watch_video:
            // The video is shown only once an ad has loaded; otherwise the tap only writes a log
            // line.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
               mRewardedVideoAd.show();
            } else {
               Log.e(TAG, "onClick: ll_watch_video >>> else ");
            }
            break;
      }


   }

   /**
    * Sets the selected radio image on the first view and the unselected image on the other two.
    */
   public void Select_pay_methode(ImageView selected, ImageView unselectedFirst, ImageView unselectedSecond) {
      selected.setImageDrawable(ContextCompat.getDrawable(WalletActivity.this, R.drawable.red_redio_select));
      unselectedFirst.setImageDrawable(ContextCompat.getDrawable(WalletActivity.this, R.drawable.redio_unselect_btn));
      unselectedSecond.setImageDrawable(ContextCompat.getDrawable(WalletActivity.this, R.drawable.redio_unselect_btn));
   }

   /**
    * Requests the user's details with their stored uid; responseCallbackUserDetails hides the
    * dialog and updates the balance.
    */
   public void callUserDetails() {
      showProgressDialog();
      APIRequest apiRequest = new APIRequest("2");
      String Uid = Preferences.getUserData().getUid();
      apiRequest.api_user_details(ConstantValue.UserDetils_Token, Uid, responseCallbackUserDetails);

   }

   // Response of the country wise package list

   ResponseCallback PackageListCallback = new ResponseCallback() {
      @Override
      public void ResponseSuccessCallBack(Object data) {
         try {

            hideDialog();
            if (data instanceof ResponseBody) {
               ResponseBody responseBody = (ResponseBody) data;
               Gson gson = new Gson();
               Type listPackageType = new TypeToken<List<PackageListResponse>>() {
               }.getType();
               // The body is parsed as a JSON array of packages, replacing Packages; the adapter
               // gets the same list, so row positions match the indexes used by the click handler.
               Packages = gson.fromJson(responseBody.string(), listPackageType);
               LV_Package_list.setAdapter(new package_adapter(Packages, WalletActivity.this));
            }
         } catch (Exception e) {
            // A parse or read error is only printed, and the list keeps whatever adapter it had.
            e.printStackTrace();
         }
      }

      @Override
      public void ResponseFailCallBack(String data) {
         hideDialog();
         showToastMsg(data);
      }

      @Override
      public void onResponseFail(String data) {
         hideDialog();
         showToastMsg(data);
      }
   };

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The picker returns "code,name"; for example "91,India" gives countryCode "+91" and
      // countryName "India". A null intent or a value without a comma throws and is caught,
      // leaving the country unchanged.
      if (requestCode == 99) {
         try {
            String codeS = data.getStringExtra("code");
            String[] parts = codeS.split(",");
            String countryCode = "+" + parts[0];
            String countryName = parts[1];

            TV_Country.setText(countryName);

            Country_name = countryName;
            // The id is looked up again from the new name, which overwrites any stored country id
            // and then reloads the packages.
            getCountryList();

         } catch (Exception ex) {
            ex.printStackTrace();
         }

      }

      // The pay layout closes whatever the result; result 10 reloads the user details to refresh
      // the balance, 9 shows a cancel toast and any other code does nothing more.
      if (requestCode == 123) {
         LL_pay_lay.setVisibility(View.GONE);
         mAdView.setVisibility(View.VISIBLE);
         switch (resultCode) {
            case 10:
               callUserDetails();
               break;
            case 9:
               showToastMsg("cancel");
               break;
         }
      }


   }

// Get  Cuntry Wise Package list

   public void CallPackageList() {

      showProgressDialog();
      APIRequest apiRequest = new APIRequest("2");
      // The package list is fetched for the stored country id, which initViews or
      // countryListCallback must have saved first.
      String Cuuntry_id = Preferences.getString("country_id");
      apiRequest.api_package_list(ConstantValue.Package_Token, Cuuntry_id, PackageListCallback);
   }

   /**
    * The dialog is created once with ProgressDialog.show, which displays it immediately and makes
    * it non-cancelable; later calls show the same instance again if it is hidden.
    */
   protected void showProgressDialog() {
      try {
         if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(WalletActivity.this, "", "Loading...", false, false);
         }

         if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Dismisses only when the dialog exists and is showing, so calling it twice or before any
    * request is harmless.
    */
   protected void hideDialog() {
      try {
         if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void showToastMsg(String MSg) {
      try {
         Toast.makeText(WalletActivity.this, MSg, Toast.LENGTH_LONG).show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Binds each package to a row that shows its coin count and a buy label with currency code and
    * cost.
    */
   class package_adapter extends BaseAdapter {
      List<PackageListResponse> Packages;
      Activity activity;

      public package_adapter(List<PackageListResponse> packages, Activity activity) {
         this.Packages = packages;
         this.activity = activity;
      }

      @Override
      public int getCount() {
         return Packages.size();
      }

      /**
       * The click handler reads the activity's Packages by position directly instead of going
       * through getItem or getItemId.
       */
      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup parent) {
         ViewHolder mViewHolder;
         // A new row is inflated and its views cached in a ViewHolder tag only when no recycled
         // view is passed in; recycled rows reuse the cached views.
         if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.package_list_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.buybtn = view.findViewById(R.id.btn_inr);
            mViewHolder.TalkCoinAmount = view.findViewById(R.id.tv_coin_amount);

            view.setTag(mViewHolder);
         } else {
            mViewHolder = (ViewHolder) view.getTag();
         }

         // Appending an empty string turns the coin count into text, so it is not read as a
         // resource id.
         mViewHolder.TalkCoinAmount.setText(Packages.get(position).getCoin_no() + "");
         // For example, currency code "USD" and cost "5" give the label " USD 5".
         mViewHolder.buybtn.setText(" " + Packages.get(position).getCurrency_code() + " " + Packages.get(position).getPackage_cost());
         return view;
      }

      class ViewHolder {
         TextView buybtn;
         TextView TalkCoinAmount;
      }
   }

   /**
    * On a non-blank success field the wallet label is updated only when the wallet value is also
    * non-blank; otherwise a non-blank error is shown as a toast.
    */
   ResponseCallback responseCallbackUserDetails = new ResponseCallback() {
      @Override
      public void ResponseSuccessCallBack(Object data) {
         try {
            hideDialog();

            if (data instanceof UserData) {
               UserData userData = (UserData) data;

               if (!PearlTextUtils.isBlank(userData.getSuccess())) {
                  if (!PearlTextUtils.isBlank(userData.getWallet())) {
                     TV_WalletAmount.setText(userData.getWallet());
                  }
               } else if (!PearlTextUtils.isBlank(userData.getError())) {
                  showToastMsg(userData.getError());
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      public void ResponseFailCallBack(String data) {
         hideDialog();
         showToastMsg(data);
      }

      @Override
      public void onResponseFail(String data) {
         hideDialog();
         showToastMsg(data);
      }
   };
   /**
    * Parses the country list and resolves the chosen country name to its id, then starts the
    * package request.
    */
   ResponseCallback countryListCallback = new ResponseCallback() {
      @Override
      public void ResponseSuccessCallBack(Object data) {
         try {

            hideDialog();
            if (data instanceof ResponseBody) {
               ResponseBody responseBody = (ResponseBody) data;
               Gson gson = new Gson();
               Type countryListType = new TypeToken<List<PhoneCodeAndCountry>>() {
               }.getType();
               try {
                  // Malformed JSON and read errors are caught separately and only printed, so no
                  // package list is requested.
                  List<PhoneCodeAndCountry> codeAndCountries = gson.fromJson(responseBody.string(), countryListType);
                  for (int i = 0; i < codeAndCountries.size(); i++) {
                     // The country id is found by matching the stored country name, ignoring case.
                     // The id and name are saved so later visits skip this lookup. With no match, no package
                     // list is requested.
                     if (Country_name.equalsIgnoreCase(codeAndCountries.get(i).getCountry_name())) {
                        Preferences.setString("country_id", codeAndCountries.get(i).getId());
                        Preferences.setString("country_name", codeAndCountries.get(i).getCountry_name());
                        CallPackageList();
                        break;
                     }
                  }

               } catch (JsonSyntaxException localJsonSyntaxException) {
                  localJsonSyntaxException.printStackTrace();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      public void ResponseFailCallBack(String data) {
         hideDialog();
         showToastMsg(data);
      }

      @Override
      public void onResponseFail(String data) {
         hideDialog();
         showToastMsg(data);
      }
   };
   TextView TV_Country;

   /**
    * Fetches all countries; countryListCallback matches Country_name against them.
    */
   private void getCountryList() {
      showProgressDialog();
      APIRequest apiRequest = new APIRequest("2");
      apiRequest.api_country_list("YOUR_COUNTRY_LIST_TOKEN", countryListCallback);
   }

   @Override
   public void onBackPressed() {
      // Back first closes an open pay layout; a screen opened with "from" equal to "VS" goes to
      // MainActivity with the activities above it cleared; otherwise the default back runs.
      if (LL_pay_lay.getVisibility() == View.VISIBLE) {
         LL_pay_lay.setVisibility(View.GONE);
         mAdView.setVisibility(View.VISIBLE);
      } else if (getIntent().getExtras() != null &&
          bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase("VS")) {
         Intent intent = new Intent(WalletActivity.this, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(intent);
         // Custom slide animations replace the default transition before this activity finishes.
         overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
         finish();
      } else {
         super.onBackPressed();
      }
   }

   /*------------ Webview Call  ---------*/

   private class TokenGet extends AsyncTask<String, String, String> {
      /**
       * Spinner shown before the task runs and dismissed when the web dialog closes or when no URL
       * is given.
       */
      ProgressDialog progressDialog;

      @Override
      protected void onPreExecute() {
         super.onPreExecute();

         try {
            progressDialog = new ProgressDialog(WalletActivity.this);
            progressDialog.setMessage("Loading ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      protected String doInBackground(String... args) {
         // No background work is done: the first argument is passed straight on as the URL to
         // load.
         return args[0];
      }

      @Override
      protected void onPostExecute(String callbackUrl) {
         // A non-null URL opens a title-less dialog whose WebView has JavaScript enabled and loads
         // that URL; null shows an error toast instead.
         if (callbackUrl != null) {

            auth_dialog = new Dialog(WalletActivity.this);
            auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            auth_dialog.setContentView(R.layout.auth_dialog);
            webView = auth_dialog.findViewById(R.id.webv);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(callbackUrl);

            webView.setWebViewClient(new WebViewClient() {
               boolean authComplete = false;

               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                  super.onPageStarted(view, url, favicon);
               }

               @SuppressLint("SetJavaScriptEnabled")
               @Override
               public void onPageFinished(WebView view, String url) {
                  super.onPageFinished(view, url);
               }

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  Log.e("", "shouldOverrideUrlLoading : " + url);
                  return super.shouldOverrideUrlLoading(view, url);
               }


            });

            auth_dialog.show();
            auth_dialog.setCancelable(true);

            // Closing the web dialog in any way also removes the spinner that was started in
            // onPreExecute.
            auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  try {
                     progressDialog.dismiss();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
         } else {
            Toast.makeText(WalletActivity.this, "Sorry !, Network Error or Invalid Credentials", Toast.LENGTH_SHORT).show();
            try {
               progressDialog.dismiss();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }
   // ADD TALK COINS VIA REWARDS

   private void callAddRewardsCoinsApi() {
      // The flag is cleared before anything else, so one earned reward leads to at most one
      // request even when the user check below fails.
      showProgressDialog();
      rewarded = false;
      // Without stored user data or a non-empty uid the dialog is hidden and nothing is sent.
      if (Preferences.getUserData() == null ||
          Preferences.getUserData().getUid() == null ||
          TextUtils.isEmpty(Preferences.getUserData().getUid())) {
         hideDialog();
         return;
      }
      String Uid = Preferences.getUserData().getUid();
      APIRequest apiRequest = new APIRequest("2");
      apiRequest.api_mob_add_reward(ConstantValue.ADD_REWARD_TOKEN, Uid, new ResponseCallback() {
         @Override
         public void ResponseSuccessCallBack(Object data) {
            hideDialog();
            if (data instanceof AdRewardResponse) {
               AdRewardResponse response = (AdRewardResponse) data;
               // Any success value other than "success", in any letter case, leaves the balance
               // unchanged and shows no message.
               if (response.getSuccess().equalsIgnoreCase("success")) {

                  // The server has updated the wallet amount, so the user profile has to be reloaded
                  ConstantValue.call_user_profile_api = true;
                  // The new balance is written both to the cached user data and to the wallet
                  // label, so both show the same amount.
                  Preferences.getUserData().setWallet(String.valueOf(response.getNewBalance()));
                  TV_WalletAmount.setText(String.valueOf(response.getNewBalance()));
               }
            }
         }

         @Override
         public void ResponseFailCallBack(String message) {
            hideDialog();
            Log.e(TAG, "ResponseFailCallBack: message >> " + message);
            // The saved activity reference is the toast context, because this is inside an
            // anonymous callback.
            Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onResponseFail(String message) {
            hideDialog();
            Log.e(TAG, "onResponseFail: msg >> " + message);
            Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
         }
      });
   }

   @Override
   public void onPause() {
      // Pause, resume and destroy are forwarded to the rewarded ad so it follows the activity's
      // lifecycle.
      if (mRewardedVideoAd != null) {
         mRewardedVideoAd.pause(this);
      }
      super.onPause();
   }

   @Override
   public void onDestroy() {
      if (mRewardedVideoAd != null) {
         mRewardedVideoAd.destroy(this);
      }
      super.onDestroy();
   }

   @Override
   protected void onResume() {
      if (mRewardedVideoAd != null) {
         mRewardedVideoAd.resume(this);
      }
      super.onResume();
   }
}
