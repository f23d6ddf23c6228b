/*
 * Asks the server for the traffic reports on the way from the current position to a destination,
 * given a heading in degrees. A heading of -1 is replaced by a diagonal worked out from the two
 * points. The heading is then bucketed into one of four direction codes sent with the request. The
 * reply's pipe-separated report is joined with commas and passed on as one string.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOnNaviTrafficMsgController{
	private Context context;
	private TrafficMsgCallback getmsgcallback;
	public GetOnNaviTrafficMsgController(Context context){
		this.context=context;
	}
	
	public void getTrafficMsg(String mlat,String mlong,String dlat,String dlong,Float direct,TrafficMsgCallback getmsgcallback){
		this.getmsgcallback=getmsgcallback;
		beginGetInfo(mlat,mlong,dlat,dlong,direct);		
	}

	private void beginGetInfo(String mlat,String mlong,String dlat,String dlong,Float direct) {
		// With no heading, the destination's quadrant decides. East and north gives 45, east and
		// not north gives 135, not east and north gives 315, and otherwise 225. Equal longitudes
		// count as west, and equal latitudes count as south.
		if (direct==-1) {
			if ((Double.parseDouble(mlong)-Double.parseDouble(dlong))<0) {
				if ((Double.parseDouble(mlat)-Double.parseDouble(dlat))<0) {
					direct=45f;
				}else {
					direct=135f;
				}
			}else{
				if ((Double.parseDouble(mlat)-Double.parseDouble(dlat))<0) {
					direct=315f;
				}else {
					direct=225f;
				}
			}
		}
		
		String mdirect=null;
		// More than 315 or at most 45 gives code 3, (45,135] gives 2, (135,225] gives 4, and
		// (225,315] gives 1. Example: a heading of 90 gives 2, and exactly 45 gives 3.
		if((direct>315|direct<=45)){
			mdirect="3";
		}else if ((direct>45&direct<=135)) {
			mdirect="2";
		}else if ((direct>135&direct<=225)) {
			mdirect="4";
		}else if ((direct>225&direct<=315)) {
			mdirect="1";
		}
		
		// Both positions go longitude first, for example pos=lon,lat&end=lon,lat&direct=2.
		String url=HttpUrlConfig.ONNAVITRAFFICMSG+"pos="+mlong+","+mlat+"&end="+dlong+","+dlat+"&direct="+mdirect;
		CustomHttpRequest.post(context,url, new Callback() {
			@Override
			public void success(String success) {
				try{
					JSONObject object=new JSONObject(success);
					if ("100".equals(object.get("result"))) {
						String report=object.getString("report");
						// Only a report that contains at least one pipe counts as success;
						// otherwise fail is called with an empty string.
						if(report.contains("|")){
							String[] reportlist=report.split("\\|");
							if (reportlist.length>0) {
								StringBuffer temp=new StringBuffer();
								
								for (int i = 0; i < reportlist.length; i++) {
									// Every part, the last one included, is followed by a comma:
									// A|B becomes "A,B,". split drops trailing empty parts, so
									// "A|" becomes "A,".
									temp.append(reportlist[i]+",");
								}
								getmsgcallback.success(temp.toString());
							}else{
								getmsgcallback.fail("");
							}
						}else{
							getmsgcallback.fail("");
						}						
					}else if("102".equals(object.get("result"))){
						getmsgcallback.fail("异常失败");
					}
				}catch (JSONException e){
					// Parse errors also fail with an empty string, while result "102" gives a
					// message.
					e.printStackTrace();
					getmsgcallback.fail("");
				}
			}
			@Override
			public void fail(String fail) {
				getmsgcallback.fail(fail);
			}
		});
	}
	
	public interface TrafficMsgCallback{
		public void success(String trafficmsg);
		public void fail(String fail);
	}
}
