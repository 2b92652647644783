/*
 * A Button that can only be created from layout XML, since its one constructor takes the
 * inflater's attributes.
 */
package com.calvatia.part1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带文字的按钮：文字、文字颜色和背景由调用方设置
 */
public class CustomImageButton extends Button {

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
