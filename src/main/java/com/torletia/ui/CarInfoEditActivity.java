/*
 * Runs a form for publishing a used-car listing: each list row opens a choice list, an input
 * dialog, a date picker or another screen, and the chosen values are uploaded as one multipart
 * POST. Row values live in public static arrays that other publish screens also reach: dataList
 * holds the text shown in the list, post_dataList the values that are sent, the more_ pair does
 * the same for the extra-settings screen, and picList holds up to four photos. initialization
 * fills the arrays before findViews hands dataList to the adapter, so onCreate must keep that
 * order. Publishing runs PublishThread, whose background step calls getRequestParams to turn the
 * arrays into form parts. Its result handler treats a JSON "result" of "0" as success.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.PublishListAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.ListConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BrandTypeInfo;
import com.zaldalix.util.DialogUtil;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;
import com.torletia.view.CornerListView;

import java.nio.charset.Charset;
import java.util.Calendar;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息编辑页
 */
public class CarInfoEditActivity extends BaseActivity implements OnClickListener {

    /**
     * Also sent as the "actTag" extra when the city row opens LocationActivity.
     */
    public static final String         TAG                    = "CarInfoEditActivity";
    /**
     * Display text per row, indexed by the ListConstance row positions; the adapter holds this
     * array, so replacing it (as the delete button does) needs a new setData call.
     */
    public static       String[]       dataList;
    /**
     * Values to submit, indexed like dataList; for choice rows in the index group it holds the
     * option index as text rather than the label, and getRequestParams nulls placeholder entries
     * in place.
     */
    public static       String[]       post_dataList;
    /**
     * Display and submit values for the extra-settings rows; getRequestParams reads only indices
     * 0, 2, 4 and 5 of the submit copy.
     */
    public static       String[]       more_dataList;
    public static       String[]       post_more_dataList;
    /**
     * Four photo slots; getRequestParams maps slot 0 to c_font, 1 to c_right45, 2 to c_eng and 3
     * to c_left, and skips null slots.
     */
    public static       Bitmap[]       picList;
    public static       BrandInfo      mBrandInfo;
    /**
     * Rebuilt in onResume from the brand screen's choice; its series id becomes the seriesId part.
     */
    public static       BrandTypeInfo  mBrandTypeInfo;
    /**
     * Static so the receiver and every dialog callback can refresh the list after changing
     * dataList.
     */
    public static       PublishListAdapter mPublishListAdapter;
    IntentFilter locationIntentFilter;
    private Button         add_more_info_btn;// 高级设置
    private Button         publish_btn;// 发布
    private Button         btn_navigate_right;// 删除
    private TextView       title;
    private Button         btn_navigate_left;// 返回
    private CornerListView mCornerListView;// 列表
    private Calendar       mCalendar;// 日期
    private HttpHelper     mHttpHelper;// 发布
    /**
     * Created on each publish tap and dismissed in onPostExecute.
     */
    private DialogUtil     mDialogUtil;
    // 接收定位广播
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions skip the update but still fall through to the unregister and
            // stopService below.
            if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction())) {
                LocationContance.city = intent.getStringExtra("city");
                // Missing extras default to 0, and these values are what getRequestParams sends as
                // lat/lng when no city id is stored.
                LocationContance.latitude = intent.getDoubleExtra("latitude", 0);
                LocationContance.longitude = intent.getDoubleExtra("longitude", 0);
                // Only the shown city text changes; post_dataList is left as it was.
                dataList[ListConstance.CITY] = LocationContance.city;
                mPublishListAdapter.notifyDataSetChanged();
            }
            // The receiver removes itself after its first broadcast, so it handles one location
            // fix; the try is needed because onStop may already have unregistered it, and Android
            // throws IllegalArgumentException for a receiver that is not registered.
            try {
                unregisterReceiver(locationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops the location service started through MainActivity once a fix has arrived.
            stopService(MainActivity.locationIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_layout);
        // initialization must run first: it creates dataList, which findViews passes to the
        // adapter, and bindEvent then needs the views findViews looked up.
        initialization();
        findViews();
        bindEvent();
    }

    protected void onPause() {
        super.onPause();
        // Paired with onResume below so the analytics library can time the session of this screen.
        MobclickAgent.onPause(this);
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The brand chain of row 0 leaves its choice in BrandConstance; publish sends its series.
        if (BrandConstance.mBrandSeriesInfo != null) {
            mBrandTypeInfo = new BrandTypeInfo(BrandConstance.mSeriesTypeInfo.getSeries_id(), BrandConstance.mSeriesTypeInfo.getSeries_name());
            // The label joins the brand name, series name and brand-series name with no separator;
            // only the display list changes, while the series id travels through mBrandTypeInfo.
            dataList[ListConstance.CAR_BRAND] = BrandConstance.mBrandInfo.getBrandName() + mBrandTypeInfo.getSeries_name() + BrandConstance.mBrandSeriesInfo.getBrandSeriesName();
            mPublishListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 调用activity后oncreate方法后 执行
     */
    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        try {
            // Unregistering is wrapped because the receiver may already have removed itself after
            // a location broadcast.
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * 为控件绑定事件监听器
     * @see com.zaldalix.base.BaseActivity#bindEvent()
     */
    @Override
    public void bindEvent() {
        super.bindEvent();
        btn_navigate_right.setOnClickListener(this);
        add_more_info_btn.setOnClickListener(this);
        publish_btn.setOnClickListener(this);
        // Each position either opens a screen, shows a free input or date dialog at once, or only
        // sets title and childItem so the shared choice dialog after the switch is built.
        mCornerListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String          title   = null;
                String[]        childItem = null;
                // Row titles from resources, indexed by the same position; used as the title of
                // the choice dialog.
                final String[] item = getResources().getStringArray(R.array.publish_list_item_array);
                Intent location_intent;
                switch (position) {
                    case ListConstance.CAR_BRAND:
                        // BrandConstance.init runs before the brand screen opens; onResume later
                        // reads the BrandConstance fields that screen leaves.
                        BrandConstance.init();
                        Intent brandIntent = new Intent(CarInfoEditActivity.this, BrandActivity.class);
                        startActivity(brandIntent);
                        break;
                    case ListConstance.TRANSFER_FEE:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.transfer_fee);
                        break;
                    case ListConstance.PRICE:
                        final EditText priceEditText = new EditText(CarInfoEditActivity.this);
                        // Accepts digits and a decimal point but no sign.
                        priceEditText.setKeyListener(new DigitsKeyListener(false, true));
                        new AlertDialog.Builder(CarInfoEditActivity.this).setTitle(
                                getResources().getString(R.string.txt_please_input)).setView(priceEditText).setPositiveButton(
                                        getResources().getString(R.string.txt_define), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Free input is stored as the same text in both the
                                                // display and submit lists.
                                                post_dataList[position] = priceEditText.getText().toString();
                                                dataList[position] = priceEditText.getText().toString();
                                                mPublishListAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
                        break;
                    case ListConstance.TOTAL_MILEAGE:
                        final EditText mileageEditText = new EditText(CarInfoEditActivity.this);
                        // Same digits-and-decimal-point filter as the price row.
                        mileageEditText.setKeyListener(new DigitsKeyListener(false, true));
                        new AlertDialog.Builder(CarInfoEditActivity.this).setTitle(getResources().getString(
                                R.string.txt_please_input)).setView(mileageEditText).setPositiveButton(
                                        getResources().getString(R.string.txt_define), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                post_dataList[position] = mileageEditText.getText().toString();
                                                dataList[position] = mileageEditText.getText().toString();
                                                mPublishListAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
                        break;
                    case ListConstance.CITY:
                        location_intent = new Intent(CarInfoEditActivity.this, LocationActivity.class);
                        location_intent.putExtra("location_result", 0);
                        // The currently shown city is passed along with the result flag 0 and this
                        // screen's tag.
                        location_intent.putExtra("choose_city", dataList[ListConstance.CITY]);
                        location_intent.putExtra("actTag", TAG);
                        startActivity(location_intent);
                        break;
                    case ListConstance.COLOR:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.car_color);
                        break;
                    case ListConstance.RESOURCES:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.car_resources);
                        break;
                    case ListConstance.GEARBOX:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.publish_car_gearbox);
                        break;
                    case ListConstance.ON_THE_CARD_DATE:
                        // Each date row's picker starts at mCalendar, which was read once in
                        // initialization, so it opens on the date the form was created.
                        new DatePickerDialog(CarInfoEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so picking month index 2 and day 9
                                // stores "year-3-9"; parts are not zero-padded.
                                post_dataList[position] = dataList[position] = year + "-" + (monthOfYear + 1) + "-"  + dayOfMonth;
                                mPublishListAdapter.notifyDataSetChanged();
                            }
                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    case ListConstance.TAX_OF_VEHICLES_AND_VESSELS_DATE:
                        new DatePickerDialog(CarInfoEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                post_dataList[position] = dataList[position] = year + "-" + (monthOfYear + 1) + "-"  + dayOfMonth;
                                mPublishListAdapter.notifyDataSetChanged();
                            }
                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    case ListConstance.ANNUAL_VERIFICATION_DATE:
                        new DatePickerDialog(CarInfoEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                post_dataList[position] = dataList[position] = year + "-" + (monthOfYear + 1) + "-"  + dayOfMonth;
                                mPublishListAdapter.notifyDataSetChanged();
                            }
                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    case ListConstance.DRIVING_LICENSE:
                        title = item[position];
                        // The three document rows share one yes/no option array, and their chosen
                        // index is what gets posted.
                        childItem = getResources().getStringArray(R.array.have);
                        break;
                    case ListConstance.REGISTER_LICENSE:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.have);
                        break;
                    case ListConstance.RECEIPT:
                        title = item[position];
                        childItem = getResources().getStringArray(R.array.have);
                        break;
                    case ListConstance.COMPULSORY_TRAFFIC_ACCIDENT_LIAVILITY_INSURANCE:
                        new DatePickerDialog(CarInfoEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                post_dataList[position] = dataList[position] = year + "-" + (monthOfYear + 1) + "-"  + dayOfMonth;
                                mPublishListAdapter.notifyDataSetChanged();
                            }
                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    case ListConstance.NAME:
                        // Name input has no key listener, so any text is accepted.
                        final EditText nameEditText = new EditText(CarInfoEditActivity.this);
                        new AlertDialog.Builder(CarInfoEditActivity.this).setTitle(getResources().getString(
                                R.string.txt_please_input)).setView(nameEditText).setPositiveButton(
                                        getResources().getString(R.string.txt_define), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                post_dataList[position] = dataList[position] = nameEditText.getText().toString();
                                                mPublishListAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
                        break;
                    case ListConstance.PHONE:
                        final EditText phoneEditText = new EditText(CarInfoEditActivity.this);
                        // Phone input uses the digits-and-decimal-point filter, with no sign
                        // allowed.
                        phoneEditText.setKeyListener(new DigitsKeyListener(false,true));
                        new AlertDialog.Builder(CarInfoEditActivity.this).setTitle(getResources().getString(
                                R.string.txt_please_input)).setView(phoneEditText).setPositiveButton(
                                        getResources().getString(R.string.txt_define), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                post_dataList[position] = dataList[position] = phoneEditText.getText().toString();
                                                mPublishListAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
                        break;
                    case ListConstance.UPLOAD_CAR_RESOURCES_IMAGE:
                        // The same array object is handed over, so images stored into its slots
                        // there are the ones getRequestParams reads.
                        UploadPublishImgaeActivity.callerPicList = picList;
                        startActivity(new Intent(CarInfoEditActivity.this, UploadPublishImgaeActivity.class));
                        break;
                    default:
                        break;
                }
                // title is set only by the choice rows above, so every other row skips the list
                // dialog.
                if (title != null) {
                    // Final copy so the anonymous listener can read the option array.
                    final String[]           childItem1 = childItem;
                    final AlertDialog.Builder mBuilder   = new AlertDialog.Builder(CarInfoEditActivity.this);
                    mBuilder.setTitle(title);
                    mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list always shows the chosen label, whatever is posted.
                            dataList[position] = childItem1[which];
                            mPublishListAdapter.notifyDataSetChanged();
                            // 这些项提交选项下标，其余提交选项文字
                            switch (position) {
                                case ListConstance.TRANSFER_FEE:
                                    // For these rows the zero-based option index is posted, e.g.
                                    // the first option stores "0".
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                case ListConstance.RESOURCES:
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                case ListConstance.DRIVING_LICENSE:
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                case ListConstance.REGISTER_LICENSE:
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                case ListConstance.RECEIPT:
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                case ListConstance.GEARBOX:
                                    post_dataList[position] = new Integer(which).toString();
                                    break;
                                default:
                                    // Other choice rows, such as colour, post the label text
                                    // itself.
                                    post_dataList[position] = childItem1[which];
                                    break;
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
     * 查找控件
     * @see com.zaldalix.base.BaseActivity#findViews()
     */
    @Override
    public void findViews() {
        super.findViews();
        title = (TextView) findViewById(R.id.txt_navigate_title);
        title.setText(getResources().getString(R.string.txt_publish_title));
        btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
        btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_left.setText("返回");
        btn_navigate_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Back is hidden by default and shown only when the caller passed "from" equal to
        // "carinfoMag".
        btn_navigate_left.setVisibility(View.GONE);
        if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("carinfoMag")){
            btn_navigate_left.setVisibility(View.VISIBLE);
        }
        btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
        btn_navigate_right.setBackgroundResource(R.drawable.delete_btn_selector);
        mCornerListView = (CornerListView) findViewById(R.id.publish_cornerlistview);
        // The adapter receives the dataList reference created in initialization, which is why
        // initialization must already have run.
        mPublishListAdapter = new PublishListAdapter(this);
        mPublishListAdapter.setData(dataList);
        mCornerListView.setAdapter(mPublishListAdapter);
        add_more_info_btn = (Button) findViewById(R.id.add_more_info_btn);
        publish_btn = (Button) findViewById(R.id.publish_btn);
    }

    /**
     * 初始化
     * @see com.zaldalix.base.BaseActivity#initialization()
     */
    @Override
    public void initialization() {
        super.initialization();
        locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
        // Registered at creation so a location fix can fill the city row; the receiver and onStop
        // both unregister it.
        this.registerReceiver(locationReceiver, locationIntentFilter);
        mCalendar = Calendar.getInstance();
        // Display and submit lists start from the same placeholder array resource;
        // getRequestParams later treats entries still equal to the placeholder strings as unset.
        dataList = this.getResources().getStringArray(R.array.publish_list_item_choose_array);
        post_dataList = this.getResources().getStringArray(R.array.publish_list_item_choose_array);
        more_dataList = this.getResources().getStringArray(R.array.more_publish_list_item_choose_array);
        post_more_dataList = this.getResources().getStringArray(R.array.more_publish_list_item_choose_array);
        // Four slots, matching the four image parts built in getRequestParams.
        picList = new Bitmap[4]; // 初始化上传图片集合
        BrandConstance.init();
        // A brand of an earlier form would otherwise be sent with this one.
        mBrandTypeInfo = null;
        mHttpHelper = new HttpHelper();
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        // The back button has its own listener in findViews, so only these three ids arrive here.
        switch (v.getId()) {
            case R.id.add_more_info_btn:
                startActivity(new Intent(this, MorePublishInfoActivity.class));
                break;
            case R.id.publish_btn:
                // Publishing needs a stored login id; without one only a failure toast is shown.
                if(SharedPrefrenceDataUtils.getLoadUserId(this) != null){
                    new PublishThread().execute();
                    // The task is started before the dialog exists, which still works because
                    // onPostExecute runs later on the main thread, after this click handler has
                    // assigned mDialogUtil.
                    mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(
                            R.string.txt_publish_loading));
                    mDialogUtil.showDialog();
                }else{
                    Toast.makeText(CarInfoEditActivity.this, getResources().getString(R.string.txt_publish_fail1), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_navigate_right:
                // Reset reloads all four lists and empties the photo slots; because new arrays
                // replace the old ones, the adapter must be given dataList again below.
                dataList = CarInfoEditActivity.this.getResources().getStringArray(
                        R.array.publish_list_item_choose_array);
                post_dataList = CarInfoEditActivity.this.getResources().getStringArray(
                        R.array.publish_list_item_choose_array);
                more_dataList = CarInfoEditActivity.this.getResources().getStringArray(
                        R.array.more_publish_list_item_choose_array);
                post_more_dataList = CarInfoEditActivity.this.getResources().getStringArray(
                        R.array.more_publish_list_item_choose_array);
                picList = new Bitmap[4]; // 初始化上传图片集合
                mPublishListAdapter.setData(dataList);
                mPublishListAdapter.notifyDataSetChanged();
                // The extra-settings adapter is static and checked for null before it is reset.
                if (MorePublishInfoActivity.mMorePublishInfoListAdapter != null) {
                    MorePublishInfoActivity.mMorePublishInfoListAdapter.setData(more_dataList);
                    MorePublishInfoActivity.mMorePublishInfoListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 子线程发送post请求
     */
    class PublishThread extends AsyncTask<String, String, String> {

        /**
         * 在子线程中，发送post请求
         */
        @Override
        protected String doInBackground(String... params) {
            // Also nulls placeholder entries in the shared submit lists before building the parts.
            MultipartEntity reqEntity = getRequestParams(); // 获取请求参数
            // With no entity (it could not be built) nothing is sent, and "" shows the failure.
            String                data      = reqEntity == null ? "" : mHttpHelper.postImage(getResources().getString(R.string.publish_url),reqEntity);// 发布的URL
            return data;
        }

        /**
         * 接收子线程返回结果
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String data = null;
            try {
                // An empty or non-JSON result throws JSONException here, leaving data null, so the
                // failure toast is shown.
                data = new JSONObject(result).getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissed before either toast, on both success and failure.
            mDialogUtil.dismissDialog();
            if ("0".equals(data)) {
                Toast.makeText(CarInfoEditActivity.this,
                        CarInfoEditActivity.this.getResources().getString(R.string.txt_publish_success),
                        Toast.LENGTH_SHORT).show();
                // When opened from the car-info screen, the old instance of that screen is
                // finished and a new one started with the same userId extra, so its list reloads;
                // other callers stay on this form.
                if("carinfoMag".equals(CarInfoEditActivity.this.getIntent().getStringExtra("from"))){
                    if(CarInfoMagActivity.carInfoActivity != null){
                        CarInfoMagActivity.carInfoActivity.finish();
                    }
                    Intent intent = new Intent(CarInfoEditActivity.this,CarInfoMagActivity.class);
                    intent.putExtra("userId", CarInfoEditActivity.this.getIntent().getStringExtra("userId"));
                    CarInfoEditActivity.this.startActivity(intent);
                    CarInfoEditActivity.this.finish();
                }
            } else {
                Toast.makeText(CarInfoEditActivity.this,
                        CarInfoEditActivity.this.getResources().getString(R.string.txt_publish_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取请求参数
     * 图片上传
     * @return
     */
    private MultipartEntity getRequestParams() {
        // Rows still holding the "please choose" or "please input" placeholder become null here,
        // so the null-or-empty checks below leave them out of the request.
        for (int i = 0; i < post_dataList.length; i++) {
            if (getResources().getString(R.string.txt_please_choose).equals(post_dataList[i])
                    || getResources().getString(R.string.txt_please_input).equals(post_dataList[i])) {
                post_dataList[i] = null;
            }
        }
        for (int i = 0; i < post_more_dataList.length; i++) {
            if (getResources().getString(R.string.txt_please_choose).equals(post_more_dataList[i])
                    || getResources().getString(R.string.txt_please_input).equals(post_more_dataList[i])) {
                post_more_dataList[i] = null;
            }
        }
        MultipartEntity reqEntity = null;
        try {
            // BROWSER_COMPATIBLE mode writes the parts the way a browser form upload does.
            reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            //图片上传
            if (picList[0] != null) {
                // Each present bitmap is encoded to JPEG bytes and sent under its own part and
                // file name; empty slots add no part.
                byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picList[0]);
                ByteArrayBody bab1 = new ByteArrayBody(buff, "publish_front.jpg");
                reqEntity.addPart("c_font", bab1);
            }
            if (picList[1] != null) {
                byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picList[1]);
                ByteArrayBody bab2 = new ByteArrayBody(buff, "publish_front_sw.jpg");
                reqEntity.addPart("c_right45", bab2);
            }
            if (picList[3] != null) {
                byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picList[3]);
                ByteArrayBody bab3 = new ByteArrayBody(buff, "publish_side.jpg");
                reqEntity.addPart("c_left", bab3);
            }
            if (picList[2] != null) {
                byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picList[2]);
                ByteArrayBody bab4 = new ByteArrayBody(buff, "publish_engine.jpg");
                reqEntity.addPart("c_eng", bab4);
            }
			// userId is added only with a stored login id; a userId intent extra takes priority
			// over the stored one.
			if (SharedPrefrenceDataUtils.getLoadUserId(CarInfoEditActivity.this) != null) {
                reqEntity.addPart("userId", new StringBody(getIntent().getStringExtra("userId") == null ?
                        SharedPrefrenceDataUtils.getLoadUserId(CarInfoEditActivity.this) :
                        getIntent().getStringExtra("userId"), Charset.forName("UTF-8")));
            }

            // seriesId is sent only when a brand choice has produced a non-empty series id.
            if (mBrandTypeInfo != null && mBrandTypeInfo.getSeries_id() != null && !mBrandTypeInfo.getSeries_id().equals("")) { 
        	    reqEntity.addPart("seriesId", new StringBody(mBrandTypeInfo.getSeries_id(), Charset.forName("UTF-8")));
            }
            // 未选城市时提交经纬度
            if (post_dataList[4] != null && !post_dataList[4].equals("")) {
                // A stored value at index 4 is sent as cityId; otherwise the coordinates last
                // written by the location broadcast are sent instead.
                reqEntity.addPart("cityId", new StringBody(post_dataList[4], Charset.forName("UTF-8")));
            } else {
                reqEntity.addPart("lat", new StringBody(new Double(LocationContance.latitude).toString(),
                        Charset.forName("UTF-8")));
                reqEntity.addPart("lng", new StringBody(new Double(LocationContance.longitude).toString(),
                        Charset.forName("UTF-8")));
            }

            // Optional fields follow one pattern: each is added only when its submit entry is
            // neither null nor empty.
            if (post_dataList[1] != null && !post_dataList[1].equals("")) {//过户费
                reqEntity.addPart("guohufei_id",  new StringBody(post_dataList[1], Charset.forName("UTF-8")));
            }
            if (post_more_dataList[0] != null && !post_more_dataList[0].equals("")) {
                reqEntity.addPart("youqi", new StringBody(post_more_dataList[0], Charset.forName("UTF-8"))); 
            }
            if (post_dataList[5] != null && !post_dataList[5].equals("")) {//车身颜色
                reqEntity.addPart("color", new StringBody(post_dataList[5], Charset.forName("UTF-8")));
            }
            if (post_dataList[12] != null && !post_dataList[12].equals("")) {//登记证
                reqEntity.addPart("dengjizheng", new StringBody(post_dataList[12], Charset.forName("UTF-8")));
            }
            if (post_dataList[8] != null && !post_dataList[8].equals("")) {//初次上牌日期
                reqEntity.addPart("firstBrandDate", new StringBody(post_dataList[8], Charset.forName("UTF-8")));
            }
            // 选项下标加一后提交
            if (post_dataList[6] != null && !post_dataList[6].equals("")) {//车源情况
                // The stored option index is parsed and sent one higher, e.g. a stored "1" is sent
                // as "2"; text that is not a number throws, and the catch below then returns null.
                reqEntity.addPart("fromType", new StringBody(new Integer(Integer.parseInt(post_dataList[6])+1).toString())); 
            }
            if (post_dataList[7] != null && !post_dataList[7].equals("")) {//变速箱
                reqEntity.addPart("bianSuXiang", new StringBody(new Integer(Integer.parseInt(post_dataList[7])+1).toString())); 
            }
            if (post_dataList[13] != null && !post_dataList[13].equals("")) {//购车发票
                reqEntity.addPart("gouchefapiao", new StringBody(post_dataList[13], Charset.forName("UTF-8")));
            }
          
            if (post_dataList[14] != null && !post_dataList[14].equals("")) {//交强险到期日
                reqEntity.addPart("jiaoqiangDate", new StringBody(post_dataList[14], Charset.forName("UTF-8")));
            }
            if (post_dataList[3] != null && !post_dataList[3].equals("")) {//里程
                reqEntity.addPart("lichen", new StringBody(post_dataList[3], Charset.forName("UTF-8")));
            }
            if (post_dataList[10] != null && !post_dataList[10].equals("")) {//下次年审日期
                reqEntity.addPart("nianshenDate", new StringBody(post_dataList[10], Charset.forName("UTF-8")));
            }            
            if (post_dataList[15] != null && !post_dataList[15].equals("")) {//联系人
                reqEntity.addPart("ownerName", new StringBody(post_dataList[15], Charset.forName("UTF-8")));
            }
 	   
            if (post_dataList[16] != null && !post_dataList[16].equals("")) {//联系电话
                reqEntity.addPart("ownerTel", new StringBody(post_dataList[16], Charset.forName("UTF-8")));
            }
            // Several parts, including pailiang, remark, title, type, wzd and yongtu, are always
            // sent with the constant "1", whatever the form holds.
            reqEntity.addPart("pailiang", new StringBody("1", Charset.forName("UTF-8")));
            if (post_dataList[2] != null && !post_dataList[2].equals("")) {//售价
                reqEntity.addPart("price", new StringBody(post_dataList[2], Charset.forName("UTF-8")));
            }
            if (post_more_dataList[5] != null && !post_more_dataList[5].equals("")) {
                reqEntity.addPart("productDate", new StringBody(post_more_dataList[5], Charset.forName("UTF-8")));
            }
            reqEntity.addPart("remark", new StringBody("1", Charset.forName("UTF-8")));

            if (post_more_dataList[4] != null && !post_more_dataList[4].equals("")) {
                reqEntity.addPart("shangxianDate",  new StringBody(post_more_dataList[4], Charset.forName("UTF-8")));
            }
            reqEntity.addPart("title", new StringBody("1", Charset.forName("UTF-8")));
            reqEntity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
            reqEntity.addPart("wzd", new StringBody("1", Charset.forName("UTF-8")));
            if (post_dataList[11] != null && !post_dataList[11].equals("")) {
                reqEntity.addPart("xingshizheng", new StringBody(post_dataList[11], Charset.forName("UTF-8")));
            }
            if (post_more_dataList[2] != null && !post_more_dataList[2].equals("")) {
                reqEntity.addPart("yibiaopan", new StringBody(post_more_dataList[2], Charset.forName("UTF-8")));
            }
            reqEntity.addPart("yongtu", new StringBody("1", Charset.forName("UTF-8")));
        } catch (Exception e) {
            // Any failure while building the parts yields null, and doInBackground then sends
            // nothing and returns "", which onPostExecute reports as a failed publish.
            return null;
        }

        // Holds the image parts, userId, location or city, the filled optional fields and the
        // constant parts.
        return reqEntity;
    }
}
