/*
 * Holds two sorted maps that start empty and can be replaced through their setters: one maps a
 * string key to an inner string key and then to a sorted set of strings, the other maps strings to
 * strings.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class BioMartVO {

	private SortedMap<String,SortedMap<String,SortedSet<String>>> valueMap;
	
	private SortedMap<String,String> attributeMapping;

	public BioMartVO() {
		valueMap = new TreeMap<String,SortedMap<String,SortedSet<String>>>();
		attributeMapping = new TreeMap<String,String>();
	}
	/**
	 * Returns the live map, not a copy, so callers that fill it change this object directly.
	 */
	public SortedMap<String, SortedMap<String, SortedSet<String>>> getValueMap() {
		return valueMap;
	}

	public void setValueMap(
			SortedMap<String, SortedMap<String, SortedSet<String>>> valueMap) {
		this.valueMap = valueMap;
	}

	public SortedMap<String, String> getAttributeMapping() {
		return attributeMapping;
	}

	public void setAttributeMapping(SortedMap<String, String> attributeMapping) {
		this.attributeMapping = attributeMapping;
	}

}
