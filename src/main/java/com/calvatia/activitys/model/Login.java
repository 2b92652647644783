/*
 * Mirrors a login response whose user data sits in a nested Content object. getContent returns
 * null until setContent is called, so readers must check it before reading userId, headPortrait or
 * mobileNo.
 */
package com.calvatia.activitys.model;

/**
 * 登录结果; the user sits under "content".
 */
public class Login {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/** 登录用户 */
	public static class Content {
		private String userId;
		private String headPortrait;// 头像
		private String mobileNo;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public void setHeadPortrait(String headPortrait) {
			this.headPortrait = headPortrait;
		}

		public String getMobileNo() {
			return mobileNo;
		}

		public void setMobileNo(String mobileNo) {
			this.mobileNo = mobileNo;
		}
	}
}
