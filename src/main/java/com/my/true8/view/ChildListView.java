/*
 * A ListView meant to sit inside another scrolling list and show all of its rows at full height,
 * not just a scrolling window of them.
 */
package com.my.true8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 子单元格ListView
 * @descrption ListView包括在另一个ListView中
 */
public class ChildListView extends ListView {

	public ChildListView(Context context) {
		super(context);
	}

	public ChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    /**
     * 重新测量列表
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets ListView measure every child and report their
        // summed height. The shift by 2 keeps the size out of the two top bits that MeasureSpec
        // uses for the mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

   
}
