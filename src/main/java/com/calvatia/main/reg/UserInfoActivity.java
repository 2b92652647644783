/*
 * Profile screen that shows the avatar and phone number saved in preferences and opens the
 * password change screen. It also lets the user replace the avatar and log out. For a new avatar,
 * a tap on the head image opens a camera or gallery dialog. The base class then hands the chosen
 * image to onReturnImageUri, which uploads it. A "0" reply stores the returned imgUrl under
 * user_photo and re-runs fillView so the new picture appears. Logout clears the stored user_name,
 * user_photo, user_id, password and iflogin values, sends an unbind request and exits the app
 * through the app manager.
 */
package com.calvatia.main.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseFragmentActivity {
	/**
	 * 邮箱
	 */
	private Button email;
	/**
	 * 电话
	 */
	private Button phone;
	/**
	 * 注销
	 */
	private Button logout;
	/**
	 * 用户头像
	 */
	private ImageView user_head;
	/**
	 * 修改密码
	 */
	private RelativeLayout updatepwd;
	/**
	 * 修改密保
	 */
	private RelativeLayout updateqa;

	/**
	 *  标题栏
	 */
	private TextView topTitle;
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_information);

		// findView must run first, because fillView and addListener use the view fields it
		// assigns.
		this.findView();
		this.fillView();
		this.addListener();
	}

	private void findView(){
		//字段控件
		this.email = (Button) findViewById(R.id.email);
		this.phone = (Button) findViewById(R.id.phone);
		this.logout = (Button) findViewById(R.id.logout);
		this.user_head = (ImageView) findViewById(R.id.user_head);
		this.updatepwd = (RelativeLayout) findViewById(R.id.updatepwd);
		this.updateqa = (RelativeLayout) findViewById(R.id.updateqa);

		//标题 布局控件
		this.topTitle = (TextView) findViewById(R.id.top_text);
		// The back button and title come from the shared title bar layout ids top_back and
		// top_text.
		this.back = (ImageButton) findViewById(R.id.top_back);
		
		// 赋值
		this.topTitle.setText("个人中心");
		
	}
	/**
	 * Besides onCreate, this also runs after a successful upload to show the new picture.
	 */
	private void fillView(){
		//加载本地上次保存的用户头像
		String headString = this.getCoreApplication().getPreferenceConfig().getString("user_photo", "");
		if(headString!=null){
			// The shared loader is initialised with a default configuration only when nothing has
			// initialised it yet, so display works even if this is the first screen to use it.
			if(!ImageLoaderHelper.imageLoader.isInited()){
				ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			}
			// The circle options make the image loader display the avatar with the round header
			// style.
			ImageLoaderHelper.imageLoader.displayImage(headString, user_head, ImageLoaderHelper.userHeaderCircleOptions);
		}
		
		//加载本地上次保存的电话账号
		String userName = this.getCoreApplication().getPreferenceConfig().getString("user_name", "");
		// The stored user_name is the mobile number that the upload and password requests send as
		// mobileNo.
		this.phone.setText(userName);
		
	}
	private void addListener(){
		//返回按钮
		this.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//修改密码
		this.updatepwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserInfoActivity.this.startActivity(new Intent(UserInfoActivity.this, UpdatePasswordActivity.class));
			}
		});
		
		//修改密保
		this.updateqa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		//头像点击事件
		this.user_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserInfoActivity.this.showDialog();
			}
		});
		
		//注销登陆
		this.logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored user_id is reset to "0" rather than emptied. All values are cleared
				// before the asynchronous unbind request and app exit, so they are gone however
				// that request ends.
				UserInfoActivity.this.getCoreApplication().getPreferenceConfig().setString("user_photo", "");
				UserInfoActivity.this.getCoreApplication().getPreferenceConfig().setString("user_name", "");
				UserInfoActivity.this.getCoreApplication().getPreferenceConfig().setString("user_id", "0");
				UserInfoActivity.this.getCoreApplication().getPreferenceConfig().setString("password", "");
				UserInfoActivity.this.getCoreApplication().getPreferenceConfig().setBoolean("iflogin", false);
				UserInfoActivity.this.pushServiceAndroidBind();
				//退出
				UserInfoActivity.this.getCoreApplication().getAppManager().AppExit(UserInfoActivity.this,false);
				//关闭注销按钮acitivity
				UserInfoActivity.this.finish();
			}
		});
		
	}
	
	// 选择头像 Dialog
	public void showDialog(){
        // Both buttons dismiss the dialog before starting capture and pass the same arguments, so
        // camera and gallery images follow the same path back into onReturnImageUri.
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
        dialogBuilder
        .withTitle(null)
        .withTitleColor("#ffffff")
        .withMessage("请选择文件")
        .isCancelableOnTouchOutside(true)
        .isCancelable(true)
        .withDuration(700)
        .withEffect(Effectstype.SlideBottom)
        .withButton1Text("拍照")
        .withButton2Text("相册")
        .setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogBuilder.dismiss();
            	//相机
            	UserInfoActivity.this.doCamera(true, 400, 400);
            }
        })
        .setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogBuilder.dismiss();
            	//相册
            	UserInfoActivity.this.doGallery(true, 400, 400);
            }
        })
        .show();
    }
	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		// A null URI skips the upload entirely, so no progress indicator is shown.
		if(imageUri!=null){
			this.uploadUserPhoto(imageUri);
		}
	}
	/**
	 * 上传个人头像
	 */
	private void uploadUserPhoto(String imageUri){
		// The progress indicator is hidden again in both onSuccess and onFailure.
		this.showProgress();
		String mobileNo = this.getCoreApplication().getPreferenceConfig().getString("user_name", "");
		
		RequestParams param = new RequestParams();
		File file;
		try {
			// 去掉 "file://" 前缀
			file = new File(imageUri.substring(7, imageUri.length()));
			param.put("picture", file);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		BaseNetInterface.uploadHead(this, mobileNo, param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					String imgUrl = response.isNull("imgUrl")?"":response.getString("imgUrl");
					String result = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					// A result of "-1" shows the server message and then opens LoginActivity on
					// top of this screen.
					if(result.equals("-1")){
						CustomToast.showToast(UserInfoActivity.this, content);
						//登陆页面
						UserInfoActivity.this.startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
					}else{
						LogUtil.getLogger().d(response.toString());
						// Only "0" saves the new image URL and refreshes the avatar; any other
						// result just shows the message.
						if(result.equals("0")){
							getCoreApplication().getPreferenceConfig().setString("user_photo", imgUrl);
							fillView();
						}
						CustomToast.showToast(UserInfoActivity.this, content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed upload only hides the progress indicator and shows no message.
				hideProgress();
			}
		});
	}

	/**
	 * 退出登陆时清除push设备标示
	 */
	private void pushServiceAndroidBind() {
		// Every field is sent as an empty string. The reply is checked only for "-1"; anything
		// else is logged.
		RequestParams params = new RequestParams();
		params.put("userId", "");
		params.put("user_id", "");
		params.put("appid", "");
		params.put("channel_id", "");
		BaseNetInterface.pushServiceandroidBind(this, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String result = response.isNull("result") ? "" : response
									.getString("result");
							String content = response.isNull("content") ? "" : response
									.getString("content");
							// A "-1" reply is handled the same way as in the upload: toast, then
							// LoginActivity.
							if(result.equals("-1")){
								CustomToast.showToast(UserInfoActivity.this, content);
								//登陆页面
								UserInfoActivity.this.startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
							}else{
								LogUtil.getLogger().d(
										 response == null ? "" : response
										.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
}
