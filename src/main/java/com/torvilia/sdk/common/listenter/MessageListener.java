package com.torvilia.sdk.common.listenter;

public interface MessageListener {

	public void onMessage(String message);
}
