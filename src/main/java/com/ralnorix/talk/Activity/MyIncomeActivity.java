/*
 * Shows the user's coin balance and the withdrawal options it can be cashed out through, then
 * hands a chosen option to TransferViaActivity. onCreate reads the wallet and the saved country
 * from Preferences. When no country id is stored, it first fetches the country list, finds the
 * saved country name there and stores its id, and only then loads the withdraw packages for that
 * id; otherwise it loads the packages directly. Package rows and four fixed buttons each compare
 * the wallet with a coin cost before starting the transfer screen. One lazily created progress
 * dialog is shared by the show and hide helpers.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.WithdrawPackagesAdapter;
import com.ralnorix.talk.Model.PhoneCodeAndCountry;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.Withdrawal_package;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.WithdrawPackagesResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class MyIncomeActivity extends AppCompatActivity implements View.OnClickListener {

    TextView btnD7,btnD37,btnD73,btnD145,TV_Coins;
    ImageView IV_Back;
    ListView LvWithdrawPackageList;
    /**
     * Backs the package list. It is replaced by the server list on a successful load and read by
     * the row click handler, so a clicked position indexes the same list the adapter shows.
     */
    ArrayList<Withdrawal_package> withdrawal_package;
    ProgressDialog mProgressDialog;
    /**
     * Coin balance, parsed once in onCreate. Every affordability check compares against this
     * value, and nothing shown here updates it after onCreate.
     */
    int Wallet=0;
    String Country_id="";
    /**
     * Saved country name. It is matched case-insensitively against the fetched country list to
     * recover the id when none is stored.
     */
    String Country_name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.trans_gray ));
        setContentView(R.layout.activity_my_income);

        btnD7=findViewById(R.id.btn_D7);
        btnD37=findViewById(R.id.btn_D37);
        btnD73=findViewById(R.id.btn_D73);
        btnD145=findViewById(R.id.btn_D145);
        IV_Back=findViewById(R.id.back);
        TV_Coins=findViewById(R.id.tv_coin_amount);
        LvWithdrawPackageList=findViewById(R.id.lv_withdraw_package_list);
        withdrawal_package = new ArrayList<>();

        btnD7.setOnClickListener(this);
        btnD37.setOnClickListener(this);
        btnD73.setOnClickListener(this);
        btnD145.setOnClickListener(this);
        IV_Back.setOnClickListener(this);
        // parseInt throws NumberFormatException if the stored wallet is blank or not a whole
        // number, which ends onCreate at this point.
        Wallet=Integer.parseInt(Preferences.getUserData().getWallet());
        Country_id=Preferences.getString("country_id");
        Country_name=Preferences.getString("country_name");
        // With a blank id the package request would carry no country, so the id is resolved from
        // the country list first; in that case the package load starts from countryListCallback.
        if (PearlTextUtils.isBlank(Preferences.getString("country_id"))) {
             getCountryList();
        }
        else {
            CallWithdrawPackages();
        }
        LvWithdrawPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
               // coin_no arrives as a string. For a package costing "980", a Wallet of 1200 passes
               // and opens the transfer screen, while a Wallet of 900 only shows the toast.
               int coin= Integer.parseInt(withdrawal_package.get(position).getCoin_no());
               if(Wallet>=coin) {
                   // The package id is stored in Preferences rather than passed as an extra;
                   // PayTMActivity later reads this key as the withdraw package id it sends to
                   // api_withdraw.
                   Preferences.setString("WithdrwalPackage_id",withdrawal_package.get(position).getId());
                   startActivity(new Intent(MyIncomeActivity.this, TransferViaActivity.class)
                           .putExtra("D_Bal", withdrawal_package.get(position).getCoin_no())
                           .putExtra("Trans_Amount", withdrawal_package.get(position).getWithdraw_price())
                           .putExtra("currency_code",withdrawal_package.get(position).getCurrency_code()));
               } else
                 Toast.makeText(MyIncomeActivity.this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();
            }
        });
        // Concatenating with "" turns the int into text; setText(int) would instead treat the
        // number as a string resource id.
        TV_Coins.setText(""+Wallet);
        // 980 is the cost of the cheapest fixed option (btn_D7), so a balance below it is flagged
        // as soon as the screen opens.
        if(Wallet<980)
            Toast.makeText(this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View view) {
        // Each fixed option pairs a coin cost with a transfer amount: 980→7, 4900→37, 9800→73,
        // 19600→145. With a Wallet of 5000, D7 and D37 open the transfer screen while D73 and D145
        // show the toast. These intents carry only D_Bal and Trans_Amount, with no currency code
        // and no stored package id.
        switch (view.getId()) {
            case R.id.btn_D7:
                if (Wallet>=980)
                    startActivity(new Intent(this,TransferViaActivity.class)
                            .putExtra("D_Bal","980").putExtra("Trans_Amount","7"));
                else
                    Toast.makeText(this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();

                break;
            case R.id.btn_D37:
                if (Wallet>=4900)
                    startActivity(new Intent(this,TransferViaActivity.class)
                                    .putExtra("D_Bal","4900").putExtra("Trans_Amount","37"));
                else
                Toast.makeText(this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();

                    break;
            case R.id.btn_D73:
                if (Wallet>=9800)
                    startActivity(new Intent(this,TransferViaActivity.class)
                            .putExtra("D_Bal","9800").putExtra("Trans_Amount","73"));
                else
                    Toast.makeText(this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();

                break;
            case R.id.btn_D145:
                if (Wallet>=19600)
                    startActivity(new Intent(this,TransferViaActivity.class)
                            .putExtra("D_Bal","19600").putExtra("Trans_Amount","145"));
                else
                    Toast.makeText(this,"not enough coins for withdraw",Toast.LENGTH_SHORT).show();

                    break;
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Handles the country list response. hideDialog runs first, so the dialog closes even when
     * parsing fails.
     */
    ResponseCallback countryListCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object Responseobject) {
            try {
                hideDialog();
                if (Responseobject instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) Responseobject;
                    Gson gson = new Gson();
                    Type countryListType = new TypeToken<List<PhoneCodeAndCountry>>() {
                    }.getType();
                    try {
                        // body.string() reads the whole stream and can be consumed only once. If
                        // the parse yields null, size() throws and the outer catch logs it,
                        // leaving no packages loaded.
                        List<PhoneCodeAndCountry> countriesResponse = gson.fromJson(body.string(), countryListType);

                        // Stops at the first case-insensitive name match. If no name matches, no
                        // id is stored and the package list stays empty.
                        for (int i=0;i<countriesResponse.size();i++){
                            if(Country_name.equalsIgnoreCase(countriesResponse.get(i).getCountry_name())) {
                                Preferences.setString("country_id", countriesResponse.get(i).getId());
                                CallWithdrawPackages();
                                break;
                            }
                        }

                    } catch (JsonSyntaxException | IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
        }
    };


    /**
     * Shows the dialog before the request; countryListCallback hides it on success and on both
     * failure paths.
     */
    private void getCountryList() {
        showProgressDialog();

        new APIRequest("2").api_country_list("COUNTRY_LIST_API_TOKEN", countryListCallback);
    }
    /**
     * Sends whatever country_id is in Preferences at call time, so it must run after that key is
     * set. It shows no progress dialog of its own, and every failure surfaces only as a toast.
     */
    public void CallWithdrawPackages(){
        new APIRequest("2").api_withdraw_packages(ConstantValue.api_withdraw_packages_Token,Preferences.getString("country_id"), new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object responseobject) {
                if (responseobject instanceof WithdrawPackagesResponse) {
                    WithdrawPackagesResponse withdrawPackagesResponse = (WithdrawPackagesResponse) responseobject;
                    // success must be the text "true" in any case. Otherwise a nonblank error is
                    // toasted and the list is left as it was.
                    if (!PearlTextUtils.isBlank(withdrawPackagesResponse.getSuccess())
                            && withdrawPackagesResponse.getSuccess().equalsIgnoreCase("true")) {
                          // Reassigning the field keeps the click handler and the adapter on the
                          // same list.
                          withdrawal_package=withdrawPackagesResponse.getWithdrawal_package();
                          LvWithdrawPackageList.setAdapter(new WithdrawPackagesAdapter(withdrawal_package));

                    } else if (!PearlTextUtils.isBlank(withdrawPackagesResponse.getError())) {
                        showToast(withdrawPackagesResponse.getError());
                    }
                }

            }

            @Override
            public void ResponseFailCallBack(String error) {
                showToast(error);

            }

            @Override
            public void onResponseFail(String error) {
                showToast(error);

            }
        });
    }

    /**
     * Creates the dialog once, non-cancelable, and ProgressDialog.show already displays it at
     * creation. Later calls reuse it and re-show it only if it is hidden. Any exception is logged.
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses only a visible dialog, so repeated calls from several callbacks do nothing extra.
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
    /**
     * Requests the details for the stored user's uid; the result goes to
     * responseCallbackUserDetails.
     */
    public void callUserDetails() {
        showProgressDialog();
        APIRequest apiRequest =new APIRequest("2");
        String Token = ConstantValue.UserDetils_Token;
        String Uid = Preferences.getUserData().getUid();
        apiRequest.api_user_details(Token, Uid, responseCallbackUserDetails);
    }
    /**
     * Every outcome closes the dialog opened by callUserDetails.
     */
    ResponseCallback responseCallbackUserDetails = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object Responseobject) {

            try {
                hideDialog();
                if (Responseobject instanceof UserData) {
                    UserData userDataResponse = (UserData) Responseobject;
                    if (!PearlTextUtils.isBlank(userDataResponse.getSuccess())) {
                        if (!PearlTextUtils.isBlank(userDataResponse.getWallet())) {

                        }
                    } else if (!PearlTextUtils.isBlank(userDataResponse.getError())) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
        }
    };
    /**
     * The "" prefix means a null message displays as "null" instead of throwing.
     */
    public void showToast(String msg){
        Toast.makeText(this,""+msg,Toast.LENGTH_SHORT).show();
    }

}
