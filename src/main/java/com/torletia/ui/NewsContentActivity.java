/*
 * Shows one news item, taking its title and body from the Intent extras "title" and "content",
 * under a header whose back button finishes the screen and whose right button is hidden. onCreate
 * calls findViews before bindEvent because bindEvent uses the button that findViews looks up.
 * Analytics are paused and resumed with the screen.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 新闻内容页面
 */
public class NewsContentActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "NewsContentActivity";
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView news_title;
	private TextView news_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_content_layout);

		// find UI control
		findViews();
		// bind Event
		bindEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(NewsContentActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(NewsContentActivity.this);
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_square));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);

		news_title = (TextView) findViewById(R.id.news_title);
		// A missing extra leaves the text the layout sets.
		if(getIntent().getStringExtra("title") != null) {
			news_title.setText(getIntent().getStringExtra("title"));
		}

		news_content = (TextView) findViewById(R.id.news_content);
		// Same rule for the body: without a "content" extra, the layout's text stays.
		if(getIntent().getStringExtra("content") != null) {
			news_content.setText(getIntent().getStringExtra("content"));
		}

	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		// Only the back button gets a listener, since the right one is hidden.
		btn_navigate_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// back to previous page
			this.finish();
			break;

		default:
			break;
		}
	}
}
