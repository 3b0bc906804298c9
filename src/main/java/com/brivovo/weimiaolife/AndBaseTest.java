/*
 * Shows the activity layout inside the AbActivity base screen and styles its inherited title bar:
 * title text, back logo, green background and a 10-pixel left title margin.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.brivovo.zmyl.R;

public class AndBaseTest extends AbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_activity);
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("活动");
        mAbTitleBar.setLogo(R.drawable.back);
        mAbTitleBar.setTitleBarBackground(R.color.lightgreen);
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
    }


}
