/*
 * Copies selected string fields from a summary JSON object into a map the caller supplies, with
 * the set of fields chosen by an integer template id. The one method switches on that id and reads
 * each field with getString. When the value is the literal text "null", it stores an empty string
 * instead, and it puts every value under the same key it was read from. The map is filled in place
 * and is the only output. A JSON error stops the method early with a printed message rather than a
 * thrown exception, which can leave the map partly filled.
 */
package com.baidu.search.cse.search;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls; all results go into the map passed
 * to analySummary.
 */
public class AnalyResult {
	
	/**
	 * 根据不同的模版类型id取出summary中的不同的字段
	 * @param rows 模版类型id
	 * @param map 保存取出的summary键值对
	 * @param array summary的json数据
	 */
	public void analySummary(int rows,HashMap<String, String> map,JSONObject array){
		// The try wraps the whole switch, so a JSONException from any getString skips every read
		// after it. For example, with rows 2 and a summary holding only genre and wordCount, those
		// two keys are put, reading updateStatus throws, and the remaining seven keys of that case
		// are never added.
		try {
			// Only ids 1, 2, 3, 5, 6 and 8 are matched. There is no default branch, so any other
			// id, such as 0 or 4, returns without reading the JSON or touching the map.
			switch (rows) {
			case 1:{
				// Each line of this pattern needs the key to be present, since org.json's
				// getString throws JSONException for a missing key. It calls getString up to three
				// times for the same key and keeps the returned text unless it equals "null",
				// which becomes an empty string. For example, {"actorName":"null"} stores "" while
				// {"actorName":"Li"} stores "Li".
				String actorName = array.getString("actorName")!=null&&!"null".equals(array.getString("actorName"))?array.getString("actorName"):"";
				// HashMap.put overwrites any earlier value under this key, so reusing one map
				// across calls keeps only the latest value per key.
				map.put("actorName", actorName);
				String genre = array.getString("genre")!=null&&!"null".equals(array.getString("genre"))?array.getString("genre"):"";
				map.put("genre", genre);
				String contentLocation = array.getString("contentLocation")!=null&&!"null".equals(array.getString("contentLocation"))?array.getString("contentLocation"):"";
				map.put("contentLocation", contentLocation);
				String description = array.getString("description")!=null&&!"null".equals(array.getString("description"))?array.getString("description"):"";
				map.put("description", description);
				String host = array.getString("host")!=null&&!"null".equals(array.getString("host"))?array.getString("host"):"";
				map.put("host", host);
				String provider= array.getString("provider")!=null&&!"null".equals(array.getString("provider"))?array.getString("provider"):"";
				map.put("provider", provider);
				// Each case ends with break; without it, control would fall into the next case and
				// demand that case's keys as well.
				break;
			}
			// Reads nine keys. Keys shared with other cases, such as genre and author, land under
			// the same map key whichever case wrote them.
			case 2:{
				String genre = array.getString("genre")!=null&&!"null".equals(array.getString("genre"))?array.getString("genre"):"";
				map.put("genre", genre);
				String wordCount = array.getString("wordCount")!=null&&!"null".equals(array.getString("wordCount"))?array.getString("wordCount"):"";
				map.put("wordCount", wordCount);
				String updateStatus = array.getString("updateStatus")!=null&&!"null".equals(array.getString("updateStatus"))?array.getString("updateStatus"):"";
				map.put("updateStatus", updateStatus);
				String trialStatus = array.getString("trialStatus")!=null&&!"null".equals(array.getString("trialStatus"))?array.getString("trialStatus"):"";
				map.put("trialStatus", trialStatus);
				String totalClick = array.getString("totalClick")!=null&&!"null".equals(array.getString("totalClick"))?array.getString("totalClick"):"";
				map.put("totalClick", totalClick);
				String weeklyClick = array.getString("weeklyClick")!=null&&!"null".equals(array.getString("weeklyClick"))?array.getString("weeklyClick"):"";
				map.put("weeklyClick", weeklyClick);
				String monthlyClick = array.getString("monthlyClick")!=null&&!"null".equals(array.getString("monthlyClick"))?array.getString("monthlyClick"):"";
				map.put("monthlyClick", monthlyClick);
				String dateModified = array.getString("dateModified")!=null&&!"null".equals(array.getString("dateModified"))?array.getString("dateModified"):"";
				map.put("dateModified", dateModified);
				String author = array.getString("author")!=null&&!"null".equals(array.getString("author"))?array.getString("author"):"";
				map.put("author", author);
				break;
			}
			// Reads twelve keys, the most of any case but 6, so a missing key late in the list
			// still leaves the earlier ones in the map.
			case 3:{
				String genre = array.getString("genre")!=null&&!"null".equals(array.getString("genre"))?array.getString("genre"):"";
				map.put("genre", genre);
				String downloadCount = array.getString("downloadCount")!=null&&!"null".equals(array.getString("downloadCount"))?array.getString("downloadCount"):"";
				map.put("downloadCount", downloadCount);
				String dateModified= array.getString("dateModified")!=null&&!"null".equals(array.getString("dateModified"))?array.getString("dateModified"):"";
				map.put("dateModified", dateModified);
				String gameSubCategory = array.getString("gameSubCategory")!=null&&!"null".equals(array.getString("gameSubCategory"))?array.getString("gameSubCategory"):"";
				map.put("gameSubCategory", gameSubCategory);
				String datePublished = array.getString("datePublished")!=null&&!"null".equals(array.getString("datePublished"))?array.getString("datePublished"):"";
				map.put("datePublished", datePublished);
				String version = array.getString("version")!=null&&!"null".equals(array.getString("version"))?array.getString("version"):"";
				map.put("version", version);
				// The URL text is stored exactly as read, with only the "null" replacement
				// applied.
				String downloadUrl = array.getString("downloadUrl")!=null&&!"null".equals(array.getString("downloadUrl"))?array.getString("downloadUrl"):"";
				map.put("downloadUrl", downloadUrl);
				String gameCategory = array.getString("gameCategory")!=null&&!"null".equals(array.getString("gameCategory"))?array.getString("gameCategory"):"";
				map.put("gameCategory", gameCategory);
				String typicalAgeRange = array.getString("typicalAgeRange")!=null&&!"null".equals(array.getString("typicalAgeRange"))?array.getString("typicalAgeRange"):"";
				map.put("typicalAgeRange", typicalAgeRange);
				String tag = array.getString("tag")!=null&&!"null".equals(array.getString("tag"))?array.getString("tag"):"";
				map.put("tag", tag);
				String device = array.getString("device")!=null&&!"null".equals(array.getString("device"))?array.getString("device"):"";
				map.put("device",device);
				String inLanguage = array.getString("inLanguage")!=null&&!"null".equals(array.getString("inLanguage"))?array.getString("inLanguage"):"";
				map.put("inLanguage", inLanguage);
				break;
			}
			// Reads seven keys. replyCount is also read by case 6 and is stored under the same map
			// key.
			case 5:{
				String forumName = array.getString("forumName")!=null&&!"null".equals(array.getString("forumName"))?array.getString("forumName"):"";
				map.put("forumName", forumName);
				String author = array.getString("author")!=null&&!"null".equals(array.getString("author"))?array.getString("author"):"";
				map.put("author", author);
				String createdTime = array.getString("createdTime")!=null&&!"null".equals(array.getString("createdTime"))?array.getString("createdTime"):"";
				map.put("createdTime", createdTime);
				String lastReplyTime= array.getString("lastReplyTime")!=null&&!"null".equals(array.getString("lastReplyTime"))?array.getString("lastReplyTime"):"";
				map.put("lastReplyTime", lastReplyTime);
				String replyCount = array.getString("replyCount")!=null&&!"null".equals(array.getString("replyCount"))?array.getString("replyCount"):"";
				map.put("replyCount", replyCount);
				String viewCount = array.getString("viewCount")!=null&&!"null".equals(array.getString("viewCount"))?array.getString("viewCount"):"";
				map.put("viewCount", viewCount);
				String threadClassify = array.getString("threadClassify")!=null&&!"null".equals(array.getString("threadClassify"))?array.getString("threadClassify"):"";
				map.put("threadClassify", threadClassify);
				break;
			}
			// Reads the same keys as case 1 except description. If the map already holds a
			// description from an earlier call, it stays in the map unchanged.
			case 8:{
				String actorName = array.getString("actorName")!=null&&!"null".equals(array.getString("actorName"))?array.getString("actorName"):"";
				map.put("actorName", actorName);
				String genre = array.getString("genre")!=null&&!"null".equals(array.getString("genre"))?array.getString("genre"):"";
				map.put("genre", genre);
				String contentLocation = array.getString("contentLocation")!=null&&!"null".equals(array.getString("contentLocation"))?array.getString("contentLocation"):"";
				map.put("contentLocation",contentLocation);
				String host = array.getString("host")!=null&&!"null".equals(array.getString("host"))?array.getString("host"):"";
				map.put("host", host);
				String provider= array.getString("provider")!=null&&!"null".equals(array.getString("provider"))?array.getString("provider"):"";
				map.put("provider",provider);
				break;
			}
			// The position of this label after case 8 does not affect which id selects it. The
			// underscore keys are looked up as flat top-level names, so the summary must contain a
			// key spelled exactly like price_new rather than a nested price object. With eighteen
			// keys read in order, one missing key near the top, such as breadCrumb_url, drops
			// everything after it.
			case 6:{
				String tag = array.getString("tag")!=null&&!"null".equals(array.getString("tag"))?array.getString("tag"):"";
				map.put("tag", tag);
				String breadCrumb_title = array.getString("breadCrumb_title")!=null&&!"null".equals(array.getString("breadCrumb_title"))?array.getString("breadCrumb_title"):"";
				map.put("breadCrumb_title",breadCrumb_title);
				String breadCrumb_url = array.getString("breadCrumb_url")!=null&&!"null".equals(array.getString("breadCrumb_url"))?array.getString("breadCrumb_url"):"";
				map.put("breadCrumb_url", breadCrumb_url);
				String author_nickname = array.getString("author_nickname")!=null&&!"null".equals(array.getString("author_nickname"))?array.getString("author_nickname"):"";
				map.put("author_nickname",author_nickname);
				String author_url= array.getString("author_url")!=null&&!"null".equals(array.getString("author_url"))?array.getString("author_url"):"";
				map.put("author_url",author_url);
				String replyCount = array.getString("replyCount")!=null&&!"null".equals(array.getString("replyCount"))?array.getString("replyCount"):"";
				map.put("replyCount", replyCount);
				String property = array.getString("property")!=null&&!"null".equals(array.getString("property"))?array.getString("property"):"";
				map.put("property",property);
				String price_new = array.getString("price_new")!=null&&!"null".equals(array.getString("price_new"))?array.getString("price_new"):"";
				map.put("price_new", price_new);
				String price_old = array.getString("price_old")!=null&&!"null".equals(array.getString("price_old"))?array.getString("price_old"):"";
				map.put("price_old", price_old);
				String discount_value= array.getString("discount_value")!=null&&!"null".equals(array.getString("discount_value"))?array.getString("discount_value"):"";
				map.put("discount_value",discount_value);
				String discount_description = array.getString("discount_description")!=null&&!"null".equals(array.getString("discount_description"))?array.getString("discount_description"):"";
				map.put("discount_description",discount_description);
				String review_rating = array.getString("review_rating")!=null&&!"null".equals(array.getString("review_rating"))?array.getString("review_rating"):"";
				map.put("review_rating", review_rating);
				String review_count = array.getString("review_count")!=null&&!"null".equals(array.getString("review_count"))?array.getString("review_count"):"";
				map.put("review_count",review_count);
				String location_address = array.getString("location_address")!=null&&!"null".equals(array.getString("location_address"))?array.getString("location_address"):"";
				map.put("location_address", location_address);
				String location_tel = array.getString("location_tel")!=null&&!"null".equals(array.getString("location_tel"))?array.getString("location_tel"):"";
				map.put("location_tel",location_tel);
				String location_area= array.getString("location_area")!=null&&!"null".equals(array.getString("location_area"))?array.getString("location_area"):"";
				map.put("location_area",location_area);
				String time_startDate = array.getString("time_startDate")!=null&&!"null".equals(array.getString("time_startDate"))?array.getString("time_startDate"):"";
				map.put("time_startDate",time_startDate);
				String time_endDate = array.getString("time_endDate")!=null&&!"null".equals(array.getString("time_endDate"))?array.getString("time_endDate"):"";
				map.put("time_endDate",time_endDate);
				break;
			}
			}
		} catch (JSONException e) {
			// The error is only written to standard output and the method then returns normally.
			// The caller gets no signal and must treat the map as holding whatever keys were put
			// before the failing read.
			System.out.println("json解析错误"+e.getMessage());
		}
	}
	
}
