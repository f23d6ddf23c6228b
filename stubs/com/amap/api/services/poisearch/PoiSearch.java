// Stand-in for the AMap search SDK's PoiSearch: searches pois.txt (beside this class) by keyword and city, one page at a time.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PoiSearch {

	// 数据文件里的一行 POI：所在城市的各个名称, 名称, 地址, 坐标
	private static class Poi {
		List<String> cityNames;
		PoiItem item;
	}

	private static ArrayList<Poi> spois;

	private Query mquery;
	private OnPoiSearchListener mlistener;

	public PoiSearch(Context context, Query query) {
		mquery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mlistener = listener;
	}

	/**
	 * This stub matches the keyword as a substring of title or address in the bundled pois.txt
	 * rather than querying AMap's online service, and it ignores the type.
	 */
	public void searchPOIAsyn() {
		final Query query = new Query(mquery.mkeyword, mquery.mtype, mquery.mcity);
		query.setPageSize(mquery.mpageSize);
		query.setPageNum(mquery.mpageNum);

		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		List<String> otherCitys = new ArrayList<String>();
		for (Poi poi : getPois()) {
			PoiItem item = poi.item;
			if (!item.getTitle().contains(query.mkeyword) && !item.getSnippet().contains(query.mkeyword))
				continue;
			if ("".equals(query.mcity) || poi.cityNames.contains(query.mcity))
				found.add(item);
			else if (!otherCitys.contains(poi.cityNames.get(0)))
				otherCitys.add(poi.cityNames.get(0));
		}
		int from = Math.min(query.mpageNum * query.mpageSize, found.size());
		int to = Math.min(from + query.mpageSize, found.size());
		int pageCount = (found.size() + query.mpageSize - 1) / query.mpageSize;
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)), pageCount,
				found.isEmpty() ? otherCitys : new ArrayList<String>());

		// Matching runs on the caller's thread and only the callback is posted, always with code
		// 1000, AMap's success code.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mlistener != null)
					mlistener.onPoiSearched(result, 1000);
			}
		});
	}

	// 读入数据文件；"=" 开头的行列出其下 POI 所在城市的名称
	private static synchronized ArrayList<Poi> getPois() {
		if (spois == null) {
			spois = new ArrayList<Poi>();
			List<String> cityNames = null;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("#") || line.trim().isEmpty())
						continue;
					if (line.startsWith("=")) {
						cityNames = Arrays.asList(line.substring(1).split(","));
						continue;
					}
					String[] fields = line.split("\\|");
					Poi poi = new Poi();
					poi.cityNames = cityNames;
					poi.item = new PoiItem(new LatLonPoint(Double.parseDouble(fields[2]), Double.parseDouble(fields[3])),
							fields[0], fields[1]);
					spois.add(poi);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return spois;
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {

		private String mkeyword;
		private String mtype;
		private String mcity;
		private int mpageSize = 20;
		private int mpageNum = 0;

		public Query(String keyword, String type, String city) {
			mkeyword = keyword;
			mtype = type;
			mcity = city;
		}

		public void setPageSize(int pageSize) {
			mpageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			mpageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query))
				return false;
			Query other = (Query) o;
			return mkeyword.equals(other.mkeyword) && mtype.equals(other.mtype) && mcity.equals(other.mcity)
					&& mpageSize == other.mpageSize && mpageNum == other.mpageNum;
		}

		@Override
		public int hashCode() {
			return Objects.hash(mkeyword, mtype, mcity, mpageSize, mpageNum);
		}
	}
}
