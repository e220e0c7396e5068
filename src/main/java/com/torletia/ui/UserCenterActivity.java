/*
 * Shows a user-center screen with four text entries and a header whose two side buttons are
 * hidden. Only the edit-info entry leads anywhere: it opens RegisterActivity. onCreate removes the
 * window title and sets the layout. It then runs initialization, findViews and bindEvent in that
 * order, because bindEvent attaches listeners to the views that findViews looks up. The
 * IAsynActivity load callbacks have empty bodies, so this screen makes no network request of its
 * own.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener,IAsynActivity
{
    public static final String TAG = "UserCenterActivity";
    private Button btn_navigate_left; // 左侧按钮
    private Button btn_navigate_right; // 右侧按钮
    
    private TextView title;//标题 

    private TextView editInfoTV;
    
    private TextView myPublishTV;
    
    private TextView evaluateResultTV;
    
    private TextView exitTV;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because asking for a
        // window feature after content is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        setContentView(R.layout.user_center_layout);
        initialization(); // 初始化各项数据
        findViews();
        // This must follow findViews: the four text fields are null until findViews has run, and
        // setting listeners on them earlier would throw a NullPointerException.
        bindEvent(); // 绑定事件
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // This call is paired with the one in onResume, so the analytics library can mark where
        // each visit to this screen starts and ends.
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
        title = (TextView) findViewById(R.id.txt_navigate_title);//标题中的title
        title.setText("用户中心");
        btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left); // 左侧按钮
        btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right); // 右侧按钮

        // Both header buttons are hidden and this class sets no listener on them, so the header
        // offers no back button here.
        btn_navigate_left.setVisibility(View.GONE);
        btn_navigate_right.setVisibility(View.GONE);

        editInfoTV = (TextView) findViewById(R.id.editInfoTV);
        myPublishTV = (TextView) findViewById(R.id.myPublishTV);
        evaluateResultTV = (TextView) findViewById(R.id.evaluateResultTV);
        exitTV = (TextView) findViewById(R.id.exitTV);
    }
    
    /**
     * 功 能：绑定事件 参 数：无 返回值：无
     */
    @Override
    public void bindEvent()
    {
        super.bindEvent();
        editInfoTV.setOnClickListener(this);
        myPublishTV.setOnClickListener(this);
        evaluateResultTV.setOnClickListener(this);
        exitTV.setOnClickListener(this);
        
    }
    
    /**
     * 功 能: 网络访问之前 参 数：无 返回值:无
     */
    @Override
    public void beforeLoad()
    {
        
    }
    
    /**
     * 功 能: 访问网络 返回值:无
     */
    @Override
    public void asynLoad(List<NameValuePair> params, String url,
            int requestCode)
    {
        
    }

    /**
     * 功 能: 解析数据 参 数：json为数据源<br>
     * requestCode为请求码 返回值:解析结果
     */
    @Override
    public int dataParse(String json, int requestCode)
    {
        // Nothing is parsed: every call returns 0, whatever the json or requestCode.
        return 0;
    }
    
    /**
     * 功 能: 勾子函数 <br>
     * 同步操作Activity中的View <br>
     * 该函数运行在主线程中
     * 返回值：无
     */
    @Override
    public void afterLoad(int resultCode, int requestCode)
    {

    }
    
    /**
     * 功能：报错函数 参数：错误码 返回值：空
     */
    @Override
    public void onLoadError(int errorCode)
    {
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the edit-info entry is handled. Clicks on myPublishTV, evaluateResultTV and
            // exitTV are routed here by bindEvent, but they reach default and do nothing.
            case R.id.editInfoTV:
                startActivity(new Intent(UserCenterActivity.this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }
}
