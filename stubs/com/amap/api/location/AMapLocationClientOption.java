// Stand-in for the AMap location SDK's AMapLocationClientOption: only the interval is used by the client.
package com.amap.api.location;

public class AMapLocationClientOption {

	private long minterval = 2000;

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setHttpTimeOut(long timeout) {
	}

	public void setInterval(long interval) {
		minterval = interval;
	}

	public long getInterval() {
		return minterval;
	}

	public enum AMapLocationMode {
		Battery_Saving
	}
}
