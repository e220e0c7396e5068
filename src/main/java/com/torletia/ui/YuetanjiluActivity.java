/*
 * Lists the signed-in broker's meeting notes and lets the user delete them, through two requests
 * told apart by request code: NOTE_LIST and NOTE_DEL. Each goes through asynLoad to an AsynLoader,
 * whose reply comes back to dataParse and then afterLoad on the UI thread. dataParse returns the
 * request code on success and 0 otherwise. afterLoad switches on that value, so any other result,
 * 0 or an AsynLoader failure code, lands in the error toast. A successful delete starts a fresh
 * list load.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.modle.Note;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约谈记录: the broker's meeting notes. The list is loaded each time the screen shows, so it is
 * fresh after AddYuetanjiluAct or EditYuetanjiluAct return. The right button adds a note, a tap
 * edits one (the Note goes along as the extra "Note"), a long tap deletes one after asking.
 */
public class YuetanjiluActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {
	public static final String TAG = "YuetanjiluActivity";
	/**
	 * Request codes double as the success results of dataParse, so they must differ from each
	 * other and from 0.
	 */
	private static final int NOTE_LIST = 1001;
	private static final int NOTE_DEL = 1002;

	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private ListView mListView;
	private ArrayList<Note> noteList;
	private ArrayAdapter<Note> mNoteAdapter;
	/**
	 * Loaders keyed by request code; a new load of the same kind replaces the earlier entry.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private JsonUtils mJsonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuetanjilu_layout);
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
		asynLoad(getNoteValuePair(null),
				getResources().getString(R.string.get_note_list_by_owner_url), NOTE_LIST);
	}

	@Override
	public void initialization() {
		super.initialization();
		noteList = new ArrayList<Note>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("约谈记录");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("添加");
		mListView = (ListView) findViewById(R.id.yuetanjilu_lv);
		// The adapter shows noteList itself, which dataParse refills.
		mNoteAdapter = new ArrayAdapter<Note>(this, R.layout.jingjiren_note_lv_item, noteList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused when the list recycles them, and only the two text fields are
				// refreshed.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.jingjiren_note_lv_item, null);
				}
				Note note = getItem(position);
				((TextView) convertView.findViewById(R.id.content_tv)).setText(note.getContent());
				((TextView) convertView.findViewById(R.id.create_date_tv)).setText(note.getCreateDate());
				return convertView;
			}
		};
		mListView.setAdapter(mNoteAdapter);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YuetanjiluActivity.this, EditYuetanjiluAct.class);
				// position matches noteList because the adapter shows that very list and no header
				// rows are added.
				intent.putExtra("Note", noteList.get(position));
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Captured as final so the dialog's confirm still deletes this note even if the
				// list reloads meanwhile.
				final Note note = noteList.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(YuetanjiluActivity.this);
				builder.setTitle("确定删除这条记录吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						asynLoad(getNoteValuePair(note),
								getResources().getString(R.string.del_note_url), NOTE_DEL);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long tap, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.btn_navigate_right:
			startActivity(new Intent(this, AddYuetanjiluAct.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The broker's id as AddYuetanjiluAct sends it (user_id), and the note's id for a delete.
	 */
	private ArrayList<NameValuePair> getNoteValuePair(Note note) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("appToken", "YOUR_APP_TOKEN"));
		// An absent user_id is sent as an empty string.
		parameters.add(new BasicNameValuePair("user_id",
				MainActivity.mSharedPreferences.getString("user_id", "")));
		if (note != null) {
			// Only a delete passes a note; the list request sends the same three fields without
			// note_id.
			parameters.add(new BasicNameValuePair("note_id", String.valueOf(note.getId())));
		}
		return parameters;
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// hasNetWork shows its own toast when offline; then no request is sent and afterLoad never
		// runs.
		if (loader.hasNetWork(this)) {
			// The null second element is ignored, since AsynLoader posts only params[0].
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		// Stays 0 for a refused delete, an unreadable delete reply or an unknown request code.
		int resultCode = 0;
		switch (requestCode) {
		case NOTE_LIST:
			noteList.clear();
			// Cleared and refilled in place, since the adapter holds this very list; the adapter
			// is told in afterLoad.
			noteList.addAll(mJsonUtils.getNoteListData(data));
			resultCode = NOTE_LIST;
			break;
		case NOTE_DEL:
			try {
				// A reply without is_success throws JSONException and counts as a failure.
				if (new JSONObject(data).getBoolean("is_success")) {
					resultCode = NOTE_DEL;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return resultCode;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		switch (result) {
		case NOTE_LIST:
			// Notified only here, after noteList has changed on the UI thread.
			mNoteAdapter.notifyDataSetChanged();
			if (noteList.isEmpty()) {
				Toast.makeText(this, "暂无约谈记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case NOTE_DEL:
			Toast.makeText(this, "记录删除成功", Toast.LENGTH_SHORT).show();
			// The list is reloaded from the server rather than the deleted note being removed
			// locally.
			asynLoad(getNoteValuePair(null),
					getResources().getString(R.string.get_note_list_by_owner_url), NOTE_LIST);
			break;
		default:
			// No reply, or a delete the server refused.
			Toast.makeText(this, requestCode == NOTE_DEL ? "记录删除失败" : "网络无法连接",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onLoadError(int errorCode) {
	}
}
