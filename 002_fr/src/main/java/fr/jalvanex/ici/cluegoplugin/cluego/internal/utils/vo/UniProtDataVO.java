/*
 * Holds two sorted maps from string keys to sorted string sets. Both start empty and are shared by
 * reference; the fields are public, so callers may also replace them.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class UniProtDataVO {
	
	public SortedMap<String, SortedSet<String>> entrezGeneMap;
	public SortedMap<String, SortedSet<String>> uniprotMap;

	public UniProtDataVO(){
		entrezGeneMap = new TreeMap<>();
		uniprotMap = new TreeMap<>();
	}
	
	
	public SortedMap<String, SortedSet<String>> getEntrezGeneMap(){
		return entrezGeneMap;
	}
	
	public SortedMap<String, SortedSet<String>> getUniprotMap(){
		return uniprotMap;
	}
	
}
