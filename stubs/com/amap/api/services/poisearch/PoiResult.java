// Stand-in for the AMap search SDK's PoiResult: one page of a POI search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private PoiSearch.Query mquery;
	private ArrayList<PoiItem> mpois;
	private int mpageCount;
	private List<String> msuggestionCitys;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount, List<String> suggestionCitys) {
		mquery = query;
		mpois = pois;
		mpageCount = pageCount;
		msuggestionCitys = suggestionCitys;
	}

	public PoiSearch.Query getQuery() {
		return mquery;
	}

	public ArrayList<PoiItem> getPois() {
		return mpois;
	}

	public int getPageCount() {
		return mpageCount;
	}

	// 本城市没有结果时，有结果的其他城市名
	public List<String> getSearchSuggestionCitys() {
		// AMap's PoiResult returns SuggestionCity objects here; this stub returns bare city names.
		return msuggestionCitys;
	}
}
