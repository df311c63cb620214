/*
 * Shows a screen with a fixed title, a list view, a popup text view and a second menu button, none
 * of them filled or wired here; only the first menu button reacts, by closing the activity. The
 * layout must be set before initView looks up the views, and initListener needs btn_menu already
 * bound by initView.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.treasurynew.R;

public class TechingActivity extends Activity {

    private TextView tv_title;
    private ListView lst_teaching_research;
    private ImageButton btn_menu;
    private TextView txt_popuo;
    private Button btn_menu2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_research);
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
     * btn_menu2 stays unassigned; only the title gets content.
     */
    private void initView() {
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        txt_popuo = (TextView) findViewById(R.id.txt_popuo);
        lst_teaching_research = (ListView) findViewById(R.id.lst_teaching_research);
        tv_title.setText("教研通");

    }
}
