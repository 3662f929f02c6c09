package com.torvilia.sdk.common.listenter;

import java.io.File;

public interface DownloadListener2 {
	public void onComplete(int resultCode, int statusCode, File[] fileArray, String data);
}
