/*
 * Shows a screen with a fixed title, a list view and a popup text view, none of them given data or
 * listeners here; its only behaviour is that the menu button closes the activity. The layout is
 * inflated before initView, so the view lookups succeed, and initListener runs after initView
 * because it needs btn_menu to be bound.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.treasurynew.R;

/**
 * 育儿经Activity
 *
 */
public class ParentalActivity extends Activity {

    private TextView tv_title;
    private ListView lst_parental_rearing;
    private ImageButton btn_menu;
    private TextView txt_popuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_rearing);
        initView();
        initListener();
    }

    private void initListener() {
        btn_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the title text is set; the list and popup text view are looked up but given no content.
     */
    private void initView() {
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        txt_popuo = (TextView) findViewById(R.id.txt_popuo);
        lst_parental_rearing = (ListView) findViewById(R.id.lst_parental_rearing);
        tv_title.setText("育儿经");
    }
}
