// Stand-in for the AMap navigation SDK: a navigation path. The app only names the type.
package com.amap.api.navi.model;

public class AMapNaviPath {
}
