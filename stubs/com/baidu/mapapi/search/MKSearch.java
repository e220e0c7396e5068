package com.baidu.mapapi.search;

/** Stand-in for Baidu's map search service: the app creates it but sends no search. */
public class MKSearch {
}
