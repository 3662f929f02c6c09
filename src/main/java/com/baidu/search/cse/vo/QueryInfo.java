/*
 * Collects the parameters of one search request, each with a default, and turns several of them
 * into URL-encoded text as they are set, so getters return text ready to place into a request
 * string. setQuery, setWeight, setSearchRange and setOpenSchemafl encode their text once with
 * UTF-8. setFieldFilter, setOpenSchemaqf and setOpenSchemafa build key=value lists whose
 * separators are encoded once and whose values are encoded twice. Range-checked setters keep the
 * old value on bad input without reporting it. Setters do not depend on one another, so they may
 * be called in any order, and a later call usually replaces the earlier value.
 */
package com.baidu.search.cse.vo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryInfo {
	
	/**
	 * Returned as given; no setter checks or encodes it.
	 */
	private String version = "2.0";
	/**
	 * Holds the query already encoded by setQuery; only the default empty string is unencoded.
	 */
	private String query = "";
	private int resultType = 0;
	/**
	 * Stays within 1 to 10 because setShowCount ignores other values.
	 */
	private int showCount = 10;
	/**
	 * Stays at 1 or above because setPageNo ignores zero and negatives.
	 */
	private int pageNo = 1;
	private boolean titleFilter = false;
	/**
	 * Span where one hour counts as 60 and one day as 1440; 0.0 is the default and also what an
	 * unknown unit gives.
	 */
	private double timeFilter = 0.0;
	/**
	 * Encoded list built by setFieldFilter, or empty if it was never called with a non-empty map.
	 */
	private String fieldFilter = "";
	private boolean timeOrder = false;
	/**
	 * Field name, prefixed with "-" by setFieldOrder when the order is reversed.
	 */
	private String fieldOrder = "";
	private int searchRangeType = 0;
	/**
	 * Content encoded once by setSearchRange.
	 */
	private String searchRangeContent = "";
	private boolean wapUrl = false;
	private String weight = "";
	
	private String openSchemaqf = "";
	private String openSchemafl = "";
	private String openSchemabf = "";
	private String openSchemafa = "";
	
	private String customParaKey = "";
	private String customParaVal = "";
	
	
	private String identyVal = "";
	private boolean similiarQuery = false;
	private boolean errRecovery = true;
	
	public String getVersion() {
		return version;
	}
	

	public void setVersion(String version) {
		this.version = version;
	}

	// 查询词
	public String getQuery() {
		return query;
	}

	/**
	 * UTF-8 is a charset every JVM must support, so the catch branch is not expected to run, and
	 * if it did the raw text would be stored. For example, "a b&c" becomes "a+b%26c". A null query
	 * throws NullPointerException from URLEncoder.
	 */
	public void setQuery(String query) {
		try {
			query = URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("url转义错误："+e);
		}
		this.query = query;
	}

	// 返回的搜索结果类型
	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	// 每一页的搜索结果数量范围为1到10
	public int getShowCount() {
		return showCount;
	}

	/**
	 * Out-of-range values are dropped without error, so setShowCount(0) or setShowCount(20) leaves
	 * the previous count, 10 by default.
	 */
	public void setShowCount(int showCount) {
		if (showCount >= 1 && showCount <= 10) {
			this.showCount = showCount;
		}
	}

	// 获取第几页的搜索数据
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Zero and negative page numbers are ignored and the previous page stays.
	 */
	public void setPageNo(int pageNo) {
		if (pageNo > 0) {
			this.pageNo = pageNo;
		}
	}

	// 查询词在返回结果的标题域中过滤
	public boolean getTitleFilter() {
		return titleFilter;
	}

	public void setTitleFilter(boolean titleFilter) {
		this.titleFilter = titleFilter;
	}

	// 获取搜索的时间范围
	// 时间范围单位（h为小时，d为天，w为周，m为月）
	public double getTimeFilter() {
		return timeFilter;
	}
	
	// timeType为时间单位；num为时间范围内的时间量单位
	public void setTimeFilter(char timeType,int num){
		
		// The product is computed in int and then widened to double. For example, ('d', 2) gives
		// 2*24*60 = 2880, and ('m', 1) gives 43200 because a month counts as 30 days. With 'm', a
		// num above 49710 exceeds int range before the widening. Units are case-sensitive, so 'H'
		// or any other char resets the filter to 0.0.
		switch(timeType){
		case 'h': timeFilter = num * 60; break;
		case 'd': timeFilter = num * 24 * 60; break;
		case 'w': timeFilter = num * 7 * 24 * 60; break;
		case 'm': timeFilter = num * 30 * 24 * 60; break;
		default: timeFilter = 0.0; break;
		}
			
	}

	// 返回字段过滤，支持多返回字段过滤，“&”符号连接，如“locale=en-US&web_type=2”
	// 参数实体为HashMap<String, String>
	public String getFieldFilter() {
		return fieldFilter;
	}

	/**
	 * Each entry becomes key%3Dvalue, with the key appended unencoded and the value encoded twice,
	 * and entries are joined with %26 in the map's iteration order, which a HashMap does not fix.
	 * An empty map leaves the previous value in place. A null map or null value throws
	 * NullPointerException.
	 */
	public void setFieldFilter(HashMap<String, String> fieldFilter) {

		 //url转义符=
        String strEq = "";
        // The separators are themselves encoded: = becomes %3D, & becomes %26 and [] becomes
        // %5B%5D.
        try {
        	strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		 //url转义符& ；%26
        String strAn = "";
        try {
        	strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        //url转义符[] ；%5B%5D
        String strBr = "";
        try {
        	strBr = URLEncoder.encode("[]", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		// mapSize and the counter i let the loop add %26 after every entry but the last.
		int mapSize = fieldFilter.size();	
		
		// 获得参数	(名称+=+参数)
		int i=1;
		StringBuilder field = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = fieldFilter.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			String strValue = "";
			// split drops trailing empty strings, so "a&" yields one part and takes the
			// single-value branch, where the whole "a&" is encoded.
			String[] tempValue = entry.getValue().split("&");// 获取参数
			// 参数是否为数组
			if (tempValue.length > 1) {

				// A value holding '&' becomes repeated array pairs: {"tag": "a&b"} gives
				// tag%5B%5D%3Da%26tag%5B%5D%3Db.
				StringBuilder tempKV = new StringBuilder();
				//如果是数组则唯一标示一个字段加上[]
				for(int j=0;j<tempValue.length;j++){
					//名称
					tempKV.append(entry.getKey()+strBr+strEq);
					//需要2次url编码
					try {
						tempKV.append(URLEncoder.encode(URLEncoder.encode(tempValue[j], "utf-8"),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						System.out.println("url转义错误："+e);
					}
					// 判断是否为最后一个元素
					if(j<tempValue.length-1){
						tempKV.append(strAn);
					}
				}
				
				field.append(tempKV);
			}else{
				// For example, {"locale": "en-US"} gives locale%3Den-US, and a value "a b" is
				// first "a+b" and then "a%2Bb".
				field.append(entry.getKey()+strEq);
				// 将参数进行两次转码
				try {
					strValue = URLEncoder.encode(URLEncoder.encode(entry.getValue(), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					System.out.println("url转义错误："+e);
				}
				
				field.append(strValue);
			}
			
			// 判断是否为最后一个元素
			if (i < mapSize) {
				// 如果不是，添加&符号
				field.append(strAn);
			}
			i++;
		}
		
		// The field is only replaced when at least one entry was written.
		if(field.length()>0){
			this.fieldFilter = field.toString();
		}
	}

	// 是否按照时间排序，值为false按照相关度排序，true按照时间顺序排序
	public boolean getTimeOrder() {
		return timeOrder;
	}

	public void setTimeOrder(boolean timeOrder) {
		this.timeOrder = timeOrder;
	}

	// 按照指定字段排序，逆序时字段名前加“-”
	public String getFieldOrder() {
		return fieldOrder;
	}

	// 排序字段名，OrderType值为0 正序，其他值逆序
	public void setFieldOrder(String fieldOrder, int OrderType) {
		// Any nonzero OrderType, negative ones included, reverses the order, so ("date", 1) gives
		// "-date". The name is stored without encoding.
		if (OrderType == 0) {
			// 正序
			this.fieldOrder = fieldOrder;
		} else {
			this.fieldOrder = "-" + fieldOrder;
		}

	}

	// 0:表示搜索全站 ；1:表示搜索在xx网站； 2：表示搜索在xxx网站全部or部分关键字
	public void setSearchRange(int searchRangeType,
			String[] searchRangeContentArr) {
		// The type is stored even when the array is empty, and then the previous content stays. A
		// null array throws NullPointerException.
		this.searchRangeType = searchRangeType;
		if (searchRangeContentArr.length > 0) {
			// Type 2 joins all items with '&', replacing whatever searchRangeContent
			// held before. Other types use only the first item. The result is encoded once, so
			// '&' becomes %26.
			if (searchRangeType == 2) {
				// 多关键词
				searchRangeContent = "";
				for (int i = 0; i < searchRangeContentArr.length; i++) {
					searchRangeContent = searchRangeContent
							+ searchRangeContentArr[i] + "&";
				}
				// Removes the '&' added after the last item, so ["a","b"] goes from "a&b&" to
				// "a&b".
				searchRangeContent = searchRangeContent.substring(0,
						searchRangeContent.length() - 1);

			} else {
				// 单关键词
				searchRangeContent = searchRangeContentArr[0];
			}
			
			//转码
			try {
				searchRangeContent = URLEncoder.encode(searchRangeContent, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取搜索范围类型
	public int getSearchRangeType() {
		return searchRangeType;
	}
	
	//获取对应的关键词
	public String getSearchRangeContent() {
		return searchRangeContent;
	}

	// 是否搜索wap的搜索结果
	public boolean getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(boolean wapUrl) {
		this.wapUrl = wapUrl;
	}

	/*******************************************************************
	 * 设置页面价值 值为页面价值，该值越大权重越高
	 *******************************************************************/
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		try {
			// Encoded once, like the query. A null weight throws NullPointerException from
			// URLEncoder.
			weight = URLEncoder.encode(weight, "utf-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("url转义错误："+e);
		}
		this.weight = weight;
	}

	// OpenSchemaqf自定义条件过滤
	public String getOpenSchemaqf() {
		return openSchemaqf;
	}

	/**
	 * Uses the same format as setFieldFilter but never splits values: '&' inside a value is
	 * encoded twice, so {"k": "1&2"} gives k%3D1%25262. An empty map keeps the previous value.
	 */
	public void setOpenSchemaqf(HashMap<String, String> qfFilter) {
		
		//url转义符=
        String strEq = "";
        try {
        	strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        //url转义符&
        String strAn = "";
        try {
        	strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		int mapSize = qfFilter.size();	
		
		//获得参数
		int i=1;
		StringBuilder field = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = qfFilter.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			field.append(entry.getKey()+strEq);
			
			// 将参数进行转码
			String strValue = "";
			try {
				strValue = URLEncoder.encode( URLEncoder.encode( entry.getValue(), "utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("url转义错误："+e);
			}
			field.append(strValue);
			
			//判断是否为最后一个元素
			if(i < mapSize){
				//如果不是，添加&符号
				field.append(strAn);
			}
			i++;
		}
		
		if(field.length()>0){
			this.openSchemaqf = field.toString();
		}
	}

	// openSchemafl自定义返回字段
	// 多个字段以&连接
	public String getOpenSchemafl() {
		return openSchemafl;
	}

	/**
	 * Unlike the map setters, an empty array overwrites the field with "". A null array throws
	 * NullPointerException.
	 */
	public void setOpenSchemafl(String[] searchfl) {
		String fl = "";
		if (searchfl.length > 0) {
			// 多关键词
			for (int i = 0; i < searchfl.length; i++) {
				fl = fl + searchfl[i] + "&";
			}
			// Removes the trailing '&', so ["title","url"] becomes "title&url" and then, once
			// encoded, "title%26url".
			fl = fl.substring(0, fl.length() - 1);
		}
		
		//转码
		try {
			openSchemafl = URLEncoder.encode(fl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// openSchemabf自定义高亮设置
	public String getOpenSchemabf() {
		return openSchemabf;
	}

	/**
	 * Stored as given, with no encoding, unlike the other openSchema setters.
	 */
	public void setOpenSchemabf(String openSchemabf) {
		this.openSchemabf = openSchemabf;
	}

	// openSchemafa自定义统计功能
	// fields:直方图，pivot：交叉统计
	public String getOpenSchemafa() {
		return openSchemafa;
	}

	/**
	 * Only the keys "fields" and "pivot" take the array form, even with a single value: {"fields":
	 * "a"} gives fields%5B%5D%3Da. For any other key, a '&' in the value is encoded twice rather
	 * than split. Otherwise it works like setFieldFilter: %26 between entries, HashMap order, and
	 * an empty map keeps the previous value.
	 */
	public void setOpenSchemafa(HashMap<String, String> faFilter) {
		//url转义符=
        String strEq = "";
        try {
        	strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        //url转义符&
        String strAn = "";
        try {
        	strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        //url转义符[] ；%5B%5D
        String strBr = "";
        try {
        	strBr = URLEncoder.encode("[]", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		int mapSize = faFilter.size();	
		
		// 获得参数	(名称+=+参数)
		int i=1;
		StringBuilder field = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = faFilter.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			String strValue = "";
			// The split parts are only used by the fields/pivot branch; other keys encode the
			// whole value.
			String[] tempValue = entry.getValue().split("&");// 获取参数
			// fields与pivot可以传入多个参数
			if("fields".equals(entry.getKey())||"pivot".equals(entry.getKey())){

				StringBuilder tempKV = new StringBuilder();
				//如果是数组则唯一标示一个字段加上[]
				for(int j=0;j<tempValue.length;j++){
					//名称
					tempKV.append(entry.getKey()+strBr+strEq);
					//需要2次url编码
					try {
						tempKV.append(URLEncoder.encode(URLEncoder.encode(tempValue[j], "utf-8"),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						System.out.println("url转义错误："+e);
					}
					// 判断是否为最后一个元素
					if(j < tempValue.length-1){
						//如果不是，添加&符号
						tempKV.append(strAn);
					}
				}
				
				field.append(tempKV);
			}else{
				field.append(entry.getKey()+strEq);
				// 将参数进行两次转码
				try {
					strValue = URLEncoder.encode(URLEncoder.encode(entry.getValue(), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					System.out.println("url转义错误："+e);
				}
				
				field.append(strValue);
			}
			
			// 判断是否为最后一个元素
			if (i < mapSize) {
				// 如果不是，添加&符号
				field.append(strAn);
			}
			i++;
		}
		
		if(field.length()>0){
			this.openSchemafa = field.toString();
		}
	}

	// 自定义检索控制参数名称与信息
	public String getCustomParaKey() {
		return customParaKey;
	}

	public String getCustomParaVal() {
		return customParaVal;
	}

	/**
	 * Both are stored without encoding, and a second call replaces the pair, so only one custom
	 * parameter is held.
	 */
	public void setCustomPara(String customParaKey, String customParaVal) {
		this.customParaKey = customParaKey;
		this.customParaVal = customParaVal;
	}

	// 设置自定义检索控制标识
	public String getIdentyVal() {
		return identyVal;
	}

	/**
	 * Stored without encoding.
	 */
	public void setIdentyVal(String identyVal) {
		this.identyVal = identyVal;
	}

	// 是否开启相似词检索
	public boolean getSimiliarQuery() {
		return similiarQuery;
	}

	public void setSimiliarQuery(boolean similiarQuery) {
		this.similiarQuery = similiarQuery;
	}

	// 是否启用拼写错误提示
	public boolean getErrRecovery() {
		return errRecovery;
	}

	public void setErrRecovery(boolean errRecovery) {
		this.errRecovery = errRecovery;
	}

}
