package com.baidu.mapapi.map;

/** Stand-in for Baidu's overlay base: what a MapView's overlay list holds. */
public abstract class Overlay {
}
