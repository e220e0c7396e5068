/*
 * An image view that grows, shrinks and slides sideways by re-laying out its own bounds instead of
 * changing its image matrix. The first onDraw records the drawn width and height as the smallest
 * size that shrinking may return to. init supplies the window size and centre used to centre and
 * clamp the bounds. onTouchEvent keeps the last raw touch point, which scale also reads to choose
 * between scaling around the window centre and scaling around the current bounds.
 */
package com.torletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;

public class CarBigImageView extends ImageView implements View.OnTouchListener{


	public static final String TAG="CarBigImageView";
	private static final boolean DEBUG=true;

	/**
	 * 缩放比例
	 */
	private double rate=1.2; 
	/**
	 * 上次触摸位置的坐标
	 */
	private double actionX;
	/**
	 * Both coordinates stay 0 until the first ACTION_DOWN, and scale treats a 0 in either one as
	 * no touch yet.
	 */
	private double actionY;

	/**
	 * 屏幕宽度高度
	 */
	private int windowH;
	private int windowW;

	/**
	 * 屏幕中心位置
	 */
	private int windowCenterX;
	private int windowCenterY;

	/**
	 * Floor for shrinking, captured on the first draw; both are 0 before that, so a shrink done
	 * earlier has no floor above zero.
	 */
	private int orginalW;
	private int orginalH;

	/**
	 * Setting this back to true makes the next onDraw record the current size as the new floor.
	 */
	public boolean firstCeate=true;//第一次创建,可以通过这个值获取到最初始的大小

	public CarBigImageView(Context context) {
		super(context);
	}
	public CarBigImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public CarBigImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化窗口的中心点坐标
	 * @param windowH
	 * @param windowW
	 */
	public void init(int windowH,int windowW){
		this.windowH=windowH;
		this.windowW=windowW;

		// Integer halving, so odd window sizes round down.
		windowCenterX=windowW/2;//窗口中心点位置
		windowCenterY=windowH/2;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Taken while drawing, because getWidth and getHeight are still 0 before the first layout.
		if(firstCeate){
			orginalW=getWidth();
			orginalH=getHeight();
			firstCeate=false;
		}

	}


	/**
	 * 缩放
	 * @param isZoom true-放大     false-缩小
	 */
	public void scale(boolean isZoom){

		int l=0;
		int t=0;
		int r=0;
		int b=0;

		//1:放大

		if(isZoom){
			//如果还没有进行触摸，那么放大的时候围绕中心放大
			if(actionX==0 || actionY==0){
				// Centred on the window: with centre 540, width 1000 and rate 1.2, l = 540 - 600 =
				// -60 and r = 540 + 600 = 1140.
				l=(int) (windowCenterX-getWidth()*rate/2);
				t=(int) (windowCenterY-getHeight()*rate/2);
				r=(int) (windowCenterX+getWidth()*rate/2);
				b=(int) (windowCenterY+getHeight()*rate/2);	
			}
			else{//围绕触摸的点放大
				// Each edge moves out by half the growth, so the view keeps its own centre: width
				// 1000 at rate 1.2 moves left out by 100 and right out by 100.
				if(getLeft()<=0){
					l=(int) (getLeft()-getWidth()*(rate-1)/2);	
				}else{
					l=(int) (getLeft()-getWidth()*(rate-1)/2);
				}
				t=(int) (getTop()-getHeight()*(rate-1)/2);
				r=(int) (getRight()+getWidth()*(rate-1)/2);
				b=(int) (getBottom()+getHeight()*(rate-1)/2);
			}
		}
		else{//缩小
			// Both sizes are clamped so shrinking never goes below the size captured in onDraw.
			int tem_W=(int) (getWidth()/rate);

			if(tem_W<orginalW){//最小缩小到原始大小
				tem_W=orginalW;
			}
			
			int tem_H=(int) (getHeight()/rate);

			if(tem_H<orginalH){//最小缩小到原始大小
				tem_H=orginalH;
			}
			
			/**
			 * 如果宽度小于窗口宽度，则每次都不改变宽度，改变高度，围绕窗口的中心点坐标
			 */
			if(tem_W<=windowW){
				// Once the shrunken width fits the window, the view is pinned to x = 0 and centred
				// vertically on the window centre.
				l=0;
				t=windowCenterY-tem_H/2;
				r=l+tem_W;
				b=windowCenterY+tem_H/2;
			}
			else{
				if(actionX==0 || actionY==0){//围绕中心

					l=(int) (windowCenterX-getWidth()/rate/2);
					t=(int) (windowCenterY-getHeight()/rate/2);
					r=(int) (windowCenterX+getWidth()/rate/2);
					b=(int) (windowCenterY+getHeight()/rate/2);	
				}
				else{//围绕触摸的点缩小
					// Each edge moves in by half the shrink; if the left edge would pass 0 the
					// view is pinned to the left, and if the right edge would come inside the
					// window it is pinned to the window's right edge, so no gap opens at either
					// side.
					l=(int) (getLeft()+getWidth()*(rate-1)/2);
					if(l>=0){
						l=0;
						r=(int) (l+getWidth()/rate);
					}
					else{
						r=(int) (getRight()-getWidth()*(rate-1)/2);
						if(r<=windowW){
							r=windowW;
							l=(int) (r-getWidth()/rate);
						}

					}
					t=(int) (getTop()+getHeight()*(rate-1)/2);
					b=(int) (getBottom()-getHeight()*(rate-1)/2);
				}

			}

		}
		// The bounds are applied directly and hold until the parent lays out its children again.
		layout(l,t,r,b);
	}

	/**
	 * 设置缩放比例，放大和缩小共用一个
	 * @param rate
	 */
	public void setRate(double rate){
		this.rate=rate;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used so that the next delta is not affected by this view
			// having moved.
			actionX=(int) event.getRawX();
			actionY=(int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			//判断横向的
			double md_x=event.getRawX()-actionX;//为正值的时候是向右移动了，负值的时候是向左移动
			double md_y=event.getRawY()-actionY;//纵向移动的距离

			// Only horizontal movement is applied; top and bottom stay as they are.
			double tem_left=getLeft()+md_x;
			int tem_top=getTop();
			double tem_right=getRight()+md_x;
			int tem_buttom=getBottom();

			//1:向左动
			if(md_x<0){
				// Dragging left stops when the right edge reaches the window width: with windowW
				// 1080, right 1100 and a delta of -50, right becomes 1080 and left becomes 1080
				// minus the width.
				if(tem_right<=windowW){
					tem_right=windowW;
					tem_left=tem_right-getWidth();
				}

			}else if(md_x>0){//3:向右动
				//左边的大于0,那么是从左边开始
				if(tem_left>=0){
					// Dragging right stops when the left edge reaches 0, so the view's left edge
					// never moves past the window's left edge.
					tem_left=0;
					tem_right=tem_left+getWidth();
				}	
			}

			//DecimalFormat("0")的目的是为了四舍五入
			layout(Integer.valueOf(new DecimalFormat("0").format(tem_left)),tem_top,Integer.valueOf(new DecimalFormat("0").format(tem_right)),tem_buttom);
			// The reference point moves to this event, so each MOVE applies only the distance
			// since the previous one.
			actionX=(int) event.getRawX();
			actionY=(int) event.getRawY();
			break;
		default:
			break;
		}
		// Consuming every action keeps the MOVE events of the gesture coming to this view.
		return true;//消耗事件的问题
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When this view is registered as a touch listener, the event goes to ImageView's own
		// handling rather than to the dragging above.
		return super.onTouchEvent(event);
	}

}
