// Stand-in for the AMap navigation SDK's AMapLaneInfo: a lane hint (no content; the stand-in engine sends none).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
