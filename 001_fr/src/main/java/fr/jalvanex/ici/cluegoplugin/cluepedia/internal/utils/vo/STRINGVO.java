/*
 * Collects STRING interaction records for one protein pair and flattens them into a single
 * tab-separated line. A caller builds the object with both proteins, passes each record to addMod,
 * and then reads getUniqueInfo; getKey gives the pair identifier "protein1|protein2". Records live
 * in a TreeMap keyed "mode|action", and the nested ModObject.merge folds repeated records into one
 * entry.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import java.util.SortedMap;
import java.util.TreeMap;

/*
 * Object of protein interactions for STRING results;
 * The identifier is given by protein1 and protein2 concatenated with a pipe
 * Each mode (e.g., binding, associtation, activation,..) has a corresponding Object
 * of interaction score, direction and orign
 * This objec sums up the score, direction and origin in separed text lines 
 * per interaction (mode/activity) separated by pipes;
 */
public class STRINGVO {
	private String actionProt1;
	private String actionProt2;
	/**
	 * Keyed "mode|action" (for example "binding|-"); as a TreeMap it yields entries in sorted key
	 * order, which fixes the column order in getUniqueInfo.
	 */
	private SortedMap<String, ModObject> modObjectMap;

	public STRINGVO(String actionProt1, String actionProt2) {
		this.actionProt1 = actionProt1;
		this.actionProt2 = actionProt2;
		this.modObjectMap = new TreeMap<>();
	}

	public String getKey() {
		return actionProt1 + "|" + actionProt2;
	}

	public void addMod(String modeInit, String activInit, String directionInit, String scoreInit, String originInit,
			boolean debug) {
		String modKey;
		String modKey2;
		// A blank action is stored as "-". It merges into an exact "mode|-" entry first, then into
		// "mode|association" if that exists, and only otherwise creates a new "mode|-" entry.
		if (activInit.trim().equals("")) {
			activInit = "-";
			modKey = modeInit + "|" + activInit;
			modKey2 = modeInit + "|" + "association";
			if (modObjectMap.containsKey(modKey)) {
				if (debug) {
					System.out.println("a " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				modObjectMap.get(modKey).merge(directionInit, scoreInit, originInit, debug);
			} else if (modObjectMap.containsKey(modKey2)) {
				if (debug) {
					System.out.println("b " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				modObjectMap.get(modKey2).merge(directionInit, scoreInit, originInit, debug);
			} else {
				if (debug) {
					System.out.println("c " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				ModObject modObject = new ModObject(modeInit, activInit, directionInit, scoreInit, originInit);
				modObjectMap.put(modKey, modObject);
			}
		} else {
			// A named action first merges into its own key. If only the blank "mode|-" entry
			// exists, that entry is absorbed instead, so the named action replaces the placeholder
			// rather than sitting beside it.
			modKey = modeInit + "|" + activInit;
			modKey2 = modeInit + "|" + "-";
			if (modObjectMap.containsKey(modKey)) {
				if (debug) {
					System.out.println("d " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				modObjectMap.get(modKey).merge(directionInit, scoreInit, originInit, debug);
			} else if (modObjectMap.containsKey(modKey2)) {
				if (debug) {
					System.out.println("e " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				// The new record becomes the base and the older placeholder is merged into it, so
				// its origins read "new|old". Example: "binding|-" from origin A, then
				// "binding|activation" from B, leaves one entry "binding|activation" with origin
				// "B|A".
				ModObject modObject = modObjectMap.get(modKey2);
				ModObject modObjectNew = new ModObject(modeInit, activInit, directionInit, scoreInit, originInit);
				modObjectNew.merge(modObject.getDirectionInit(), modObject.getScoreInit(), modObject.getOriginInit(),
						debug);
				modObjectMap.put(modKey, modObjectNew);
				modObjectMap.remove(modKey2);
			} else {
				if (debug) {
					System.out.println("f " + modKey + " " + modKey2 + " " + directionInit + " " + scoreInit + " "
							+ originInit);
				}
				ModObject modObject = new ModObject(modeInit, activInit, directionInit, scoreInit, originInit);
				modObjectMap.put(modKey, modObject);
			}
		}
	}

	/*
	 * Returns a single line with merge values of interaction
	 */
	public String getUniqueInfo() {
		String modeElement = null;
		String activElement = null;
		String directionElement = null;
		String scoreElement = null;
		String originInitElement = null;
		// Each column is joined with pipes in key order, so position n in every column belongs to
		// the same entry. With an empty map every column prints as "null".
		for (String modKey : modObjectMap.keySet()) {
			modeElement = addToElement(modeElement, modObjectMap.get(modKey).getModeInit());
			activElement = addToElement(activElement, modObjectMap.get(modKey).getActivInit());
			directionElement = addToElement(directionElement, modObjectMap.get(modKey).getDirectionInit());
			scoreElement = addToElement(scoreElement, modObjectMap.get(modKey).getScoreInit());
			originInitElement = addToElement(originInitElement, modObjectMap.get(modKey).getOriginInit());
		}
		return actionProt1 + "\t" + actionProt2 + "\t" + modeElement + "\t" + activElement + "\t" + directionElement
				+ "\t" + scoreElement + "\n";
	}

	/**
	 * The first value is kept as is, and later ones are appended after a pipe: null then "a" gives
	 * "a", then "b" gives "a|b".
	 */
	private String addToElement(String element, String toAdd) {
		if (element == null) {
			element = toAdd;
		} else {
			element += "|" + toAdd;
		}
		return element;
	}

	/*
	 * Object of interaction for specific action type
	 */
	private class ModObject {
		private String modeInit;
		private String activInit;
		private String directionInit;
		private String scoreInit;
		private String originInit;

		public ModObject(String modeInit, String activInit, String directionInit, String scoreInit, String originInit) {
			this.modeInit = modeInit;
			this.activInit = activInit;
			this.directionInit = directionInit;
			this.scoreInit = scoreInit;
			this.originInit = originInit;
		}

		public void merge(String directionInit, String scoreInit, String originInit, boolean debug) {
			if (debug) {
				System.out.println("merge " + directionInit + " " + this.directionInit + " " + scoreInit + " "
						+ originInit);
			}
			// The direction becomes "3" only if the two directions differ, neither is "0", and the
			// score strings are equal. Example: "1" and "2", both with score "0.9", give "3".
			// Because String.equals is used, "0.90" and "0.9" do not count as equal.
			if ((!directionInit.equals(this.directionInit)) && (!directionInit.equals("0"))
					&& (!this.directionInit.equals("0")) && (scoreInit.equals(this.scoreInit))) {
				this.directionInit = "3";
			}
			// The higher score is kept, compared numerically. A non-numeric score makes
			// parseDouble throw a NumberFormatException.
			if (Double.parseDouble(this.scoreInit) < Double.parseDouble(scoreInit)) {
				this.scoreInit = scoreInit;
			}
			// Origins pile up pipe-joined in arrival order, and repeats are kept.
			this.originInit = this.originInit + "|" + originInit;
		}

		public String getScoreInit() {
			return scoreInit;
		}

		public String getModeInit() {
			return modeInit;
		}

		public String getActivInit() {
			return activInit;
		}

		public String getDirectionInit() {
			return directionInit;
		}

		public String getOriginInit() {
			return originInit;
		}

	}
}
