/*
 * Fills a plain list with English month names and returns the tapped one as the result. The caller
 * gets RESULT_OK only after a tap; Back finishes with the default canceled result.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnorix.talk.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the twelve months; a tap returns RESULT_OK with selected_month, the English month name the
 * transaction lists switch on. Back returns without a month.
 */
public class MonthListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_list);
        // getMonths returns thirteen entries, the last one empty for calendars with a thirteenth
        // month, so copying twelve drops it. Locale.ENGLISH keeps names like "March" whatever the
        // device language is.
        final String[] months = Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);
        ListView list = findViewById(R.id.lv_month_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, months));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same array the adapter shows, so position 2
                // returns "March".
                setResult(RESULT_OK, new Intent().putExtra("selected_month", months[position]));
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
