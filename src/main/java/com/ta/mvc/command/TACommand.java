/*
 * execute runs executeCommand at once on the caller's thread. getResponse stays null until the
 * subclass calls sendSuccessMessage, and a later call replaces the earlier result.
 */
package com.ta.mvc.command;

/**
 * MVC命令：设置请求后execute()执行executeCommand()，子类用sendSuccessMessage交回结果
 */
public abstract class TACommand {
	private TARequest request;
	private Object response;

	public void setRequest(TARequest request) {
		this.request = request;
	}

	public TARequest getRequest() {
		return request;
	}

	/** executeCommand交回的结果 */
	public Object getResponse() {
		return response;
	}

	public void execute() {
		executeCommand();
	}

	protected abstract void executeCommand();

	protected void sendSuccessMessage(Object object) {
		response = object;
	}
}
