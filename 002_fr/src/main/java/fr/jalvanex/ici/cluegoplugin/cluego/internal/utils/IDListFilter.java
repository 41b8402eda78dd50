/*
 * Compares lists of ID strings to find common entries, one-sided differences and the symmetric
 * difference. The array forms match case-insensitively and keep list1's order and duplicates; the
 * set forms match with contains and return sorted sets. testGOLevels checks whether a set holds
 * any level in a closed range.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class IDListFilter {

	/**
	 * With string ordering the demo prints [1, 2, 3, 4], then [10, 20, 6, 7, 8, 9], then [5].
	 */
	public static void main(String[] args) {

		String[] list1 = { "1", "2", "3", "4", "20", "6", "7", "8", "9", "10" };
		String[] list2 = { "1", "2", "3", "4", "5" };

		SortedSet<String> list11 = new TreeSet<String>();
		for (int i = 0; i < list1.length; i++) {
			list11.add(list1[i]);
		}

		SortedSet<String> list22 = new TreeSet<String>();
		for (int i = 0; i < list2.length; i++) {
			list22.add(list2[i]);
		}

		System.out.println(IDListFilter.findCommon(list11, list22));

		System.out.println(IDListFilter.findDifferenceList1VsList2(list11,
				list22));
		System.out.println(IDListFilter.findDifferenceList1VsList2(list22,
				list11));
	}

	public IDListFilter() {

	}

	/**
	 * Keeps the list1 entries that equal no list2 entry when case is ignored, flagged 0; every
	 * pair is compared.
	 */
	public static Vector<String> findDifference(String[] list1, String[] list2) {
		byte[] listFlag = new byte[list1.length];

		Vector<String> result = new Vector<String>();

		boolean flag;

		for (int i = 0; i < list1.length; i++) {

			flag = false;
			for (int j = 0; j < list2.length; j++) {
				if (list1[i].equalsIgnoreCase(list2[j])) {
					flag = true;
					break;
				}
			}

			if (flag)
				listFlag[i] = 1;
			else {
				listFlag[i] = 0;
			}
		}

		for (int i = 0; i < listFlag.length; i++) {
			if (listFlag[i] == 0)
				result.add(list1[i]);
		}
		return result;
	}

	public static Vector<String> findCommon(String[] list1, String[] list2) {
		byte[] listFlag = new byte[list1.length];
		Vector<String> result = new Vector<String>();

		boolean flag;

		for (int i = 0; i < list1.length; i++) {

			flag = false;
			for (int j = 0; j < list2.length; j++) {
				if (list1[i].equalsIgnoreCase(list2[j])) {
					flag = true;
					break;
				}
			}
			// Flags are inverted from findDifference: 0 now marks a match, so the same == 0 filter
			// below keeps the common entries.
			if (flag)
				listFlag[i] = 0;
			else {
				listFlag[i] = 1;
			}

		}

		for (int i = 0; i < listFlag.length; i++) {
			if (listFlag[i] == 0)
				result.add(list1[i]);
		}
		return result;
	}

	/**
	 * Symmetric difference: entries of either set that are absent from the other; the size-based
	 * swap does not change the result.
	 */
	public static SortedSet<String> findDifference(Set<String> list1,
			Set<String> list2) {

		Set<String> smallerList = null;
		Set<String> biggerList = null;

		if (list1.size() > list2.size()) {
			smallerList = list2;
			biggerList = list1;
		} else {
			smallerList = list1;
			biggerList = list2;
		}

		SortedSet<String> differentEntries = new TreeSet<String>();

		String entry;
		for (Iterator<String> iterator = biggerList.iterator(); iterator
				.hasNext();) {
			entry = iterator.next();

			if (!smallerList.contains(entry)) {
				differentEntries.add(entry);
			}
		}

		for (Iterator<String> iterator = smallerList.iterator(); iterator
				.hasNext();) {
			entry = iterator.next();

			if (!biggerList.contains(entry)) {
				differentEntries.add(entry);
			}
		}

		return differentEntries;
	}

	/**
	 * Keeps only the list1 entries absent from list2, e.g. {a,b} against {b,c} gives [a].
	 */
	public static SortedSet<String> findDifferenceList1VsList2(
			SortedSet<String> list1, SortedSet<String> list2) {

		SortedSet<String> differentEntries = new TreeSet<String>();

		for (String entry : list1) {
			if (!list2.contains(entry))
				differentEntries.add(entry);
		}
		return differentEntries;
	}

	/**
	 * Loops over the smaller set and probes the bigger one, giving the intersection.
	 */
	public static SortedSet<String> findCommon(Set<String> list1,
			Set<String> list2) {
		Set<String> smallerList = null;
		Set<String> biggerList = null;

		if (list1.size() > list2.size()) {
			smallerList = list2;
			biggerList = list1;
		} else {
			smallerList = list1;
			biggerList = list2;
		}
		SortedSet<String> commonEntries = new TreeSet<String>();

		for (String e : smallerList) {
			if (biggerList.contains(e)) {
				commonEntries.add(e);
			}
		}

		return commonEntries;
	}

	/**
	 * Returns true as soon as some i in [minLevel, maxLevel] is in goLevels, e.g. range 3..5 with
	 * levels {2,5} returns true at i=5; an inverted range returns false.
	 */
	public static boolean testGOLevels(int minLevel, int maxLevel,
			SortedSet<Integer> goLevels) {

		if (maxLevel < minLevel)
			return false;

		for (int i = minLevel; i <= maxLevel; i++) {
			if (goLevels.contains(i)) {
				return true;
			}
		}

		return false;
	}
}
