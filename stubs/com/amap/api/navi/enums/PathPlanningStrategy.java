// Stand-in for the AMap navigation SDK's PathPlanningStrategy: the one strategy callers use.
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
	public static final int DRIVING_MULTIPLE_ROUTES_DEFAULT = 10;
}
