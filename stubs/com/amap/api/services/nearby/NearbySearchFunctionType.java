// Stand-in for the AMap search SDK's NearbySearchFunctionType (the stand-in measures straight-line distance for both).
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
	DISTANCE_SEARCH, DRIVING_DISTANCE_SEARCH
}
