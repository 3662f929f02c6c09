package com.torvilia.sdk.common.listenter;

public interface ServiceListener {
	public enum ActionTypes {

		TYPE_AD_COMMON,
		TYPE_AD_IN_APP,
		TYPE_ACTIVE, TYPE_UPGRADE

	}

	void onStart(ActionTypes type, Object bean);

	void onUpdate(ActionTypes type, Object oldBean, Object newBean);

	void onResult(ActionTypes type, int code, String desc, Object obj);

}
