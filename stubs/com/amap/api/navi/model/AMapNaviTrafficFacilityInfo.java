// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo: a traffic facility (no content; the stand-in engine sends none).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
