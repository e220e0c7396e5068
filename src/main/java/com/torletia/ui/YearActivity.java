package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldalix.adapter.YearAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.YearInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 年款查询界面
 */
public class YearActivity extends BaseActivity implements View.OnClickListener,
        IAsynActivity
{
    public static final String TAG = "YearActivity";
    
    private Button btn_navigate_left; // 左侧按钮
    
    private Button btn_navigate_right; // 右侧按钮
    
    /**
     * This is static, so it holds the progress bar of the most recently created instance.
     * afterLoad hides it.
     */
    public static ProgressBar mProgressBar;
    
    private LayoutInflater inflater; // 从xml生成View
    
    private TextView title; // 标题 
    
    private ListView mListView;
    
    private TextView list_head_tv; // listview的头
    
    private View list_head;
    
    private JsonUtils mJsonUtils; // json工具类
    
    private YearAdapter mYearAdapter;
    
    /**
     * This is static and shared across instances. dataParse replaces it, and the item click reads
     * it with a one-row offset for the header.
     */
    public static ArrayList<YearInfo> dataList;
    
    /**
     * Loaders are keyed by their own id. An entry is added only when the request was actually
     * started.
     */
    private HashMap<Integer, AsynLoader> loaderStack; // 异步加载器的堆栈
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        setContentView(R.layout.brand_layout);
        initialization(); // 初始化各项数据
		findViews();
		bindEvent(); // 绑定事件
		// APP_INIT_BRAND sends brand_series_id taken from BrandConstance.mSeriesTypeInfo. That must
		// be set before this activity starts, or building the parameters throws a
		// NullPointerException.
		asynLoad(getCarInitValuePair(),
		        getResources().getString(R.string.brand_series),
		        HttpConstance.APP_INIT_BRAND);

    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    /**
     * 功 能: 初始化各项数据 参 数：无<br>
     * 返回值: void
     */
    @Override
    public void initialization()
    {
        super.initialization();

        mJsonUtils = new JsonUtils();
        loaderStack = new HashMap<Integer, AsynLoader>();
        inflater = this.getLayoutInflater();
        CarApp.addBrandActivity(this);

    }
    
    /**
     * 功 能：找到所有的view<br>
     * 参 数：无<br>
     * 返回值:无
     */
    @Override
    public void findViews()
    {
        super.findViews();
        title = (TextView) findViewById(R.id.txt_navigate_title); // 标题中的title
        title.setText(getResources().getString(R.string.txt_brand_search));
        btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left); // 左侧按钮
        btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_left.setText("返回");
        btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right); // 右侧按钮
        btn_navigate_right.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.brand_listview);
        mYearAdapter = new YearAdapter(this);
        // Inflating with a null parent leaves layout params to the ListView. The header is added
        // before setAdapter, which older Android versions require.
        list_head = inflater.inflate(R.layout.location_head_title, null);
        list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
        list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
        mListView.addHeaderView(list_head);
        mListView.setAdapter(mYearAdapter);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }
    
    /**
     * 功 能：绑定事件 参 数：无 返回值：无
     */
    @Override
    public void bindEvent()
    {
        super.bindEvent();
        btn_navigate_left.setOnClickListener(this);
        btn_navigate_right.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // 位置0为列表头，不处理
                if (position != 0)
                {
                    // Row 0 is the header, so list position n maps to dataList index n-1. For
                    // example, tapping position 3 selects dataList.get(2), and the same index is
                    // passed as the "brand" extra.
                    BrandConstance.mYearInfo = dataList.get(position - 1);
					Intent brandIntent = new Intent(YearActivity.this,
					        BrandSeriesActivity.class);
					brandIntent.putExtra("brand", position - 1);
					startActivity(brandIntent);

                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
            case R.id.btn_navigate_left:
                finish();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 功 能: 网络访问之前 参 数：无<br>
     * 返回值:无
     */
    @Override
    public void beforeLoad()
    {
        
    }
    
    /**
     * 功 能: 访问网络 返回值:无
     */
    @Override
    public void asynLoad(List<NameValuePair> params, String url, int requestCode)
    {
        AsynLoader loader = new AsynLoader(this, url, requestCode);
        // Without a network nothing is executed or stored, and afterLoad runs at once with
        // NETWORK_NO_ACCESS, so the progress bar goes.
        if (loader.hasNetWork(this))
        {
            loader.execute(params, null);
            loaderStack.put(loader.getId(), loader);
        }
        else
        {
            afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
        }
        
    }
    
    /**
     * 功 能: 解析数据 参 数：json为数据源<br>
     * requestCode为请求码 返回值:解析结果
     */
    @Override
    public int dataParse(String json, int requestCode)
    {
        // Only APP_INIT_BRAND is parsed. Any other code leaves dataList unchanged, and the
        // result is always 0.
        switch (requestCode)
        {
            case HttpConstance.APP_INIT_BRAND:
                dataList = mJsonUtils.getBrandSeries(json);
                break;
        }
        return 0;
    }
    
    /**
     * 功 能: 勾子函数 同步操作Activity中的View<br>
     * 该函数运行在主线程中 返回值：无
     */
    @Override
    public void afterLoad(int resultCode, int requestCode)
    {
        // This runs on the main thread. The adapter receives the list dataParse stored only when
        // this load succeeded: after a failure the static list still holds an earlier series.
        if (resultCode == 0)
        {
            mYearAdapter.setData(dataList);
        }
		mYearAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(View.GONE);

    }
    
    /**
     * 功能：报错函数 参数：错误码 返回值：空
     */
    @Override
    public void onLoadError(int errorCode)
    {
        
    }
    
    private ArrayList<NameValuePair> getCarInitValuePair()
    {
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("brand_series_id",
                BrandConstance.mSeriesTypeInfo.getSeries_id()));
        return parameters;
    }
}
