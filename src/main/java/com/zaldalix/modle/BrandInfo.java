/*
 * Holds a brand's id, name and letter plus its Type list, all fixed by the constructor with no
 * setters.
 */
package com.zaldalix.modle;

import java.util.ArrayList;

/**
 * A car brand: id, name, index letter and its series groups.
 */
public class BrandInfo {
	private String brandId;
	private String brandName;
	private String letter;
	/**
	 * Kept as passed, so the caller and this object share the same list.
	 */
	private ArrayList<Type> typeList;

	public BrandInfo(String brandId, String brandName, String letter, ArrayList<Type> typeList) {
		this.brandId = brandId;
		this.brandName = brandName;
		this.letter = letter;
		this.typeList = typeList;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getLetter() {
		return letter;
	}

	public ArrayList<Type> getTypeList() {
		return typeList;
	}
}
