/*
 * Gives fragments access to the application object and to the host activity's progress dialog,
 * both reached through getActivity().
 */
package com.telrolin.activity;

import android.support.v4.app.Fragment;

import com.telrolin.application.BaseApplication;

/**
 * Fragment基类：应用对象和所在Activity的进度框
 */
public class BaseFragment extends Fragment {

	public BaseFragment() {
	}

	public BaseApplication getCoreApplication() {
		// Call only while attached, because getActivity() is null otherwise.
		return (BaseApplication) getActivity().getApplication();
	}

	public void showProgress() {
		// Does nothing when the fragment is detached or the host is another type, since instanceof
		// is false for null.
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).showProgress();
		}
	}

	public void hideProgress() {
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).hideProgress();
		}
	}
}
