/*
 * Shows one record passed in as a serialized MasterBean extra: its title, good-review count, click
 * count, time, an HTML description in a WebView, and a grid of linked business names. On start it
 * posts the record's lydrid to the click-count endpoint and only prints to the console about the
 * reply. Tapping a grid cell opens BusinessInfoActivity for that business's id. Tapping the
 * comment view opens the comment list with discusstype 2 and the same lydrid. initData fills the
 * name list before initUI hands it to the grid adapter.
 */
package com.brivovo.weimiaolife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.HealthyDocTeamAdapter;
import com.brivovo.weimiaolife.bean.MasterBean;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterInfo extends BaseActivity{

	private ImageView comment_list_back;
	private TextView master_info_title;
	private TextView master_info_comment;
	private MyGridView sb_GridView;
	private TextView item_time;
	private TextView dp_num;
	private TextView pr_good_num;

	// 列表相关
	private Handler handler;
	
	private WebView webView;
	/**
	 * This is null when the activity starts without the masterBean extra, so the setup steps below
	 * check it before use.
	 */
	private MasterBean masterBean=null;
	
	private String info="";
	private HealthyDocTeamAdapter myAdapter;
	
	/**
	 * Holds business names in the same order as masterBean's business list, so one grid position
	 * indexes both.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_info);
		masterBean=(MasterBean) getIntent().getSerializableExtra("masterBean");
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return true;
			}
		});
		// initData runs first so the list is already filled when initUI builds the adapter over
		// it. No notifyDataSetChanged call follows.
		initData();
		initUI();
	}
	
	private void initData() {
		if(masterBean!=null){
			// Each Businesses entry adds only its name to the grid. The ids stay in masterBean and
			// are read when a cell is clicked.
			if(masterBean.getBusinessList().size()>0){
				for (int i = 0; i < masterBean.getBusinessList().size(); i++) {
					list.add(masterBean.getBusinessList().get(i).getB_name());
				}
			}
			// 更新点击量
			updateLydrPointNum(masterBean.getLydrid());
		}
	}
	
	/**
	 * Sends {"lydrid": id} as a UTF-8 JSON body. Success and failure only print to the console and
	 * change nothing on screen, so the click count shown is the one in the passed bean.
	 */
	public void updateLydrPointNum(int lydrid){
		JSONObject paramsObj=new JSONObject();
		try {
			paramsObj.put("lydrid", lydrid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// UTF-8 is a charset every Java platform must support, so this catch is not reached and
		// bytes is set.
		byte[] bytes = null;
		try {
			bytes = paramsObj.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.updateLydrPointNum, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				super.onFailure(statusCode, error, content);
				System.out.println("失败！");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("完成！");
			}

		});
	}

	// 查询详情
	private void showLydrPageDetailPage(){
		final ProgressDialog pd=ProgressDialog.show(this, "", "加载中...");
		pd.setCancelable(true);
		JSONObject paramsObj=new JSONObject();
		try {
			paramsObj.put("lydrid", masterBean.getLydrid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		byte[] bytes = null;
		try {
			bytes = paramsObj.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.showLydrPageDetailPage, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if(statusCode==200){
					try {
						JSONObject obj=new JSONObject(content);
						info=obj.getString("msg");
						if("query_success".equals(obj.getString("message"))){
							Gson gson = new Gson();
							MasterBean mb=gson.fromJson(obj.getString("lydr"), MasterBean.class);
							JSONObject lydrObj=obj.getJSONObject("lydr");
							if(lydrObj.has("discuss")){
								JSONObject disObj=lydrObj.getJSONObject("discuss");
								mb.setDiscussNum(disObj.getString("total"));
							}
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(0);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable error,	String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (pd != null) {pd.dismiss();	}
			}

		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	private void initUI() {
		master_info_comment = (TextView) findViewById(R.id.master_info_comment);
		master_info_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MasterInfo.this,ProductComemntListActivity.class);
				intent.putExtra("discusstype", 2);
				intent.putExtra("lydrid", masterBean.getLydrid());
				startActivity(intent);
			}
		});

		sb_GridView=(MyGridView) findViewById(R.id.sb_GridView);
		
		myAdapter=new HealthyDocTeamAdapter(this, list);
		sb_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sb_GridView.setAdapter(myAdapter);
		
		sb_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check keeps a position beyond the business list from being used as an
				// index.
				if(masterBean!=null && masterBean.getBusinessList().size()>position){
					Intent intent=new Intent(MasterInfo.this,BusinessInfoActivity.class);
					intent.putExtra("b_id", masterBean.getBusinessList().get(position).getB_id());
					startActivity(intent);
				}
			}
		});
		item_time = (TextView) findViewById(R.id.item_time);
		dp_num = (TextView) findViewById(R.id.dp_num);
		pr_good_num = (TextView) findViewById(R.id.pr_good_num);

		webView = (WebView) findViewById(R.id.master_info_webview);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);		
		String lydrdesc = masterBean != null ? masterBean.getLydrdesc() : null;
		
        //设置默认编码
		webView.getSettings().setDefaultTextEncodingName("utf-8"); 		
		
        //设置自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //* 用于设置WebView的布局
		
		// The description loads only when it is non-empty and not the literal text "null";
		// otherwise the WebView stays blank. It is loaded as inline HTML with no base URL.
		if(!TextUtils.isEmpty(lydrdesc)&&!"null".equals(lydrdesc)){
			//加载页面
			webView.loadDataWithBaseURL(null, lydrdesc, "text/html", "utf-8", null);
		}

        // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view and returning true keeps tapped links inside this
            // WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                return true;
            }
        });
		
        master_info_title = (TextView) findViewById(R.id.master_info_title);
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Without a bean, the header fields keep their layout defaults.
		if(masterBean!=null){
			master_info_title.setText(masterBean.getTitle());
			// Each label is prefixed to its count; for example, a gooddiscuss of 12 shows as
			// "好评:12".
			pr_good_num.setText("好评:" + masterBean.getGooddiscuss());
			dp_num.setText("点击数:" + masterBean.getPointNum());
			item_time.setText(masterBean.getCreatetimeStr());
		}
	}
}
