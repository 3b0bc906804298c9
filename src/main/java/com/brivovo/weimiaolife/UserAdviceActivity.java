/*
 * Lets the user send feedback made of a contact field and a content field. The save button first
 * checks that both fields are non-empty. It then shows a progress dialog and posts the two values
 * as a UTF-8 JSON body to the feedback endpoint. The network callback reports the outcome to a
 * Handler as message 1 for success or 0 for failure. The Handler closes the dialog and shows a
 * toast, and on success it also leaves the screen.
 */
package com.brivovo.weimiaolife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAdviceActivity extends Activity {
	private ImageView use_info_back;
	private RelativeLayout use_info_back_title_rl;
	private TextView use_info_save;
	private EditText use_info_tel,use_info_content;
	private Handler handler;
	private String use_info_tel_str = "";
	private String use_info_content_str = "";
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_advice);
        // The Handler is created in onCreate on the main thread, so dialog and toast work runs
        // there. It is created before initUI so that any submission can reach it. It dismisses the
        // dialog for both outcomes; on failure the screen stays open so the user can send again.
        handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			if(pd!=null){
    				pd.dismiss();
    			}
    			if (msg.what == 1) {
    				Toast.makeText(UserAdviceActivity.this, "谢谢你的宝贵意见！", Toast.LENGTH_SHORT).show();
    				onBackPressed();
    			}else if(msg.what==0){
    				Toast.makeText(UserAdviceActivity.this, "对不起，反馈信息失败，请重新反馈！", Toast.LENGTH_SHORT).show();
    			}
    		}
		};
		initUI();
	}

	private void initUI() {
		use_info_save = (TextView)findViewById(R.id.use_info_save);
		use_info_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				use_info_tel_str = use_info_tel.getText().toString();
				use_info_content_str = use_info_content.getText().toString();
				
				// Contact is checked before content, so only the first empty field is reported.
				// Only zero-length text is rejected, so input made only of spaces still passes.
				if(use_info_tel_str.length()==0){
					Toast.makeText(UserAdviceActivity.this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
				}else if(use_info_content_str.length()==0){
					Toast.makeText(UserAdviceActivity.this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
				}else if(use_info_tel_str.length()>0 && use_info_content_str.length()>0){
					useInfoSave();
				}
			}
		});
		
		use_info_back_title_rl = (RelativeLayout)findViewById(R.id.use_info_back_title_rl);
		 
         use_info_back = (ImageView)findViewById(R.id.use_info_back);
  		 use_info_back.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				onBackPressed();
  			}
  		});
  		 
    	// These fields are looked up after the save listener is attached. That works because the
    	// listener reads them only on a click, after initUI has finished.
    	use_info_tel = (EditText)findViewById(R.id.use_info_tel);
    	use_info_content = (EditText)findViewById(R.id.use_info_content);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void useInfoSave(){
		try {
			pd = ProgressDialog.show(this, "", "提交中，请稍后……");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contact", use_info_tel_str);
			jsonObject.put("content", use_info_content_str);
				
			// The body is the JSON text, for example {"contact":"...","content":"..."}, encoded as
			// UTF-8 bytes.
			byte[] headerParamsEntity = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(headerParamsEntity);
			YzyHttpClient.post(this, HttpUrlConfig.saveOpinion, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					// Success requires both HTTP 200 and a message equal to "insert_success". A
					// reply without a message key throws JSONException and is treated as failure.
					if (statusCode == 200) {
						try {
							JSONObject jsonObject2 = new JSONObject(content);
							String message = jsonObject2.getString("message");
							if("insert_success".equals(message)){ 
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(0);
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					handler.sendEmptyMessage(0);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
