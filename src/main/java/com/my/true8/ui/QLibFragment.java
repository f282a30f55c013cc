/*
 * Shows two buttons that each open a centred popup holding a random question from TruthDao: type 0
 * for the truth button and 1 for the risk button. While the popup is up, the host window's alpha
 * is set to 0, and it goes back to 1 when the popup is dismissed. Inside the popup, a change
 * button draws another question of the same type, a completed button closes it, and a share icon
 * sends the text shown at that moment to OpenUtil. The inflater saved in onCreateView builds each
 * popup later. onBackPressed closes a showing popup before the activity sees the back key.
 */
package com.my.true8.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.coom.BackHandledFragment;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.util.OpenUtil;
import com.my.true8.util.SoundPlayerUtil;

public class QLibFragment extends BackHandledFragment implements OnClickListener{
	public String tag = this.getClass().getSimpleName();
	private View myView;
	/**
	 * Holds the most recent popup only; every showQaPopuptWindow call replaces it, and
	 * onBackPressed checks this one.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Kept because popups are inflated on click, long after onCreateView's inflater parameter is
	 * out of scope.
	 */
	private LayoutInflater myInflater = null;
	private TextView btn_truth;
	private TextView btn_risk;
	private ImageView iv_selected;
	private ImageView iv_icon;
	private TruthDao mDao;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_questionlib, container, false);
		myInflater = inflater;
		initView();
		// Fetched after initView; that is fine because the DAO is first used only when a button is
		// clicked.
		mDao = TruthDao.getInstance(getActivity());
		return myView;
	}
	
	private void initView(){
		btn_truth = (TextView) myView.findViewById(R.id.btn_truth);
		btn_risk = (TextView) myView.findViewById(R.id.btn_risk);
		btn_truth.setOnClickListener(this);
		btn_risk.setOnClickListener(this);
		iv_selected = (ImageView) myView.findViewById(R.id.iv_please_selected);
		iv_selected.setVisibility(View.GONE);
		iv_icon = (ImageView) myView.findViewById(R.id.iv_icon);
		iv_icon.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_truth:
			SoundPlayerUtil.playSound(R.raw.music_click);
			// Type 0 reaches the DAO as the string "0" and selects the truth icon in the popup.
			showQaPopuptWindow(0);
			break;
		case R.id.btn_risk:
			SoundPlayerUtil.playSound(R.raw.music_click);
			showQaPopuptWindow(1);
			break;
		default:
			break;
		}
	}
	
	public void showQaPopuptWindow(int type){
		//设置背景透明
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha 0 makes the whole activity window transparent behind the popup; onDismiss sets it
        // back to 1.
        lp.alpha = 0; 
        getActivity().getWindow().setAttributes(lp);
			
		initQaPopuptWindow(myInflater, type);
		// Anchors on the fragment's root view, so this needs onCreateView to have run.
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}
	
	@SuppressWarnings("deprecation")
	private void initQaPopuptWindow(LayoutInflater inflater,final int type) {
		final View view = inflater.inflate(R.layout.fragment_qa, null);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Full display width and five sixths of the height, multiplied before the integer
		// division; a 1920 px height gives 1600.
		popupWindow = new PopupWindow(view, width, (height * 5) / 6,false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Restores the window alpha on every dismissal path, including the one in onBackPressed,
		// not just the completed button.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		        lp.alpha = 1; 
		        getActivity().getWindow().setAttributes(lp);
			}
		});
		
		final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setVisibility(View.GONE);
		ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
		// Any type other than 0 shows the risk icon.
		if (type ==0) {
			iv_type.setImageResource(R.drawable.truth_icon);
		}else{
			iv_type.setImageResource(R.drawable.risk_icon);
		}
		
		final TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
		//随机取出一题
		QuestionData radomQuestion = mDao.getRadomQuestion(String.valueOf(type));
		tv_question.setText(radomQuestion.getContent());
		
		Button btn_completed = (Button) view.findViewById(R.id.btn_completed);
		btn_completed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		        lp.alpha = 1; 
		        getActivity().getWindow().setAttributes(lp);
				popupWindow.dismiss();
			}
		});
		Button btn_questionchange = (Button) view.findViewById(R.id.btn_questionchange);
		btn_questionchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				//换一题,随机取出一题
				QuestionData radomQuestion = mDao.getRadomQuestion(String.valueOf(type));
				tv_question.setText(radomQuestion.getContent());
			}
		});
		
		//分享
		ImageView iv_share = (ImageView) view.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the text at tap time, so after a change the newer question is the one
				// shared.
				OpenUtil.shareText(getActivity(), tv_question.getText().toString());
			}
		});
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press, so the first back closes the popup and a later
		// one leaves.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}else {
			return false;
		}
	}
	
	
}
