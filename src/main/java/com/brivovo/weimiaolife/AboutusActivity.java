/*
 * Loads the about text from the asset file "aboutus.txt" into a scrollable TextView. The back
 * image opens SettingActivity and closes this screen.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.weimiaolife.util.AssetsUtil;
import com.brivovo.zmyl.R;

public class AboutusActivity extends BaseActivity{
	private RelativeLayout aboutus_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		String aboutusStr = AssetsUtil.loadJSONFromAsset(this, "aboutus.txt");
		
		aboutus_rl = (RelativeLayout) findViewById(R.id.aboutus_rl);
		TextView aboutus_content = (TextView) findViewById(R.id.aboutus_content);
		// The scrolling movement method lets the TextView scroll long text by itself, with no
		// ScrollView around it.
		aboutus_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		aboutus_content.setText(aboutusStr);
		
		ImageView aboutus_back = (ImageView) findViewById(R.id.aboutus_back);
		aboutus_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutusActivity.this,SettingActivity.class);
				startActivity(intent);
				// Finishing here keeps this screen from staying in the back stack under the
				// settings screen it just opened.
				finish();
			}
			
		});
		
	}
}
