/*
 * Shows a static guide layout; the back image and the system back key both close the screen
 * through onBackPressed, which calls finish after the default back handling.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivovo.zmyl.R;

public class YLGuaid extends BaseActivity {

	private ImageView regiest_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_guaid);
		initUI();
	}
	
	private void initUI() {
		regiest_back = (ImageView) findViewById(R.id.regiest_back);
		regiest_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

}
