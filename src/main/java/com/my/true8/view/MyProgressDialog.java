/*
 * A Dialog that shows layout_progress2, themed with the Dialog style unless another theme is
 * passed. Each constructor keeps the context because onCreate needs it to get the LayoutInflater.
 * The view is inflated and set as the content when the dialog is first created, not at
 * construction.
 */
package com.my.true8.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.true8.R;

/**
 * 自定义进度对话框
 */
public class MyProgressDialog extends Dialog{
	private Context context;
	private View layout;
	private TextView tv_title;
	private ListView lv_content;
	public MyProgressDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}
	/**
	 * 使用指定主题创建对话框
	 *
	 * @param context 对话框所在的上下文
	 * @param theme 对话框主题的资源id
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Lets a subclass set cancelability and a cancel listener through Dialog's own constructor.
	 * The default Dialog style is not applied here.
	 */
	protected MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating with a null parent means the root's layout_ attributes have no parent to apply
		// to, so the dialog window decides the size.
		layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_progress2, null);
		initView();
		setContentView(layout);
	}
	private void initView(){
	}
}
