/*
 * Runs a spinning-plate party game screen: the user picks avatar icons in a paged selection popup,
 * the plate spins among the chosen icons, and the player it stops on then picks truth or risk to
 * get a random question. The chosen ids in mSelected reach the plate through playerSelected; when
 * the plate stops, LuckyPlate calls onStop, which posts message 2 to the handler, which opens the
 * selected-player popup, whose buttons open the question popup backed by TruthDao. The single
 * popupWindow field always holds the current popup; each show method blanks the window and hides
 * the plate, and each popup's dismiss listener calls hidenPopupWindow to undo that. While
 * spinning, a Timer thread posts message 1 to the handler to swap the plate background.
 */
package com.my.true8.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.adapter.PlayerAdapter;
import com.my.true8.adapter.ViewPagerAdapter;
import com.my.true8.coom.BackHandledFragment;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.PlayerData;
import com.my.true8.model.QuestionData;
import com.my.true8.util.BitmapUtil;
import com.my.true8.util.OpenUtil;
import com.my.true8.util.SPUtils;
import com.my.true8.util.SoundPlayerUtil;
import com.my.true8.view.FixedSpeedScroller;
import com.my.true8.view.LuckyPlate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives onStop from the plate when a spin ends, and onItemAdd/onItemRemove from each page's
 * PlayerAdapter when an icon is toggled.
 */
public class PlateNewFragment extends BackHandledFragment implements	LuckyPlate.LuckPlateStateListener, PlayerAdapter.IconChangeListener {
	public String tag = getClass().getSimpleName();
	private View myView;
	private LuckyPlate mLuckyPanView;
	/**
	 * Both the initial delay and the repeat interval, in milliseconds, of the background-swap
	 * timer.
	 */
	private static final int PERIOD = 150;
	/**
	 * Serves three roles at once: the number of entries built into datas, the number of icons on
	 * each selection page, and the cap on how many icons mSelected may hold.
	 */
	private static final int FACE_NUM = 12;
	/**
	 * Parity counter for the background swap; it is never reset, so each new spin continues the
	 * alternation from where the last one stopped.
	 */
	private int count = 0;
	private GridView gv_player;
	private PlayerAdapter adapter;
	private PopupWindow popupWindow = null;
	private LayoutInflater myInflater = null;
	private Button btn_start;
	private ImageView iv_go, iv_mute, iv_count;
	private List<PlayerData> datas;
	private RelativeLayout rl_player;
	// 是否正在弹popuwindow；
	public boolean isHidenPlate;
	/**
	 * True only while the player-selection popup is the current one; set in initPopuptWindow,
	 * cleared in hidenPopupWindow, and read by onBackPressed to decide whether to roll back the
	 * selection.
	 */
	public boolean isIconPopupWindow = false;
	/**
	 * Set when a spin starts and cleared by handler message 2; while true, taps on the player area
	 * are ignored.
	 */
	public boolean isRotating = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Timer tick: obj carries count % 2, so the background alternates between the two
			// plate images every PERIOD ms.
			case 1:
				int i = (Integer) msg.obj;
				if (i == 0) {
					mBg.setImageResource(R.drawable.little_plate_);

				} else {
					mBg.setImageResource(R.drawable.little_plate);

				}
				break;
			case 2:
				isRotating = false;
				SoundPlayerUtil.playSound(R.raw.music_player_selected);
				try {
					// Blocks this handler's thread for 600 ms after the selection sound starts,
					// delaying the popup by that amount.
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showSelectedPopuptWindow(msg.arg1);
				break;
			}
		}
	};
	private TruthDao mDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载主界面
		myView = inflater.inflate(R.layout.fragment_plate, container, false);
		myInflater = inflater;
		// Order matters: initIconData must build the pages before any popup reads them, and
		// initView wires listeners that call into both data sets; mDao is only needed once the
		// question popup opens.
		initData();
		initIconData();
		initView();
		mDao = TruthDao.getInstance(getActivity());
		return myView;
	}

	@Override
	public void onResume() {
		// Reapplies the plate's visibility on return; if no popup is up, this also restarts the
		// plate's drawing.
		hidenView(isHidenPlate);
		super.onResume();
	}

	private void initView() {
		rl_player = (RelativeLayout) myView.findViewById(R.id.rl_player);
		iv_go = (ImageView) myView.findViewById(R.id.iv_go);
		iv_count = (ImageView) myView.findViewById(R.id.iv_count);
		iv_mute = (ImageView) myView.findViewById(R.id.iv_mute);
		mBg = (ImageView) myView.findViewById(R.id.iv_littleplate);
		mLuckyPanView = (LuckyPlate) myView.findViewById(R.id.lp_luckypan);
		mLuckyPanView.setStateListener(this);

		iv_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// At least two players are needed to spin; with zero or one, the selection popup
				// opens instead.
				if (mSelected.size() > 1) {
					// Math.random() is below 1, so luckyIndex is in the range 0 to 4.
					int luckyIndex = (int) (Math.random() * 5);
					mLuckyPanView.luckyStart(luckyIndex);
					isRotating = true;
					startTimer();
				} else {
					showPopUpWindow();
				}

			}
		});

		rl_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRotating) {
					SoundPlayerUtil.playSound(R.raw.music_click);
					showPopUpWindow();
				}

			}
		});
		setMuteIcon((Boolean) SPUtils.get(getActivity(), "mute", false));
		iv_mute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The stored flag is flipped; both sound setters receive the previous value, which
				// is always the negation of the new mute state.
				Boolean isMute = (Boolean) SPUtils.get(getActivity(), "mute",
						false);
				SPUtils.put(getActivity(), "mute", !isMute);
				SoundPlayerUtil.setMusicSt(isMute);
				SoundPlayerUtil.setSoundSt(isMute);
				setMuteIcon(!isMute);
			}
		});

	}

	public void setMuteIcon(Boolean isMute) {
		if (isMute) {
			iv_mute.setImageResource(R.drawable.mute);
		} else {
			iv_mute.setImageResource(R.drawable.mute_);
		}
	}

	public void showPopUpWindow() {

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Window alpha 0 makes the activity window fully transparent while the popup is shown;
		// hidenPopupWindow restores it to 1.
		lp.alpha = 0f;
		getActivity().getWindow().setAttributes(lp);
		initPopuptWindow(myInflater);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		isHidenPlate = true;
		hidenView(isHidenPlate);
	}

	private void initData() {
		datas = new ArrayList<PlayerData>();
		// Builds FACE_NUM unchecked entries, one per default avatar numbered 1 to 12.
		for (int i = 1; i <= FACE_NUM; i++) {
			PlayerData playerData = new PlayerData();
			playerData
					.setPlayerIconResId(getPlayerIconId(i));
			playerData.setIsChecked(false);
			datas.add(playerData);
		}
	}

	// 根据人物编号获取的图像资源一ID
	private int getPlayerIconId(int icon) {
		String imagePath = null;
		// Zero-pads single digits: 7 gives "a07", 12 gives "a12"; the name is resolved to a
		// drawable id at runtime.
		if (icon < 10) {
			imagePath = "a0" + icon;

		} else {
			imagePath = "a" + icon;
		}

		return BitmapUtil.getDrawableResByName(getActivity(), imagePath);
	}

	// 根据选中的头像设置图
	private void setCountSource(int count) {
		// For example, 3 selected players loads the drawable named "i3".
		String drawableName = "i" + count;
		
		iv_count.setImageResource(BitmapUtil.getDrawableResByName(getActivity(),
				drawableName));
		iv_count.invalidate();
	}

	// 开启转盘背景变化定时器
	public void startTimer() {
		// Cancelling first keeps at most one timer posting swaps, even if the go button is pressed
		// again.
		if (mBgChangeTimer != null) {
			mBgChangeTimer.cancel();
			mBgChangeTimer = null;
		}
		mBgChangeTimer = new Timer();
		mBgChangeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.what = 1;
				// Runs on the timer thread; the message hands the value to the handler, so no view
				// is touched here.
				message.obj = count % 2;
				count++;
				message.sendToTarget();
			}
		}, PERIOD, PERIOD);

	}

	/**
	 * Owned by startTimer and cancelled in onStop; null whenever no spin is running.
	 */
	private Timer mBgChangeTimer;
	private ImageView mBg;

	@Override
	public void onStop(int iconResId, Rect rect) {
		if (mBgChangeTimer != null) {
			mBgChangeTimer.cancel();
			mBgChangeTimer = null;
		}
		Message message = handler.obtainMessage();
		message.what = 2;
		message.arg1 = iconResId;
		message.sendToTarget();

	}

	// 这个数据用于玩家选择界面显示传递每页的玩家数据
	private List<ArrayList<PlayerData>> mIconDrawableList = new ArrayList<>();
	// 初始化选择界面图标数据
	private void initIconData() {
		// add page
		for (int i = 0; i < ConstantValue.ICON_DRAWABLE_ARRAY.length; i++) {
			// Pages are filled in order; with 30 icons, pages 0 and 1 get 12 each and page 2 gets
			// 6. An empty icon array yields no pages.
			int slot=i % FACE_NUM;
			if (slot == 0) {
				ArrayList<PlayerData> page = new ArrayList<>();
				mIconDrawableList.add(page);
			}
			mIconDrawableList.get(i / FACE_NUM).add(new PlayerData(ConstantValue.ICON_DRAWABLE_ARRAY[i],false));
			// Marks the new entry checked if its id is already in mSelected, so rebuilding after a
			// rollback restores the checkmarks.
			for (int j = 0; j < mSelected.size(); j++) {
				if( ConstantValue.ICON_DRAWABLE_ARRAY[i] == mSelected.get(j)){
					mIconDrawableList.get(i / FACE_NUM).get(slot).setIsChecked(true);
					break;
				}
			} 
		}
	}

	// 初始化选择玩家界面
	private void initPopuptWindow(LayoutInflater inflater) {
		isIconPopupWindow = true;
		// Snapshot of the selection taken each time the popup opens; onBackPressed restores it if
		// the user backs out.
		mOlderSelected.clear();
		mOlderSelected.addAll(mSelected);
		
		View view = inflater.inflate(R.layout.fragment_player_new, null);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Full width and seven eighths of the screen height; on a 1920-pixel-tall screen that is
		// 1680 pixels. The last argument makes the popup non-focusable.
		popupWindow = new PopupWindow(view, width, height * 7 / 8, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				hidenPopupWindow();// 执行关闭后的操作
			}
		});

		final ViewPager vp_content = (ViewPager) view
				.findViewById(R.id.vp_content);
		initViewPager(vp_content);
		// Called after the adapter is set; if the reflection fails, paging keeps the default
		// scroll speed.
		setViewPagerScrollSpeed(vp_content);

		// 设置初始页为0
		vp_content.setCurrentItem(0);
		// Reset with the pager so onItemAdd/onItemRemove index into page 0 until the user pages.
		mCurrPage=0;

	     final TextView bn_pre = (TextView)view.findViewById(R.id.bn_pre);
	     final TextView bn_next = (TextView)view.findViewById(R.id.bn_next);
		 //隐藏上一页按钮
		 bn_pre.setVisibility(View.GONE);
		 
		bn_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is updated here and then again by onPageSelected once the pager
				// settles on the page.
				vp_content.setCurrentItem(--mCurrPage,true);
			}
		});
		
		bn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vp_content.setCurrentItem(++mCurrPage,true);	
			}
		});
		
		vp_content.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mCurrPage = arg0;
				// Every page shows "previous" unless it is the first and "next" unless it is the last.
				bn_pre.setVisibility(mCurrPage == 0 ? View.GONE : View.VISIBLE);
				bn_next.setVisibility(mCurrPage == mIconDrawableList.size()-1 ? View.GONE : View.VISIBLE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		btn_start = (Button) view.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// Dismissing first runs hidenPopupWindow, then playerSelected pushes the kept
				// selection to the plate; unlike back, this path keeps the changes.
				popupWindow.dismiss();
				playerSelected();
			}
		});

	}

	// 保存已经选择的图标
	private ArrayList<Integer> mSelected = new ArrayList<>();
	//用于取消选择后保存先前的数据
	private ArrayList<Integer> mOlderSelected = new ArrayList<>();
	
	/**
	 * pager的一页viewpager中的gridView
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	
	/**
	 * Shared dismiss handler of all three popups: restores window alpha, shows and redraws the
	 * plate, and clears the selection-popup flag.
	 */
	private void hidenPopupWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		isHidenPlate = false;
		hidenView(isHidenPlate);
		isIconPopupWindow = false;
	}

	private int mCurrPage = 0;

	/**
	 * Builds one three-column GridView per page of mIconDrawableList; each adapter reports toggles
	 * back to this fragment.
	 */
	private void initViewPager(ViewPager vp) {
		mPageViews.clear();
		for (int i = 0; i < mIconDrawableList.size(); i++) {
			GridView gridView = new GridView(getActivity());
			PlayerAdapter adapter = new PlayerAdapter(
					mIconDrawableList.get(i), getActivity());
			gridView.setAdapter(adapter);
			gridView.setNumColumns(3);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setVerticalSpacing(5);
			gridView.setCacheColorHint(0);
			gridView.setPadding(10, 0, 10, 0);

			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			
			mPageViews.add(gridView);

			adapter.setMyListener(this);

		}

		// The page views are rebuilt on every call, so each new selection popup reflects the
		// current checked state.
		vp.setAdapter(new ViewPagerAdapter(mPageViews));
	}

	/**
	 * Replaces ViewPager's private mScroller field with a FixedSpeedScroller; all reflection
	 * failures are swallowed and leave the pager unchanged.
	 */
	private void setViewPagerScrollSpeed(ViewPager viewPager) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewPager.getContext(),
					new AccelerateDecelerateInterpolator());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	public void showSelectedPopuptWindow(int iconResId) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0f;
		getActivity().getWindow().setAttributes(lp);
		initSelectedPopupWindow(myInflater, iconResId);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		isHidenPlate = true;
		hidenView(isHidenPlate);
	}

	private void initSelectedPopupWindow(LayoutInflater inflater,
			final int iconId) {
		View view = inflater.inflate(R.layout.fragment_questionlib, null);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Five sixths of the screen height, for example 1600 pixels on a 1920-pixel screen.
		popupWindow = new PopupWindow(view, width, height * 5 / 6, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				hidenPopupWindow();// 执行关闭后的操作
			}
		});
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconId);
		final Animation showAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.scale_ls);
		iv_icon.startAnimation(showAnimation);
		final Animation loadedAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.shake);

		TextView bn_truth = (TextView) view.findViewById(R.id.btn_truth);
		bn_truth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
				// Type 0 is truth and 1 is risk; the same value later selects the header image and
				// the question category.
				qLibSelected(0,iconId);
			}
		});
		TextView bn_risk = (TextView) view.findViewById(R.id.btn_risk);
		bn_risk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
				qLibSelected(1,iconId);
			}
		});

		ImageView iv_top = (ImageView) view.findViewById(R.id.iv_up);
		iv_top.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_to_large));
		ImageView iv_bottom = (ImageView) view.findViewById(R.id.iv_down);
		iv_bottom.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_to_large));

	}

	protected void qLibSelected(int type,int iconId) {
		showQaPopuptWindow(type,iconId);

	}

	public void showQaPopuptWindow(int type,int iconId) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0f;
		getActivity().getWindow().setAttributes(lp);
		initQaPopuptWindow(myInflater,type,iconId);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		isHidenPlate = true;
		hidenView(isHidenPlate);
	}

	/**
	 * Fills the question popup: the landed icon, a truth or risk header chosen by type, and a
	 * random question for that type.
	 */
	private void initQaPopuptWindow(LayoutInflater inflater,final int type,int iconId) {
		View view = inflater.inflate(R.layout.fragment_qa, null);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		popupWindow = new PopupWindow(view, width, height*5/6, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				hidenPopupWindow();// 执行关闭后的操作
			}
		});

		ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconId);
		
		ImageView iv_type = (ImageView)view.findViewById(R.id.iv_type);
		if(type == 0){
			iv_type.setImageResource(R.drawable.truth_icon);
		}else{
			iv_type.setImageResource(R.drawable.risk_icon);
		}
		
		ImageView iv_share =(ImageView)view.findViewById(R.id.iv_share);

		final TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
		//初始化第一道题库
		QuestionData question = mDao.getRadomQuestion( String.valueOf(type) );
		tv_question.setText(question.getContent());
		//初始化动画
		final Animation showAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.scale_ls);
		tv_question.startAnimation(showAnimation);

		Button btn_completed = (Button) view.findViewById(R.id.btn_completed);
		btn_completed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
			}
		});
		Button btn_questionchange = (Button) view
				.findViewById(R.id.btn_questionchange);
		btn_questionchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// Each tap fetches a new random question of the same type and replays the scale
				// animation; the popup stays open.
				QuestionData question = mDao.getRadomQuestion( String.valueOf(type) );
				tv_question.setText(question.getContent());
				tv_question.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.scale_ls));
			}
		});
		iv_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares whatever question text is on screen at the time of the tap.
				showShare(tv_question.getText().toString());
				
			}
		});

	}

	/**
	 * Sends the count and the ids to the plate and updates the count image; called after
	 * confirming and after a back-press rollback.
	 */
	public void playerSelected() {
		mLuckyPanView.setmItemCount(mSelected.size(),mSelected);
	
		setCountSource(mSelected.size());

	}

	/**
	 * Collects, in order, the icon ids of the entries checked in datas.
	 */
	public List<Integer> getSelectedPlayer() {
		ArrayList<Integer> selectedPlayer = new ArrayList<Integer>();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getIsChecked()) {
				selectedPlayer.add(datas.get(i).getPlayerIconResId());
			}
		}

		return selectedPlayer;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		hidenView(hidden);

	}

	/**
	 * INVISIBLE keeps the plate's layout space; the null checks cover calls made before initView
	 * has run.
	 */
	public void hidenView(boolean hidden) {
		if (hidden) {
			if (mLuckyPanView != null) {
				mLuckyPanView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mLuckyPanView != null) {
				mLuckyPanView.setVisibility(View.VISIBLE);
				mLuckyPanView.startDraw();
			}
		}

	}
	/**
	 * index is the position within the current page, which is located through mCurrPage; once
	 * FACE_NUM ids are held, further taps change nothing.
	 */
	@Override
	public void onItemAdd(View icon, int index,int iconId) {
		//mSelected最多保存12个
		if( mSelected.size() < FACE_NUM ){
			mIconDrawableList.get(mCurrPage).get(index).setIsChecked(true);
			icon.setVisibility(View.VISIBLE);
			startAnimation(icon);
			 mSelected.add(iconId);
		}
		
	}

	@Override
	public void onItemRemove(View icon, int index,int iconId) {
		mIconDrawableList.get(mCurrPage).get(index).setIsChecked(false);
		icon.setVisibility(View.INVISIBLE);
		// The Integer cast selects remove(Object), so the icon id value is removed rather than the
		// element at that position.
		mSelected.remove((Integer)iconId);
	}

	private void startAnimation(View view) {
		final Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.click_effect);
		view.startAnimation(anim);
	}

	/**
	 * Returning true consumes the back press while a popup is showing; returning false leaves it
	 * unhandled here.
	 */
	@Override
	public boolean onBackPressed() {
		if (popupWindow != null&&popupWindow.isShowing()) {
			//处理取消选择时，的数据
			if(isIconPopupWindow){
				mSelected.clear();
				mSelected.addAll(mOlderSelected);
				mIconDrawableList.clear();
				initIconData();
				playerSelected();
			}
			
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void showShare(String content) {
		OpenUtil.shareText(getActivity(), content);
	}
}
