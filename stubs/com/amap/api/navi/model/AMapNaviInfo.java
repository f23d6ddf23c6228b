// Stand-in for the AMap navigation SDK's AMapNaviInfo: a guidance update (no content; the stand-in engine sends none).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
