/*
 * Plain view that stores a checked flag and a string value for callers; setCheck only stores the
 * flag and triggers no redraw.
 */
package com.calvatia.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选择题的选项按钮：记住是否选中和选项字母，背景由调用方切换
 */
public class MyCheckButton extends View {
	private boolean check;
	private String value;

	public MyCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so that presses register even before any listener is set.
		setClickable(true);
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
