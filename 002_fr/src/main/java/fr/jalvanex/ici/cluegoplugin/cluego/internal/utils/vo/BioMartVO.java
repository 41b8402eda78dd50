/*
 * Holds two sorted maps: a three-level map from string keys to sorted string sets, and a
 * string-to-string mapping. Both start as empty TreeMaps and are shared by reference through the
 * getters and setters.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class BioMartVO {
	
	/**
	 * Outer key to inner key to a sorted set of values; the getter returns this live map, so
	 * callers fill it in place.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> valueMap;
	private SortedMap<String, String> attributeMapping;
	
	public BioMartVO(){
		valueMap = new TreeMap<>();
		attributeMapping = new TreeMap<>();
	}
	
	public SortedMap<String, SortedMap<String, SortedSet<String>>> getValueMap(){
		return valueMap;
	}
	
	public void setValueMap(SortedMap<String, SortedMap<String, SortedSet<String>>> valueMap){
		this.valueMap = valueMap;
	}
	
	public SortedMap<String, String> getAttributeMapping(){
		return attributeMapping;
	}
	
	public void setAttributeMapping(SortedMap<String, String> attributeMapping){
		this.attributeMapping = attributeMapping;
	}
}
