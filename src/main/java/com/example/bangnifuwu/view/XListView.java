/*
 * ListView subclass that adds nothing and supplies only the constructor used when inflating from
 * XML.
 */
package com.example.bangnifuwu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 服务人员列表
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
