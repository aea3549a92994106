/*
 * Loads the country list from the server as raw JSON, parses it with Gson and keeps two parallel
 * lists: the parsed countries and the display strings in the adapter. A tap maps the row position
 * back to the parsed country and returns it to the caller. Any failure while reading or parsing
 * becomes a toast and leaves the list empty.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorix.talk.Model.PhoneCodeAndCountry;
import com.ralnorix.talk.R;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Country picker. Lists the backend's countries; a tap returns RESULT_OK with the extra "code"
 * = "dial code without +,country name", e.g. "91,India".
 */
public class CountryCodeActivity extends AppCompatActivity {

    /**
     * Kept in the same order as the adapter's rows, so one position indexes both; entries are only
     * appended, in the success callback.
     */
    private final List<PhoneCodeAndCountry> countries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        ListView listView = findViewById(R.id.country_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid here because rows and countries are added together in one
                // pass, row i for country i.
                PhoneCodeAndCountry country = countries.get(position);
                setResult(RESULT_OK, new Intent().putExtra("code", country.getPhone_code() + "," + country.getCountry_name()));
                finish();
            }
        });

        new APIRequest("2").api_country_list("YOUR_COUNTRY_LIST_TOKEN", new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object data) {
                try {
                    // The body arrives unparsed and string() reads it. The TypeToken gives Gson
                    // the generic List type that a plain class literal would lose.
                    List<PhoneCodeAndCountry> list = new Gson().fromJson(((ResponseBody) data).string(),
                            new TypeToken<List<PhoneCodeAndCountry>>() {
                            }.getType());
                    countries.addAll(list);
                    for (PhoneCodeAndCountry country : list) {
                        // Row text looks like "+91  India", while the returned extra carries the
                        // code without the "+".
                        adapter.add("+" + country.getPhone_code() + "  " + country.getCountry_name());
                    }
                } catch (Exception e) {
                    // Any exception during reading or parsing is reported through the same toast
                    // as a request failure.
                    ResponseFailCallBack("" + e.getMessage());
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                Toast.makeText(CountryCodeActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseFail(String message) {
                ResponseFailCallBack(message);
            }
        });
    }
}
