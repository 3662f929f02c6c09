/*
 * Builds request URLs for a custom site-search service, fetches each one through a single-thread
 * executor, and parses the JSON replies into result objects or plain string lists. The
 * constructors read the app's package name and the SHA-1 fingerprint of its first signing
 * certificate, and store these with the engine id and an API key; the API key is either passed in
 * or computed as an MD5 of fingerprint and package. All of these go into every search URL.
 * getResult, getHot and getSug each build a URL, call getCallable and then parse the reply.
 * getResult fills and returns the same ReturnInfo and SearchInfo instances on every call, so a
 * returned object changes when the next search runs.
 */
package com.baidu.search.cse.search;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.search.cse.net.MyCallable;
import com.baidu.search.cse.vo.QueryInfo;
import com.baidu.search.cse.vo.ResultInfo;
import com.baidu.search.cse.vo.ReturnInfo;
import com.baidu.search.cse.vo.SearchInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度搜索引擎服务
 * 
 */
public class CseSearch
{

    /**
     * 站内搜索引擎请求url
     */
    private static final String cseUrl = "http://zhannei.baidu.com/api/customsearch/sdksearch";
    /**
     * Created once per instance and returned by every getResult call; its fields are overwritten
     * on each search.
     */
    private ReturnInfo returnInfo;
    /**
     * Reused across searches and only refilled when the server reports error number 0.
     */
    private SearchInfo searchInfo;
    private String sid = "";
    private String apiKey = "";
    /**
     * Holds the upper-cased, colon-separated fingerprint after URL encoding, where each colon
     * becomes %3A; it stays empty when no fingerprint could be read.
     */
    private String SHA = "";
    private String pack = "";
    private static final String znsvUrl = "http://znsv.baidu.com/";

    /**
     * 百度站内引擎初始化
     * @param sid 搜索引擎id
     * @param context 上下文对象
     */
    public CseSearch(String sid, Context context)
    {

        // The API key is derived by hashing the upper-cased fingerprint, a semicolon and the
        // package name. For example, fingerprint "ab:cd" and package "x.y" hash the text
        // "AB:CD;x.y". If the fingerprint is empty, the hash input is just ";" followed by the
        // package.
        this.sid = sid;
        // 获取包名
        pack = context.getPackageName();
        // 获取签名SHA
        String sha1 = getFingerPrint(context, context.getPackageName());
        // 密钥
        apiKey = string2MD5(sha1.toUpperCase() + ";" + pack);

        // Only a non-empty fingerprint is encoded into SHA, so a failed certificate read leaves
        // SHA as the empty default.
        if (sha1 != null && !"".equals(sha1))
        {
            try
            {
                SHA = URLEncoder.encode(sha1.toUpperCase(), "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                SHA = "";
            }
        }

        // These holders must exist before getResult runs, because it writes into them rather than
        // creating new ones.
        returnInfo = new ReturnInfo();
        searchInfo = new SearchInfo();
    }
    
    /**
     * 百度站内引擎初始化
     * @param sid 搜索引擎id
     * @param apiKey  搜索引擎密钥
     * @param context 上下文对象
     */
    public CseSearch(String sid, String apiKey, Context context)
    {
        // Unlike the other constructor, the caller's key is stored as given and no key is derived
        // from the fingerprint. SHA and pack are still filled the same way.
        this.sid = sid;
        this.apiKey = apiKey;
        // 获取包名
        pack = context.getPackageName();
        // 获取签名SHA
        String sha1 = getFingerPrint(context, context.getPackageName());

        if (sha1 != null && !"".equals(sha1))
        {
            try
            {
                SHA = URLEncoder.encode(sha1.toUpperCase(), "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                SHA = "";
            }
        }

        returnInfo = new ReturnInfo();
        searchInfo = new SearchInfo();
    }
    
    /**
     * 获取搜索内容
     * @param queryInfo 包装搜索条件的对象
     * @return ReturnInfo 包装搜索返回结果的对象
     */
    public ReturnInfo getResult(QueryInfo queryInfo)
    {
        // 拼接url
        String url = makeCseUrl(queryInfo);

        // 远程调用
        String result = getCallable(url);
        // 解析json
        try
        {
            // Clears the open-schema fields first, so that results or facets from an earlier
            // template-7 search do not remain on the reused object.
            returnInfo.setOpenSchemaResults(null);
            returnInfo.setOpenSchemaFacet(null);
            // When the fetch failed, result is the empty string, parsing throws JSONException, and
            // the catch below nulls the search info and result list.
            JSONObject dataJson = new JSONObject(result);
            JSONObject erroJson = dataJson.getJSONObject("erroStatus");
            // The error number is stored before branching, so callers can read it even when the
            // server reports a failure.
            returnInfo.setErroNo(erroJson.getInt("erroNo"));
            ArrayList<ResultInfo> resultList = new ArrayList<ResultInfo>();
            // 没有错误时，继续处理
            if (erroJson.getInt("erroNo") == 0)
            {
                // 包装搜索信息
                JSONObject searchJson = dataJson.getJSONObject("searchInfo");
                // totalNum and searchTime are read as strings, tplId and curPage as ints; a
                // missing key throws and ends parsing in the catch block.
                searchInfo.setTotalNum(searchJson.getString("totalNum"));
                searchInfo.setTplId(searchJson.getInt("tplId"));
                searchInfo.setCurPage(searchJson.getInt("curPage"));
                searchInfo.setSearchTime(searchJson.getString("searchTime"));

                returnInfo.setSerachInfo(searchInfo);

                // 封装搜索结果列表
                JSONArray resultListJson = dataJson.getJSONArray("blockData");
                // An empty blockData skips this block, so the result list is set to an empty list
                // rather than null.
                if (resultListJson != null && resultListJson.length() > 0)
                {
                    // 如果是自定义返回内容 直接转化返回
                    if (searchInfo.getTplId() == 7)
                    {
                        // For template 7 the raw JSON objects are handed back unchanged, and the
                        // ResultInfo list set below stays empty.
                        ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
                        for (int i = 0; i < resultListJson.length(); i++)
                        {
                            jsonList.add((JSONObject) resultListJson.get(i));
                        }
                        returnInfo.setOpenSchemaResults(jsonList);

                        // Facets are attached only when the text "facets" appears somewhere in the
                        // serialized searchInfo object.
                        if (searchJson.toString().contains("facets"))
                        {
                            returnInfo.setOpenSchemaFacet(searchJson.getJSONObject("facets")); 
                        }

                    }
                    else
                    {
                        // Each block is mapped field by field into a ResultInfo. A block missing
                        // any of these keys throws, which discards the whole page through the
                        // catch block.
                        for (int i = 0; resultListJson.length() > i; i++)
                        {
                            ResultInfo resultInfo = new ResultInfo();
                            JSONObject resultJson = (JSONObject) resultListJson.get(i);
                            String title = resultJson.getString("title");
                            resultInfo.setTitle(title);
                            String content = resultJson.getString("abstract");
                            resultInfo.setContent(content);
                            resultInfo.setImage(resultJson.getString("image"));
                            resultInfo.setLinkurl(resultJson.getString("linkurl"));
                            resultInfo.setTimeshow(resultJson.getString("timeshow"));
                            resultInfo.setDispurl(resultJson.getString("dispurl"));
                            // For any template other than 0, the block's summarywords object is
                            // handed with the template id to AnalyResult.analySummary, which fills
                            // the map stored on the result.
                            if (searchInfo.getTplId() != 0)
                            {
                                JSONObject summaryJson = resultJson.getJSONObject("summarywords");
                                HashMap<String, String> summaryWords = new HashMap<String, String>();
                                AnalyResult analyResult = new AnalyResult();
                                analyResult.analySummary(searchInfo.getTplId(), summaryWords, summaryJson);
                                resultInfo.setSummaryWords(summaryWords);
                            }
                            resultList.add(resultInfo);

                        }
                    }
                }

                // Reached for both the template-7 path and the mapped path; on the template-7 path
                // the list is empty.
                returnInfo.setResultInfoList(resultList);
            }
            else
            {
                // A non-zero error number clears the info and list but keeps the error number set
                // above.
                returnInfo.setSerachInfo(null);
                returnInfo.setResultInfoList(null);
            }

        }
        catch (JSONException e1)
        {
            // A parse failure leaves the error number from any earlier step or call unchanged, and
            // nulls only the info and list.
            returnInfo.setSerachInfo(null);
            returnInfo.setResultInfoList(null);
            System.out.println("json解析错误" + e1.getMessage());
        }

        // The same instance is returned on every call, including after errors.
        return returnInfo;
    }

    /**
     * 拼接请求url
     * @param queryInfo 搜索条件封装
     * @return String 搜索请求url
     */
    private String makeCseUrl(QueryInfo queryInfo)
    {
        // 拼接url
        StringBuilder url = new StringBuilder(cseUrl);
        // Values are concatenated in a fixed order, and no encoding is applied here, so they
        // appear in the URL as supplied. If both time order and a field order are set, two srt
        // parameters are sent, lds first.
        url.append("?ak=" + apiKey);
        // 接口版本号
        url.append("&v=" + queryInfo.getVersion());
        // 搜索引擎id
        url.append("&s=" + sid);
        // sha1:android签名
        url.append("&SHA=" + SHA);
        // pack:包名
        url.append("&pack=" + pack);
        // 搜索关键字
        url.append("&q=" + queryInfo.getQuery());
        // 搜索显示类型
        url.append("&rt=" + queryInfo.getResultType());
        // 搜索页码,从0开始算
        url.append("&p=" + (queryInfo.getPageNo() - 1));
        // 每页显示个数
        url.append("&pn=" + queryInfo.getShowCount());

        // 增加搜索条件

        // 标题过滤
        if (queryInfo.getTitleFilter())
            url.append("&stp=1");
        // 时间过滤
        if (queryInfo.getTimeFilter() != 0)
            url.append("&sti=" + queryInfo.getTimeFilter());
        // 按时间排序
        if (queryInfo.getTimeOrder())
            url.append("&srt=lds");
        // 按字段排序
        if (!"".equals(queryInfo.getFieldOrder()))
            url.append("&srt=" + queryInfo.getFieldOrder());
        // 字段查询条件
        if (!"".equals(queryInfo.getFieldFilter()))
            url.append("&flt=" + queryInfo.getFieldFilter());
        // 搜索区域
        if (queryInfo.getSearchRangeType() != 0)
        {
            // Range type and content are sent together, and only when the range type is non-zero.
            url.append("&ct=" + queryInfo.getSearchRangeType());
            url.append("&cc=" + queryInfo.getSearchRangeContent());
        }
        // 网页是否适配屏幕
        if (queryInfo.getWapUrl())
            url.append("&adapt=1");
        // 标题、摘要,权重维护
        if (!"".equals(queryInfo.getWeight()))
            url.append("&weight=" + queryInfo.getWeight());
        // 局部摘要开关
        if (!"".equals(queryInfo.getOpenSchemabf()))
            url.append("&bf=" + queryInfo.getOpenSchemabf());
        // 指定返回字段
        if (!"".equals(queryInfo.getOpenSchemafl()))
            url.append("&fl=" + queryInfo.getOpenSchemafl());
        // 自定义展现结构
        if (!"".equals(queryInfo.getOpenSchemaqf()))
            url.append("&qf=" + queryInfo.getOpenSchemaqf());
        // 统计功能
        if (!"".equals(queryInfo.getOpenSchemafa()))
            url.append("&facet=" + queryInfo.getOpenSchemafa());
        // 开放搜索,自定义格式
        if (queryInfo.getResultType() == 7)
        {
            // A result type of 7 sends os=1 in addition to rt=7.
            url.append("&os=1");
        }
        // 自定义参数
        if (!"".equals(queryInfo.getCustomParaKey()))
            url.append("&" + queryInfo.getCustomParaKey() + "=" + queryInfo.getCustomParaVal());
        // 相似搜索
        if (queryInfo.getSimiliarQuery())
            url.append("&sq=1");
        // 错词修复
        if (!queryInfo.getErrRecovery())
            url.append("&nojc=1");

        // Appended parameters come before the custom key/value pair and the sq/nojc flags,
        // matching the order of the checks above.
        return url.toString();

    }

    /**
     * 获取推荐搜索
     * @return ArrayList<String> 推荐搜索词列表
     */
    public ArrayList<String> getHot()
    {
        // The caller always gets a list. It is empty when the request, the error check or parsing
        // fails.
        ArrayList<String> sugArrayList = new ArrayList<String>();

        // 组装url
        String hotUrl = makeHotUrl();

        // Blocks until the fetch finishes, and yields the empty string on failure, which then
        // fails to parse below.
        String hotResult = getCallable(hotUrl);

        try
        {
            JSONObject dataJson = new JSONObject(hotResult);
            // The hot-word reply uses an "error" field, not the "erroStatus" object used by search
            // replies.
            int errNo = dataJson.getInt("error");
            if(errNo == 0) {
                JSONArray hotList = dataJson.getJSONArray("data");
                if (hotList != null && hotList.length() > 0)
                {
                    for (int i = 0; i < hotList.length(); i++)
                    {    
                       // Only each entry's keyword string is kept; any other fields in the entry
                       // are dropped.
                       sugArrayList.add(((JSONObject) hotList.get(i)).getString("keyword"));
                    }  
                    return sugArrayList;
                }
            } 
        }
        catch (JSONException e)
        {
            System.out.println("json解析错误" + e.getMessage());
        }
                
   
        // Also reached when the server returns a non-zero error or an empty data array.
        return sugArrayList;
    }

    /**
     * 组装推荐词请求参数
     * @return 推荐词请求url
     */
    private String makeHotUrl()
    {   
        // Only the engine id varies; the uid value and the count of 10 are fixed.
        String s = "&sid=" + sid;
        return "http://znsv.baidu.com/customer_search/api/hot?uid=http://www.baidu.com" + s + "&rn=10";
    }

    /**                            
     * 获取联想搜索词列表
     * @param queryWord query
     * @param sugType 联想类型
     * @return ArrayList<String>联想词列表
     */
    public ArrayList<String> getSug(String queryWord, String sugType)
    {
        // Like getHot, returns an empty list rather than null whenever the request, the error
        // check or parsing fails.
        ArrayList<String> sugArrayList = new ArrayList<String>();

        // 组装url
        String sugUrl = makeSugUrl(queryWord, sugType);

        String sugResult = getCallable(sugUrl);
        try
        {
            JSONObject dataJson = new JSONObject(sugResult);
            int errNo = dataJson.getInt("error");
            if(errNo == 0) {
                // Suggestions are nested under data.sug, and each entry's title becomes one list
                // item.
                JSONArray sugList = dataJson.getJSONObject("data").getJSONArray("sug");
                if (sugList != null && sugList.length() > 0)
                {
                    for (int i = 0; i < sugList.length(); i++)
                    {
                        sugArrayList.add(((JSONObject) sugList.get(i)).getString("title"));
                    }
                    return sugArrayList;
                }
            } 
        }
        catch (JSONException e)
        {
            System.out.println("json解析错误" + e.getMessage());
        }
                
  
        return sugArrayList;
    }

    /**
     * 拼接请求url
     * @param queryWord 请求词
     * @param sugType 联想类型
     * @return url
     */
    private String makeSugUrl(String queryWord, String sugType)
    {
        // 拼接url
        StringBuilder url = new StringBuilder(znsvUrl);

        // 默认请求类型
        url.append("customer_search/api/sug?");
        // 搜索引擎id
        url.append("sid=" + sid);
        // query
        try
        {
            // UTF-8 form encoding turns, for example, "a b" into "a+b". If encoding throws, the
            // raw word is sent instead.
            queryWord = URLEncoder.encode(queryWord, "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        // sugType is appended as given, without encoding.
        url.append("&wd=" + queryWord);
        // 联想类型
        url.append("&ch=" + sugType);
        // 联想词数量
        url.append("&rn=10");

        return url.toString();

    }

    /**
     * 获取联想/推荐/搜索的请求结果
     * @param url 请求url
     * @return 请求结果
     */
    private String getCallable(String url) {
        // Returns the empty string whenever the task fails or the wait is interrupted.
        String result = "";
        // A new one-thread pool is created for each request, and f.get() has no timeout, so the
        // calling thread waits until MyCallable finishes.
        ExecutorService pool = Executors.newFixedThreadPool(1);
        Callable<String> mc = new MyCallable(url);
        Future<String> f = pool.submit(mc);
        try
        {
            result = f.get();
        }
        catch (Exception e)
        {
            System.out.println("获取数据错误:" + e.getMessage());
        }
        finally
        {
            // Shutting down in finally lets the pool's thread end whether the fetch succeeded or
            // failed.
            pool.shutdown();
        }
        return result;
    }
    
    /**
     * 获取签名
     * @param context 上下文对象
     * @param packageName 包名
     * @return String
     */
    private static String getFingerPrint(Context context,String packageName)
    {
        // Stays empty if the package lookup or certificate parsing fails, which gives an empty
        // fingerprint.
        String hexFingerprint_SHA1 = "";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures; // 签名
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Only the first signature is used, decoded as an X.509 certificate.
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sigs[0]
                    .toByteArray()));
            try
            {
                // The hex digits are ASCII bytes, so ISO-8859-1 maps each byte to exactly one
                // character.
                hexFingerprint_SHA1 = new String(getFingerprintAsString(cert), "ISO-8859-1");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hexFingerprint_SHA1.length(); i++)
        {
            sb.append(hexFingerprint_SHA1.charAt(i));
            // Adds a colon after every second hex digit except the last. For example, "abcd" gives
            // "ab:cd": at i=1 a colon is added, and at i=3 it is skipped because 3 is the last
            // index.
            if (i > 0 && i % 2 == 1 && i < hexFingerprint_SHA1.length() - 1)
            {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Hashes the certificate's DER encoding with SHA-1 and hex-encodes the 20-byte digest into 40
     * lowercase ASCII digit bytes. Returns null if the certificate cannot be encoded.
     */
    public static byte[] getFingerprintAsString(X509Certificate cert)
    {
        byte[] bs = null;
        try
        {
            byte[] res = generateSHA1Fingerprint(cert.getEncoded());
            Hex hex = new Hex();
            bs = hex.encode(res);
        }
        catch (CertificateEncodingException e)
        {
        }
        return bs;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the input, or null if the SHA1 algorithm is unavailable.
     */
    public static byte[] generateSHA1Fingerprint(byte[] ba)
    {
        byte[] bs = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            bs = md.digest(ba);
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        return bs;
    }
    
    /**
     * Produces 32 lowercase hex digits, or the empty string if MD5 is unavailable.
     */
    private static String string2MD5(String inStr) {
        MessageDigest md5 = null;
        try {
           md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
           System.out.println(e.toString());
           e.printStackTrace();
           return "";
        }
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        // Each char is cast to a byte, keeping only its low 8 bits, so the hash matches a byte
        // encoding only for characters up to 255.
        for (int i = 0; i < charArray.length; i++)
           byteArray[i] = (byte) charArray[i];
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
           int val = ((int) md5Bytes[i]) & 0xff;
           // Pads single-digit values so that each byte gives two characters. For example, 0x0a
           // becomes "0a" instead of "a".
           if (val < 16)
              hexValue.append("0");
           hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
