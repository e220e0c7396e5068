/*
 * Screen for editing the extra details of a car listing, kept in two parallel arrays:
 * more_dataList holds the text shown in the list and post_more_dataList holds the values meant for
 * the server. initialization fills both with resource defaults and then overwrites them from
 * CarInfoEditActivity's static arrays, and the static adapter displays more_dataList. Tapping an
 * item opens a single-choice dialog or a date picker, which updates the arrays and refreshes the
 * adapter. The clear button resets both arrays to defaults, and the confirm button copies them
 * back into CarInfoEditActivity and finishes.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.MorePublishInfoListAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.ListConstance;
import com.umeng.analytics.MobclickAgent;
import com.torletia.view.CornerListView;

import java.util.Calendar;

/**
 * 发布车源更多信息
 * 
 * MorePublishInfoActivity.java
 * 
 */
public class MorePublishInfoActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "MorePublishInfoActivity";
	/**
	 * Being public static, the adapter stays reachable from other classes after this screen
	 * closes; each findViews call replaces it.
	 */
	public static MorePublishInfoListAdapter mMorePublishInfoListAdapter;// 自定义Adapter
	private TextView title;// 标题
	private Button btn_navigate_left;// 左侧按钮
	private Button btn_navigate_right;// 右侧清空按钮
	private CornerListView mCornerListView;// 圆角ListView
	// 更多车源信息
	private String[] more_dataList;
	// 提交到服务器端的更多车源信息
	private String[] post_more_dataList;

	private Button more_publish_info_btn;
	/**
	 * Taken once in initialization, so the date pickers open on this moment, not on the value
	 * already stored for the item.
	 */
	private Calendar mCalendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_publish_info);

		// initialization must run before findViews, because findViews hands more_dataList to the
		// adapter.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initialization() {
		super.initialization();
		mCalendar = Calendar.getInstance();
		// Both lists start from the resource defaults and are then overwritten with
		// CarInfoEditActivity's current values. Its arrays must not be longer than this resource
		// array, or the copy below goes out of bounds.
		more_dataList = getResources().getStringArray(
				R.array.more_publish_list_item_choose_array);
		post_more_dataList = getResources().getStringArray(
				R.array.more_publish_list_item_choose_array);
		for (int i = 0; i < CarInfoEditActivity.more_dataList.length; i++) {
			more_dataList[i] = CarInfoEditActivity.more_dataList[i];
			post_more_dataList[i] = CarInfoEditActivity.post_more_dataList[i];
		}
	}

	/**
	 * 查找控件
	 */
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(this.getResources().getString(
				R.string.txt_publish_title));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.delete_btn_selector);
		mCornerListView = (CornerListView) findViewById(R.id.more_publish_info_cornerlistview);
		mMorePublishInfoListAdapter = new MorePublishInfoListAdapter(this);
		mMorePublishInfoListAdapter.setData(more_dataList);
		mCornerListView.setAdapter(mMorePublishInfoListAdapter);
		more_publish_info_btn = (Button) findViewById(R.id.more_publish_info_btn);
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		more_publish_info_btn.setOnClickListener(this);
		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// item supplies the dialog title by position, so the order of
				// more_publish_list_item_array has to match the ListConstance positions.
				String[] item = getResources().getStringArray(
						R.array.more_publish_list_item_array);
				String title = null;
				String[] childItem = null;
				switch (position) {
				case ListConstance.PAINT_STATE:
					title = item[position];
					childItem = getResources().getStringArray(
							R.array.paint_state);
					break;
				case ListConstance.BODY_OF_CAR_STATE:
					title = item[position];
					childItem = getResources().getStringArray(
							R.array.body_of_car);
					break;
				case ListConstance.INSTRUMENT_DESK_STATE:
					title = item[position];
					childItem = getResources().getStringArray(
							R.array.instrument_desk);
					break;
				case ListConstance.SEAT_STATE:
					title = item[position];
					childItem = getResources().getStringArray(
							R.array.seat);
					break;

				case ListConstance.BUSINESS_INSURANCE_DATE:
					new DatePickerDialog(MorePublishInfoActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									// DatePicker months are zero-based, hence the +1. Values are
									// not zero-padded, so month index 2 and day 5 give year-3-5,
									// and the display and posted arrays get the same string.
									post_more_dataList[position] = more_dataList[position] = String
											.valueOf(year)
											+ "-"
											+ (monthOfYear + 1)
											+ "-"
											+ dayOfMonth;
									mMorePublishInfoListAdapter
											.notifyDataSetChanged();
								}

							}, mCalendar.get(Calendar.YEAR), mCalendar
									.get(Calendar.MONTH), mCalendar
									.get(Calendar.DAY_OF_MONTH)).show();
					break;
				case ListConstance.DATE_OF_MANUFACTURE:
					new DatePickerDialog(MorePublishInfoActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									post_more_dataList[position] = more_dataList[position] = String
											.valueOf(year)
											+ "-"
											+ (monthOfYear + 1)
											+ "-"
											+ dayOfMonth;
									mMorePublishInfoListAdapter
											.notifyDataSetChanged();
								}

							}, mCalendar.get(Calendar.YEAR), mCalendar
									.get(Calendar.MONTH), mCalendar
									.get(Calendar.DAY_OF_MONTH)).show();
					break;

				}
				// 选择类条目弹出单选对话框
				if (title != null) {
					final String[] childItem1 = childItem;
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							MorePublishInfoActivity.this);
					mBuilder.setTitle(title);
					mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// position is final, so the dialog listener writes into the row that
							// was tapped, even though the dialog answers later.
							more_dataList[position] = childItem1[which];
							mMorePublishInfoListAdapter.notifyDataSetChanged();
							// 前四项发送选项编号到服务器端
							if (position != ListConstance.PAINT_STATE && position != ListConstance.INSTRUMENT_DESK_STATE && position != ListConstance.BODY_OF_CAR_STATE
									&& position != ListConstance.SEAT_STATE) {
								post_more_dataList[position] = childItem1[which];
							} else {
								// The four choice items post the chosen index as text: picking the
								// third option posts "2" while the list shows that option's label.
								post_more_dataList[position] = new Integer(which)
										.toString();
							}
						}
					});
					mBuilder.create();
					mBuilder.show();
				}
			}
		});
	}

	/**
	 * 单击事件方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			Log.i("pull", more_dataList[0] + "   f   "
					+ CarInfoEditActivity.more_dataList[0]);
			this.finish();
			break;
		case R.id.btn_navigate_right:
			// Clearing reloads both arrays from the resource defaults and rebinds the adapter;
			// CarInfoEditActivity keeps its old values unless the confirm button copies these
			// back.
			more_dataList = getResources().getStringArray(
					R.array.more_publish_list_item_choose_array);
			post_more_dataList = getResources().getStringArray(
					R.array.more_publish_list_item_choose_array);
			mMorePublishInfoListAdapter.setData(more_dataList);
			mMorePublishInfoListAdapter.notifyDataSetChanged();
			break;
		case R.id.more_publish_info_btn:
			// The display and posted values are copied back into CarInfoEditActivity. Leaving with
			// the left button finishes without copying, so edits made here are dropped.
			for (int i = 0; i < CarInfoEditActivity.more_dataList.length; i++) {
				// The loop is bounded by CarInfoEditActivity's array length, the same bound used
				// when seeding in initialization.
				CarInfoEditActivity.more_dataList[i] = more_dataList[i];
				CarInfoEditActivity.post_more_dataList[i] = post_more_dataList[i];
			}
			Toast.makeText(this,
					getResources().getString(R.string.add_info_success), Toast.LENGTH_SHORT)
					.show();
			finish();
			break;
		}
	}
}
