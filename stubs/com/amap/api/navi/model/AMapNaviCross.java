// Stand-in for the AMap navigation SDK's AMapNaviCross: a junction picture (no content; the stand-in engine sends none).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
