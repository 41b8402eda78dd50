/*
 * Holds two sorted maps from a string key to a sorted set of strings, both empty at construction.
 * The fields are public, so callers can fill them directly or through the getters, which return
 * the same maps.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class UniProtData  {

	public SortedMap<String,SortedSet<String>> entrezGeneMap;
	public SortedMap<String,SortedSet<String>> uniprotMap;


	public UniProtData() {

		entrezGeneMap = new TreeMap<String,SortedSet<String>>();
		uniprotMap = new TreeMap<String,SortedSet<String>>();

	}

	public SortedMap<String,SortedSet<String>> getEntrezGeneMap() {
		return entrezGeneMap;
	}

	public SortedMap<String, SortedSet<String>> getUniprotMap() {
		return uniprotMap;
	}


}
