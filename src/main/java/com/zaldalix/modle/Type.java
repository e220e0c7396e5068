/*
 * Pairs a listName with an ArrayList of SeriesTypeInfo, and the no-argument constructor leaves
 * both null until the setters run.
 */
package com.zaldalix.modle;

import java.util.ArrayList;

public class Type {
	private String listName;
	private ArrayList<SeriesTypeInfo> seriesList;

	public Type() {
		
	}

	public Type(String listName, ArrayList<SeriesTypeInfo> seriesList) {
		super();
		this.listName = listName;
		this.seriesList = seriesList;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * object's list too.
	 */
	public ArrayList<SeriesTypeInfo> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(ArrayList<SeriesTypeInfo> seriesList) {
		this.seriesList = seriesList;
	}

}
