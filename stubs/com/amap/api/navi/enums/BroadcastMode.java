// Stand-in for the AMap navigation SDK's BroadcastMode: how much the engine says.
package com.amap.api.navi.enums;

public class BroadcastMode {
	public static final int CONCISE = 1;
	public static final int DETAIL = 2;
}
