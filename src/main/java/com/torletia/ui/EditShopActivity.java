/*
 * Edits one text value passed in the launching intent and returns it to the caller. The title is
 * the edit label plus the "key" extra, and the field starts with the "data" extra. Submit returns
 * the text under "data" with RESULT_OK, while back finishes with no result set.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * <p/>
 * 修改店铺信息或个人信息为同一个Activity
 * 
 */
public class EditShopActivity extends BaseActivity implements OnClickListener {

    private Button btn_navigate_left;
    private Button btn_navigate_right;
    private TextView title;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The no-title feature must be requested before setContentView; here it also comes before
	// super.onCreate.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.edit_shop);
	// findViews also wires both buttons, since bindEvent is not called here.
	findViews();
    }

    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
    }

    public void initialization() {
	super.initialization();
    }

    public void findViews() {
	title = (TextView) findViewById(R.id.txt_navigate_title);
	title.setText(getResources().getString(R.string.edit) + getIntent().getStringExtra("key"));
	btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
	btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
	btn_navigate_left.setText("返回");
	btn_navigate_left.setOnClickListener(new OnClickListener() {

	    public void onClick(View v) {
		finish();
	    }
	});
	btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
	btn_navigate_right.setText(getResources().getString(R.string.submit));
	content = (EditText) findViewById(R.id.content);
	// Only whether the extra exists matters; its value is not read.
	if (getIntent().getStringExtra("telNum") != null) {
	    content.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	content.setText(getIntent().getStringExtra("data"));
	btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
	btn_navigate_right.setOnClickListener(new OnClickListener() {

	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("data", content.getText().toString());
		// The caller gets the text in onActivityResult; leaving through back keeps the default
		// canceled result.
		setResult(RESULT_OK, intent);
		finish();
	    }
	});
    }

    public void bindEvent() {
	super.bindEvent();
    }

    public void onClick(View v) {

    }

}
