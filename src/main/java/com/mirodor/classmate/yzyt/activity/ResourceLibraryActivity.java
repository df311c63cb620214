/*
 * Resource library screen that sets its title, uses activity_treasure_house as its content and
 * passes every click to the base class, since its own switch handles no ids.
 */
package com.mirodor.classmate.yzyt.activity;

import android.os.Bundle;
import android.view.View;

import com.alviro.xui.activity.AbstractActivity;
import com.mirodor.classmate.yzyt.R;

/**
 * 资源库
 */
public class ResourceLibraryActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        this.setTitle(R.string.resource_library);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_treasure_house;
    }
}
