/*
 * Draws a wheel of icons on a transparent SurfaceView and spins it to stop on a chosen sector.
 * setmItemCount decodes the icons and draws a still frame. surfaceCreated starts a thread that
 * calls draw() about every 50 ms while isEnd is false. luckyStart picks a target speed for a
 * sector. Each frame, draw() turns mStartAngle by the current speed, which rises by 0.5, holds for
 * 80 frames, then falls to zero. The final frame outlines the icon at the top and reports it to
 * the listener.
 */
package com.my.true8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.my.true8.R;

import java.util.ArrayList;

public class LuckyPlate extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * 线程的控制开关
	 */
	private boolean isRunning;

	/**
	 * 模板的总数量
	 */
	private int mItemCount = 0;

	private Context mContext;

	/**
	 * 选中效果的bitmap
	 */
	private Bitmap selectedImgBitmap;
	/**
	 * 可以选中的模板的bitmap
	 */
	private Bitmap[] mImgsBitmap;

	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	/**
	 * 转盘的起始角度
	 */
	private volatile float mStartAngle = 0;

	/**
	 * 当前圆形中心坐标
	 */
	private int mCenter;

	/**
	 * 直径
	 */
	private int mDiameter;
	/**
	 * 控制绘制的线程
	 */
	private Thread mDrawThread;

	/**
	 * 当前转盘速度
	 */
	private double mCurSpeed;

	/**
	 * 每次增加的速度
	 */
	private double mSpeedIncUnit = 0.5;

	/**
	 * 最小时间间隔
	 */
	private static final int MIN_TIMESPAN = 50;

	/**
	 * 要加的转盘圈数
	 */
	private float mAddLap = 2.5f;

	/**
	 * 转盘速度
	 */
	private double mSpeed;

	/**
	 * 游戏动画是否是时候结束
	 */
	private boolean isEnd = true;

	/**
	 * 是否应该是时候可以结束游戏呢；
	 */
	private boolean isShouldEnd;

	public interface LuckPlateStateListener {
		void onStop(int resId, Rect curSelectedRect);
	}

	private LuckPlateStateListener stateListener;

	/**
	 * 减速前保持高速转动的计时单位数
	 */
	private static final int TIMES_IN_HIGH_SPEED = 80;
	/**
	 * 已保持高速转动的计时单位数
	 */
	private int curTimes = 0;

	/**
	 * 停止时是否绘制选中效果
	 */
	private boolean isShouldSelected = true;
	
	/**
	 * 装有ICON的资源的列表
	 */
	private ArrayList<Integer> selectedIconsResId = new ArrayList<Integer>();

	public LuckyPlate(Context context) {
		super(context);
	}

	public LuckyPlate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor stores the context and sets up the holder, so draw() and drawIcon need
	 * the view to be built this way, for example from XML.
	 */
	public LuckyPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initholder();
		this.setKeepScreenOn(true);
	}

	public void initholder() {
		mHolder = this.getHolder();
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * 放开这个属性，开始绘制
	 */
	public void startDraw(){
		isEnd = false;
		//隐藏选中的ICON
		isShouldSelected = false;
	}
	/**
	 * 设置可以抽到的模块数量
	 * 
	 * @param count 模块数量
	 * @param iconList 模块图标的资源id列表
	 */
	public void setmItemCount(int count, ArrayList<Integer> iconList) {
		this.mItemCount = count;
		this.selectedIconsResId = iconList;
		getIcons(selectedIconsResId);
		isShouldSelected = false;
		// With speed at zero, the following draw() takes the stop path and sets isEnd, leaving the
		// wheel idle with no highlight.
		isShouldEnd = true;
		draw();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Makes the view square. Its side is the smaller measured size, mCenter is half of it, and
		// mDiameter excludes the horizontal padding.
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
		mDiameter = width - getPaddingLeft() - getPaddingRight();
		mCenter = width / 2;
		setMeasuredDimension(width, width);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The highlight bitmap is decoded again each time the surface is created.
		selectedImgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_selected);
		isRunning = true;
		mDrawThread = new Thread(this);
		mDrawThread.start();
	}

	public void getIcons(ArrayList<Integer> iconList){
		// The array is sized by mItemCount but filled from the list, so the list must not have
		// more entries than the count.
		mImgsBitmap = new Bitmap[mItemCount];
		for (int i = 0; i < iconList.size(); i++) {
			mImgsBitmap[i] = BitmapFactory.decodeResource(getResources(),
					iconList.get(i));
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits after its current frame. The thread is not joined.
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			long start = System.currentTimeMillis();

			if (!isEnd) {
				draw();
			}

			long end = System.currentTimeMillis();
			// Sleeps for the rest of a 50 ms frame. Slower frames run back to back.
			if (end - start < MIN_TIMESPAN) {
				try {
					Thread.sleep(MIN_TIMESPAN - (end - start));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void draw() {
		try {
			mCanvas = mHolder.lockCanvas();
			if (mCanvas != null) {
				// 绘制背景图
				drawBg();
				// With no items only the cleared frame is posted. The finally block still unlocks
				// the canvas on this return.
				if (mItemCount == 0) {
					return;
				}
				float tmpAngle = mStartAngle;
				float sweepAngle = 360f / mItemCount;

				// 绘制Icon
				for (int j = 0; j < mItemCount; j++) {
					drawIcon(tmpAngle, j, isShouldSelected);
					tmpAngle += sweepAngle;
				}
				// The speed is added after the icons are drawn, so each frame shows the angle
				// reached on the previous frame.
				mStartAngle += mCurSpeed;
				// 减速阶段，速度降到0时结束
				if (isShouldEnd) {
					// The small threshold ends the spin when the 0.5 steps reach zero. This last
					// frame was drawn with zero speed, so it carried the highlight.
					if (mCurSpeed <= 0.00001) {
						mCurSpeed = 0.0;
						isEnd = true;
						return;
					}
					// curTimes加到高速转的时间，开始减速
					if (curTimes < TIMES_IN_HIGH_SPEED) {
						curTimes++;
						return;
					}
					mCurSpeed -= mSpeedIncUnit;
				}
				// 加速阶段，超过目标速度后进入减速阶段
				else {
					// Speeds up until mCurSpeed passes half of mSpeed. For example, mSpeed 47
					// gives 0.5, 1.0 … up to 24, then the hold starts.
					if (mCurSpeed <= mSpeed * mSpeedIncUnit) {
						mCurSpeed += mSpeedIncUnit;
					} else {
						isShouldEnd = true;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCanvas != null) {
				mHolder.unlockCanvasAndPost(mCanvas);
			}
		}
	}

	/**
	 * 绘制转盘上的图标
	 * 
	 * @param startAngle 图标所在扇区的起始角度
	 * @param id 图标序号
	 * @param isSelected 停止时是否绘制选中效果
	 */
	private void drawIcon(float startAngle, int id, boolean isSelected) {
		// Icons are a sixth of the diameter wide and ring the centre at 3/8 of the diameter. For a
		// diameter of 600, icons are 100 px on a 225 px circle.
		int imgWidth = mDiameter / 6;

		int imgCenter = mDiameter*3/4/2;
		// Uses the middle of the sector, converted to radians. With y pointing down, angles grow
		// clockwise and 270° is the top.
		float angle = (float) ((startAngle + 360f / mItemCount / 2)
				* (Math.PI / 180));

		int x = (int) (mCenter + imgCenter * Math.cos(angle));
		int y = (int) (mCenter + imgCenter * Math.sin(angle));

		// 以(x, y)为中心的图标区域
		Rect rect = new Rect(x - imgWidth / 2, y - imgWidth / 2, x + imgWidth
				/ 2, y + imgWidth / 2);

		// 停止时绘制选中效果
		if (mCurSpeed <= 0 && isShouldEnd & isSelected) {
			// The selected sector is the one that holds the top of the wheel, 270 degrees: the top
			// lies (270 - mStartAngle) mod 360 degrees past sector 0's start, so exactly one id
			// matches whatever the stop.
			float top = ((270 - mStartAngle) % 360 + 360) % 360;
			// For example, with 4 items and mStartAngle 30, top is 240 and 240*4/360 = 2.67 gives
			// sector 2, which spans 210–300 and so holds 270.
			if (id == (int) (top * mItemCount / 360) % mItemCount) {

				Rect selectedRect = new Rect();
				// The highlight extends 12sp past the icon on each side.
				int outSize = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 12, mContext
								.getResources().getDisplayMetrics());
				selectedRect.top = rect.top - outSize;
				selectedRect.left = rect.left - outSize;
				selectedRect.right = rect.right + outSize;
				selectedRect.bottom = rect.bottom + outSize;
				
				mCanvas.drawBitmap(selectedImgBitmap, null, selectedRect, null);
				if (stateListener != null) {
					// The icon list and the bitmaps share indexes, so id gives the resource id of
					// the stopped icon.
					int resId = selectedIconsResId.get(id);
					stateListener.onStop(resId, selectedRect);
				}
			}
		}

		// Drawn after the highlight, so the icon sits on top of it.
		mCanvas.drawBitmap(mImgsBitmap[id], null, rect, null);
	}

	/**
	 * 绘制内容区背景
	 */
	private void drawBg() {
		// Clears to fully transparent, since the surface is translucent and placed above the
		// window.
		mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	public void luckyStart(int index) {
		isShouldEnd = false;
		isEnd = false;
		// 停止时显示选中的Icon
		isShouldSelected = true;
		// 重置高速转动的计时
		curTimes = 0;
		// Integer division, and mItemCount must be non-zero. For 7 items the sector angle is 51.
		float angle = 360 / mItemCount;

		// 计算中奖位置的起始角度
		// 270f为转盘停止时指定的位置,减去当前选中的位置，即为中奖的起始角度,每个位置为360/mItemCount
		float from = 270f - (index + 1) * angle;

		// 中奖位置的终止角度
		float to = angle + from;

		// 加上mAddLap圈后，转换为满足速度换算公式的速度
		float vFrom = (float) (Math.sqrt((mAddLap * 360f + from) * 8f + 1f) - 1.0) / 2f;
		// Inverts v(v+1)/2 = distance. For 6 items and index 0, from = 210 and to = 270, so vFrom
		// ≈ 46.6 and vTo ≈ 47.9, and mSpeed is taken at random between them.
		float vTo = (float) (Math.sqrt((mAddLap * 360f + to) * 8f + 1f) - 1.0) / 2f;

		mSpeed = (float) (vFrom + Math.random() * (vTo - vFrom));

	}

	public void luckyEnd() {
		// Resets the angle and goes straight to the hold-then-slow path from the current speed.
		mStartAngle = 0;
		isShouldEnd = true;
		curTimes = 0;
	}

	public boolean isStart() {
		// mSpeed is set only by luckyStart, so this reports whether luckyStart has run at least
		// once.
		return mSpeed != 0;
	}

	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	public void setStateListener(LuckPlateStateListener stateListener) {
		this.stateListener = stateListener;
	}

}
