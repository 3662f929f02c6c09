/*
 * Declares the form-POST endpoints the app calls, as Retrofit methods returning RxJava observables
 * that resolve against ApiConstants.BASE_URL. Form requests pass through SignInterceptor, which
 * adds the common device fields and a sign parameter. Most calls return the raw ResponseBody,
 * while getUpdates and getSafeBoxList are parsed by Gson into beans.
 */
package api;

import com.evdatix.filesearch.common.bean.SafeboxResponse;
import com.framework.db.bean.ApkUpgradeInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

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


    /**
     * The parameter named file fills the form field fileName.
     */
    @FormUrlEncoded
    @POST("lyuploadClickDataInterface")
    Observable<ResponseBody> uploadClickData(@Field("type") int type, @Field("classifyType") int classifyType, @Field("fileName") String file);

    /**
     * The form field searchKey is filled from the parameter urlLink.
     */
    @FormUrlEncoded
    @POST("lyuploadSearchLogInterface")
    Observable<ResponseBody> uploadSearchLog(@Field("type") int type, @Field("searchKey") String urlLink);

    /**
     * The form field appVersions takes versionMark and appCode takes channelMark.
     */
    @FormUrlEncoded
    @POST("lygetUpdatesInterface")
    Observable<ApkUpgradeInfo> getUpdates(@Field("appVersions") String versionMark, @Field("appCode") String channelMark);

    @FormUrlEncoded
    @POST("lyuploadDeviceLogInterface")
    Observable<ResponseBody> uploadDeviceLog(@Field("clientStartTime") String clientStartTime,
                                      @Field("clientEndTime") String clientEndTime,
                                      @Field("id") String id);

    /**
     * isRoot, gp, installPath and applyId go as integer form fields; everything else is sent as
     * text.
     */
    @FormUrlEncoded
    @POST("lyuploadDeviceInterface")
    Observable<ResponseBody> uploadDevice(@Field("vender") String vender,
                                   @Field("model") String model,
                                   @Field("osVersion") String osVersion,
                                   @Field("platform") String platform,
                                   @Field("androidId") String androidId,
                                   @Field("src") String src,
                                   @Field("isRoot") int isRoot,
                                   @Field("gp") int gp,
                                   @Field("installPath") int installPath,
                                   @Field("mac") String mac,
                                   @Field("applyId") int applyId);

    /**
     * A multipart body is not a FormBody, so SignInterceptor sends this call unchanged, without
     * common fields or sign; the parts typically come from ImageParts.buildImageParts.
     */
    @Multipart
    @POST("lyuploadImg")
    Observable<ResponseBody> uploadImages(@PartMap Map<String, RequestBody> params,
                                   @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("lygetUrlSerachInterface")
    Observable<ResponseBody> getUrlSearch(@Field("c") String c);

    /**
     * The whole list travels as one text field, so the caller encodes it beforehand.
     */
    @FormUrlEncoded
    @POST("lyuploadSafeBoxInterface")
    Observable<ResponseBody> uploadSafeBox(@Field("safeBoxList") String safeBoxList);

    @FormUrlEncoded
    @POST("lygetSafeBoxListInterface")
    Observable<SafeboxResponse> getSafeBoxList(@Field("md5s") String md5s);

    /**
     * Uses the same md5s field as getSafeBoxList, but the reply stays an unparsed body.
     */
    @FormUrlEncoded
    @POST("lydelSafeBoxListInterface")
    Observable<ResponseBody> deleteSafeBoxList(@Field("md5s") String md5s);
}
