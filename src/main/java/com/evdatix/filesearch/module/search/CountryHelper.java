/*
 * Upper-cases the SIM country ISO from the telephony service and scans the CountryCodes string
 * array, whose comma-separated entries hold the code in their second field; the first entry whose
 * trimmed second field matches returns that field, else an empty string.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evdatix.filesearch.R;
import com.framework.common.utils.Logger2;

public class CountryHelper {
	/*******
	 * 获取国家代码
	 *
	 * @param context context
	 * @return 返回值如：CN US
	 */
	public static String getCountryCode(Context context) {
		String iso = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		iso = tm.getSimCountryIso().toUpperCase();
		Logger2.d("ss", "CountryID--->>>" + iso);
		String code = "";
		String[] cc = context.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < cc.length; i++) {
			String[] cci = cc[i].split(",");
			if (cci[1].trim().equals(iso.trim())) {
				code = cci[1];
				break;
			}
		}
		return code;
	}
}
