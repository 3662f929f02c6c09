package app.api;

import android.content.Context;

import ad.AdConfig;
import app.adid.DeviceIdStore;
import app.protocol.HttpRequest;

import com.framework.common.utils.PackageUtil;
import com.framework.common.utils.SignUtil;
import com.torvilia.sdk.AdSdkManager;

/**
 * The parameters every ad-server request carries (app, versions, device) and their signature.
 */
public class RequestParams {

    public static void fillParams(HttpRequest request) {
        Context context = AdSdkManager.getContext();
        request.addPair("pkg", context.getPackageName());
        request.addPair("appVer", String.valueOf(PackageUtil.getVersionCode(context)));
        request.addPair("sdkVer", String.valueOf(AdConfig.SDK_VERSION_CODE));
        request.addPair("deviceId", DeviceIdStore.getDeviceId(context));
    }

    public static void fillParamsWithType(HttpRequest request, int type) {
        fillParams(request);
        request.addPair("type", String.valueOf(type));
    }

    /** Adds "sign": the MD5 of the sorted parameters between two copies of the package name. */
    public static void signParams(HttpRequest request) {
        request.addPair("sign", SignUtil.signMap(request.toMap(), AdSdkManager.getContext().getPackageName()));
    }
}
