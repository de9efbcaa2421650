/*
 * The one thing a clustered map point must give: its map position.
 */
package com.bravinor.horizontal.set.job;

import com.amap.api.maps.model.LatLng;

/**
 * 地图聚合中的一个点：只需给出位置。
 */
public interface ClusterItem {

    LatLng getPosition();
}
