/*
 * Shows the outcome of generating an order verification code, chosen by the integer type extra,
 * and offers a button back to the orders list.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.zmyl.R;

public class PayOnlineResultActivity extends BaseActivity {

	private TextView result_info;
	private Button check_code_btn;
	private int type; // 返回的类别。0表示生成失败，1表示生成成功，2表示正在生成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payonline_result);

		// A missing type extra defaults to 0, the failure case.
		type = getIntent().getIntExtra("type", 0);
		initUi();
	}

	private void initUi() {
		result_info = (TextView) findViewById(R.id.result_info);
		check_code_btn = (Button) findViewById(R.id.check_code_btn);

		if (type == 1) {
			result_info.setText("验证码生成成功，请在订单详情中查看...");
			check_code_btn.setText("返回订单页面");
		} else if (type == 2) {
			result_info.setText("正在生成验证码,请耐心等候3-5分钟");
			check_code_btn.setText("返回订单页面");
		} else if (type == 0) {
			result_info.setText("验证码生成失败，请联系人工客服解决!");
			// INVISIBLE hides the button but keeps its layout space; any type other than 0, 1 or 2
			// leaves the layout's default text and a button whose click does nothing.
			check_code_btn.setVisibility(View.INVISIBLE);
		}

		check_code_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					Intent intent = new Intent(PayOnlineResultActivity.this,
							SuccessOrdersActivity.class);
					// Success and pending both return to the orders list with state 2 and finish
					// this screen, so back does not reopen it.
					intent.putExtra("state", 2);
					startActivity(intent);
					finish();
				} else if (type == 2) {
					Intent intent = new Intent(PayOnlineResultActivity.this,
							SuccessOrdersActivity.class);
					intent.putExtra("state", 2);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
