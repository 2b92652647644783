/*
 * Stand-in for Caldroid's CaldroidListener (roomorama): told when a day is tapped and when the
 * calendar shows another month (month 1-based).
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Lacks Caldroid's onLongClickDate and onCaldroidViewCreated callbacks.
 */
public abstract class CaldroidListener {
	public abstract void onSelectDate(Date date, View view);

	public void onChangeMonth(int month, int year) {
	}
}
