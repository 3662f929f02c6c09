package api;

import com.evdatix.filesearch.common.bean.SafeboxResponse;
import com.framework.db.bean.ApkUpgradeInfo;

import dc.c_2;
import dc.e_2;
import dc.l_2;
import dc.o_2;
import dc.q_2;
import dc.r_2;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 接口.
 */

public interface ApiService {


    @e_2
    @o_2("lyuploadClickDataInterface")
    Observable<ResponseBody> uploadClickData(@c_2("type") int type, @c_2("classifyType") int classifyType, @c_2("fileName") String file);

    @e_2
    @o_2("lyuploadSearchLogInterface")
    Observable<ResponseBody> uploadSearchLog(@c_2("type") int type, @c_2("searchKey") String urlLink);

    @e_2
    @o_2("lygetUpdatesInterface")
    Observable<ApkUpgradeInfo> getUpdates(@c_2("appVersions") String versionMark, @c_2("appCode") String channelMark);

    @e_2
    @o_2("lyuploadDeviceLogInterface")
    Observable<ResponseBody> uploadDeviceLog(@c_2("clientStartTime") String clientStartTime,
                                      @c_2("clientEndTime") String clientEndTime,
                                      @c_2("id") String id);

    @e_2
    @o_2("lyuploadDeviceInterface")
    Observable<ResponseBody> uploadDevice(@c_2("vender") String vender,
                                   @c_2("model") String model,
                                   @c_2("osVersion") String osVersion,
                                   @c_2("platform") String platform,
                                   @c_2("androidId") String androidId,
                                   @c_2("src") String src,
                                   @c_2("isRoot") int isRoot,
                                   @c_2("gp") int gp,
                                   @c_2("installPath") int installPath,
                                   @c_2("mac") String mac,
                                   @c_2("applyId") int applyId);

    @l_2
    @o_2("lyuploadImg")
    Observable<ResponseBody> uploadImages(@r_2 Map<String, RequestBody> params,
                                   @q_2 List<MultipartBody.Part> files);

    @e_2
    @o_2("lygetUrlSerachInterface")
    Observable<ResponseBody> getUrlSearch(@c_2("c") String c);

    @e_2
    @o_2("lyuploadSafeBoxInterface")
    Observable<ResponseBody> uploadSafeBox(@c_2("safeBoxList") String safeBoxList);

    @e_2
    @o_2("lygetSafeBoxListInterface")
    Observable<SafeboxResponse> getSafeBoxList(@c_2("md5s") String md5s);

    @e_2
    @o_2("lydelSafeBoxListInterface")
    Observable<ResponseBody> deleteSafeBoxList(@c_2("md5s") String md5s);
}
