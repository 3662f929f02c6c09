/*
 * Groups the parts of one search response: a SearchInfo, a list of ResultInfo entries, openSchema
 * results as JSON objects, an openSchema facet object and an error number. Fields are plain
 * holders: object fields stay null until set, and erroNo starts at 0.
 */
package com.baidu.search.cse.vo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReturnInfo {

	// 搜索结果信息
	private SearchInfo serachInfo;

	// 结果列表
	private ArrayList<ResultInfo> resultInfoList;

	// OpenSchemaResults列表
	private ArrayList<JSONObject> openSchemaResults;

	// OpenSchemaFacet
	private JSONObject openSchemaFacet;

	// 错误码
	private int erroNo;

	public JSONObject getOpenSchemaFacet() {
		return openSchemaFacet;
	}

	public void setOpenSchemaFacet(JSONObject openSchemaFacet) {
		this.openSchemaFacet = openSchemaFacet;
	}

	public ArrayList<JSONObject> getOpenSchemaResults() {
		return openSchemaResults;
	}

	/**
	 * The list is stored by reference, not copied, so the caller's later changes show through the
	 * getter.
	 */
	public void setOpenSchemaResults(ArrayList<JSONObject> openSchemaResults) {
		this.openSchemaResults = openSchemaResults;
	}

	public int getErroNo() {
		return erroNo;
	}

	public void setErroNo(int erroNo) {
		this.erroNo = erroNo;
	}

	public SearchInfo getSerachInfo() {
		return serachInfo;
	}

	public void setSerachInfo(SearchInfo serachInfo) {
		this.serachInfo = serachInfo;
	}

	public ArrayList<ResultInfo> getResultInfoList() {
		return resultInfoList;
	}

	public void setResultInfoList(ArrayList<ResultInfo> resultInfoList) {
		this.resultInfoList = resultInfoList;
	}

}
