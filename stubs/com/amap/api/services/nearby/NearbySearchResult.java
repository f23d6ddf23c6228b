// Stand-in for the AMap search SDK's NearbySearchResult: the users found.
package com.amap.api.services.nearby;

import java.util.List;

public class NearbySearchResult {

	private List<NearbyInfo> minfos;

	NearbySearchResult(List<NearbyInfo> infos) {
		minfos = infos;
	}

	public List<NearbyInfo> getNearbyInfoList() {
		return minfos;
	}
}
