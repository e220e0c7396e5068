/*
 * Shows the deposit screen: a titled header with a back button, and one text view showing the
 * balance stored under the "money" key in MainActivity's shared preferences. onCreate sets the
 * layout and then calls initialization, findViews and bindEvent in order. findViews looks up the
 * views and also fills in the balance. bindEvent then wires the back button to finish.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class YajinActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = "GetBuyCarActivity";
    private Button btn_navigate_left; // 左侧按钮
    private Button btn_navigate_right; // 右侧按钮
    
    private TextView title;
    
    private TextView yajinyue;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        setContentView(R.layout.yajin_layout);
		initialization(); // 初始化各项数据

		findViews();
		bindEvent(); // 绑定事件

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
     * 功 能：绑定事件 参 数：无 返回值：无
     */
    @Override
    public void bindEvent()
    {
        super.bindEvent();
        btn_navigate_left.setOnClickListener(this);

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
        title.setText("押金");
        btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left); // 左侧按钮
        btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right); // 右侧按钮
        // The left header button is restyled and relabelled as a back button. The right one is
        // hidden and gets no listener here.
        btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_left.setText("返回");
        btn_navigate_right.setVisibility(View.GONE);

		yajinyue = (TextView) this.findViewById(R.id.yajinyue);
		// The balance is read only once, when findViews runs from onCreate, so a value saved while
		// the screen stays open appears only after it is reopened. MainActivity.mSharedPreferences
		// must already be set at that point. With no stored value, the bare text 0.00 is shown
		// without the label. With a stored value of 12.50, the view reads 押金余额：12.50.
		if (MainActivity.mSharedPreferences.getString("money", null) == null)
		{
			yajinyue.setText("0.00"); // 押金余额
		}
		else
		{
			yajinyue.setText("押金余额：" +
			        MainActivity.mSharedPreferences.getString("money", null));
		}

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
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The back button is the only view this class registers, so this is the one case;
            // finish returns to the previous screen.
            case R.id.btn_navigate_left:
                finish();
                break;
        }
    }
}
