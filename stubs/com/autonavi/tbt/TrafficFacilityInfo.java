// Stand-in for the AMap navigation engine's TrafficFacilityInfo: a traffic facility (no content; the stand-in engine sends none).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
