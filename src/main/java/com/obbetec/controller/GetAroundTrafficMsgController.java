/*
 * Requests the traffic reports within a range of a point and turns the reply into one
 * AroundTrafficInfo for each coordinate. The server returns three parallel pipe-separated strings:
 * domain holds each report's coordinates, report holds its text and flag holds its flag. Entry i
 * of each string belongs together. Every coordinate in a domain entry becomes its own item,
 * carrying that entry's report and flag.
 */
package com.obbetec.controller;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.obbetec.bean.AroundTrafficInfo;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAroundTrafficMsgController{
	private Context context;
	private TrafficMsgCallback getmsgcallback;
	private ArrayList<AroundTrafficInfo> trafficInfos;
	public GetAroundTrafficMsgController(Context context){
		this.context=context;
	}
	
	public void getTrafficMsg(LatLonPoint mpoint,int range,TrafficMsgCallback getmsgcallback){
		this.getmsgcallback=getmsgcallback;
		beginGetInfo(mpoint,range);		
	}

	private void beginGetInfo(LatLonPoint mpoint,int range) {
		// Coordinates are sent longitude first, then latitude, for example
		// pos=116.4,39.9&range=1000.
		String url=HttpUrlConfig.TRAFFICAROUND+"pos="+mpoint.getLongitude()+","+mpoint.getLatitude()+"&range="+range;
		CustomHttpRequest.post(context,url, new Callback() {
			@Override
			public void success(String success) {
				try{
					JSONObject object=new JSONObject(success);
					if ("100".equals(object.get("result"))) {
						trafficInfos=new ArrayList<AroundTrafficInfo>();
						
						String domain=object.getString("domain");
						String report=object.getString("report");
						String flag=object.getString("flag");
						// If any of the three strings is empty, no items are built, and an empty
						// list is still reported as success.
						if(!"".equals(domain)&&!"".equals(report)&&!"".equals(flag)){
							// The three arrays are indexed together by i, so report and flag need
							// at least as many pipe-separated parts as domain.
							String[] domainlist=domain.split("\\|");
							String[] reportlist=report.split("\\|");
							String[] flaglist=flag.split("\\|");
							for (int i = 0; i < domainlist.length; i++) {
								// Each domain entry is a semicolon-separated list of lon,lat
								// pairs.
								String[] singledomain=domainlist[i].split("\\;");
								
								for (int j = 0; j < singledomain.length; j++) {
									AroundTrafficInfo aroundTrafficInfo=new AroundTrafficInfo();
									// Part 1 is the latitude and part 0 the longitude, so the
									// server's lon,lat order is swapped into LatLng(lat, lon).
									// Example: a domain of 116.4,39.9;116.5,39.8|116.6,39.7 with a
									// report of A|B gives two items with text A and one item with
									// text B.
									aroundTrafficInfo.setLatlng(new LatLng(Double.parseDouble((singledomain[j].split("\\,"))[1].toString()), Double.parseDouble((singledomain[j].split("\\,"))[0].toString())));
									aroundTrafficInfo.setTrafficMsg(reportlist[i]);
									aroundTrafficInfo.setFlag(flaglist[i]);
									trafficInfos.add(aroundTrafficInfo);
								}
							}
						}
						// 周边没有路况时是空列表
						getmsgcallback.success(trafficInfos);
					}else if("102".equals(object.get("result"))){
						getmsgcallback.fail("异常失败");
					}
				}catch (JSONException e){
					e.printStackTrace();
					getmsgcallback.fail("异常失败");
				}
			}
			@Override
			public void fail(String fail) {
				getmsgcallback.fail(fail);
			}
		});
	}
	
	public interface TrafficMsgCallback{
		public void success(ArrayList<AroundTrafficInfo> trafficInfos);
		public void fail(String fail);
	}
}
