/*
 * Rebuilds saved session data from entries of a zip archive. The constructor parses one XML entry
 * into a DOM tree, and readGOTermMap walks that tree to rebuild term value objects with their gene
 * sets, group maps and colors. The static readers turn plain-text entries into sorted or
 * insertion-ordered sets and maps, one item per line. writeFileToSystem copies an entry to disk,
 * gzip-compressed. Types are picked by comparing a Class token against a fixed list, and colors in
 * both formats are decoded by transformStringToColor, which reads four pipe-separated integers.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An instance holds one parsed XML document for readGOTermMap; the static readers need no
 * instance.
 */
public class ClueGODeserializationFactory<T> {

	/**
	 * Normalized DOM tree of the parsed entry, set by the constructor and walked by readGOTermMap.
	 */
	private Document newDoc;

	public ClueGODeserializationFactory(String entryName, ZipFile zipFile) {

		ZipEntry zipEntryXML;
		try {
			zipEntryXML = zipFile.getEntry(entryName);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the session file
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay in the tree as reference nodes instead of being replaced by
			// their text.
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			InputStream stream = zipFile.getInputStream(zipEntryXML);
			// Closing in finally releases the entry stream even when parse throws.
			try {

			this.newDoc = dBuilder.parse(stream);
			} finally {
				stream.close();
			}
			// Normalizing merges adjacent text nodes, so getFirstChild on a value element later
			// returns the whole text as one node.
			this.newDoc.getDocumentElement().normalize();

		} catch (SAXException e) {
			// Parse and configuration failures are printed to standard error, not rethrown, so the
			// constructor returns normally.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keys the map by each term's order attribute, as an Integer when entryType is Integer.class
	 * and as the raw string otherwise. String keys sort lexically, so "10" comes before "2". A
	 * later term with the same order replaces the earlier one.
	 */
	public <K> SortedMap<K, ClueGOTermVO> readGOTermMap(Class<K> entryType) {

		SortedMap<K, ClueGOTermVO> termMap = new TreeMap<K, ClueGOTermVO>();

		// The document's first child is taken as the element that holds the term elements.
		Node rootNode = this.newDoc.getFirstChild();

		Node nextChild = rootNode.getFirstChild();

		while (nextChild != null) {

			// Only elements named term are read, so whitespace text nodes and other siblings are
			// passed over.
			if (nextChild.getNodeName().equals("term")) {

				K order;
				if (entryType == Integer.class) {
					order = (K) Integer.valueOf(Integer.parseInt(nextChild.getAttributes().getNamedItem("order").getNodeValue()));
				} else {
					order = (K) nextChild.getAttributes().getNamedItem("order").getNodeValue();
				}

				String goStringID = nextChild.getAttributes().getNamedItem("go-id-string").getNodeValue();
				String ontologyID = nextChild.getAttributes().getNamedItem("ontologyID").getNodeValue();
				String clusterName = nextChild.getAttributes().getNamedItem("clusterName").getNodeValue();
				String name = nextChild.getAttributes().getNamedItem("name").getNodeValue();
				NodeShape nodeShape = ClueGOProperties.NODE_SHAPES.get(nextChild.getAttributes().getNamedItem("nodeShape").getNodeValue());

				int numberOfGenesFromInitialListFoundInGO = Integer.parseInt(nextChild.getAttributes().getNamedItem("numberOfGenesFromInitialListFoundInGO").getNodeValue());
				int numberOfGroupTests = Integer.parseInt(nextChild.getAttributes().getNamedItem("numberOfGroupTests").getNodeValue());
				int numberOfTermTests = Integer.parseInt(nextChild.getAttributes().getNamedItem("numberOfTermTests").getNodeValue());

				String ontologySource = nextChild.getAttributes().getNamedItem("ontologySource").getNodeValue();

				// A color string such as "255|0|0|200" becomes red with alpha 200.
				Color overviewTermColor = transformStringToColor(nextChild.getAttributes().getNamedItem("overviewTermColor").getNodeValue());

				Integer pvalueTermTestRank = Integer.parseInt(nextChild.getAttributes().getNamedItem("pvalueTermTestRank").getNodeValue());

				boolean isSelected = Boolean.parseBoolean(nextChild.getAttributes().getNamedItem("selected").getNodeValue());

				double termPvalue = Double.parseDouble(nextChild.getAttributes().getNamedItem("termPvalue").getNodeValue());

				String type = nextChild.getAttributes().getNamedItem("type").getNodeValue();

				String initColorMap = nextChild.getAttributes().getNamedItem("initial-group-color").getNodeValue();

				// The attribute has the form key$color, split on a literal dollar sign, which is
				// escaped because $ is a regex anchor. For example, "G1$0|128|0|255" gives key
				// "G1" and a green color.
				String[] keyValue = initColorMap.split("\\$");

				ClueGOTermVO clueGOTerm;

				// Only TERM entries keep ontologyID, ontologySource and nodeShape. Every other
				// type is built from id, name and type alone, so those three values go unused for
				// it.
				if (type.equals("TERM")) {

					clueGOTerm = new ClueGOTermVO(goStringID, ontologyID, name, null, null, null, ontologySource, nodeShape);

				} else {

					clueGOTerm = new ClueGOTermVO(goStringID, name, type);

				}

				clueGOTerm.setClusterName(clusterName);

				clueGOTerm.setNumberOfGenesFromInitialListFoundInGO(numberOfGenesFromInitialListFoundInGO);
				clueGOTerm.setNumberOfGroupTests(numberOfGroupTests);
				clueGOTerm.setNumberOfTermTests(numberOfTermTests);
				clueGOTerm.setOverviewTermColor(overviewTermColor);
				clueGOTerm.setPvalueTermTestRank(pvalueTermTestRank);
				clueGOTerm.setSelected(isSelected);
				clueGOTerm.setTermPvalue(termPvalue);

				SortedMap<String, Color> initialGOGroup = new TreeMap<String, Color>();

				// With no dollar sign, or an empty attribute (split gives one element), the group
				// falls back to the key "key0" with the overview color.
				if (keyValue.length > 1) {

					initialGOGroup.put(keyValue[0], transformStringToColor(keyValue[1]));

					clueGOTerm.setInitialGOGroup(initialGOGroup);

				} else {

					initialGOGroup.put("key0", overviewTermColor);

					clueGOTerm.setInitialGOGroup(initialGOGroup);

				}

				Node clueGOTermNode;

				clueGOTermNode = nextChild.getFirstChild();

				// Each child element whose name matches fills one collection on the term, and
				// other names are ignored. If a name appears twice, the later element's setter
				// call wins.
				while (clueGOTermNode != null) {

					if (clueGOTermNode.getNodeName().equals("associated-gene-symbols")) {

						SortedSet<String> set = getSetValue(clueGOTermNode, String.class);

						clueGOTerm.setAssociatedGeneSymbols(set);

					}

					if (clueGOTermNode.getNodeName().equals("all-associated-symbols")) {

						SortedSet<String> set = getSetValue(clueGOTermNode, String.class);

						clueGOTerm.setAllAssociatedGeneSymbols(set);

					}

					if (clueGOTermNode.getNodeName().equals("associated-gene-ids")) {

						SortedSet<String> set = getSetValue(clueGOTermNode, String.class);

						clueGOTerm.setAssociatedGeneIDs(set);

					}

					if (clueGOTermNode.getNodeName().equals("go-levels")) {

						SortedSet<Integer> set = getSetValue(clueGOTermNode, Integer.class);

						clueGOTerm.setGoLevels(set);

					}

					if (clueGOTermNode.getNodeName().equals("go-groups")) {

						SortedMap<String, Color> map = getMapValue(clueGOTermNode, String.class, Color.class);

						clueGOTerm.setGoGroups(map);

					}

					if (clueGOTermNode.getNodeName().equals("groups-pvalues")) {

						SortedMap<String, Double> map = getMapValue(clueGOTermNode, String.class, Double.class);

						clueGOTerm.setGoGroupPValues(map);

					}

					if (clueGOTermNode.getNodeName().equals("groups-test-rank")) {

						SortedMap<String, Integer> map = getMapValue(clueGOTermNode, String.class, Integer.class);

						clueGOTerm.setGoGroupTestRank(map);

					}

					if (clueGOTermNode.getNodeName().equals("all-associated-gene-ids")) {

						SortedMap<String, String> map = getMapValue(clueGOTermNode, String.class, String.class);

						clueGOTerm.setAllAssociatedGeneIDs(map);

					}

					if (clueGOTermNode.getNodeName().equals("associated-gene-cluster")) {

						// Keys are parsed as integers, and each value is a sorted set of strings
						// taken from the nested value elements.
						SortedMap<Integer, SortedSet<String>> map = getMapValue(clueGOTermNode, Integer.class, String.class, String.class);

						clueGOTerm.setAssociatedGeneClusters(map);

					}

					clueGOTermNode = clueGOTermNode.getNextSibling();
				}

				termMap.put(order, clueGOTerm);

			}

			nextChild = nextChild.getNextSibling();

		}

		return termMap;

	}

	/**
	 * Collects the text of each value child into a sorted set, parsed as Integer or kept as
	 * String. Duplicates collapse, and any other entryType leaves the set empty.
	 */
	private <T> SortedSet<T> getSetValue(Node node, Class<T> entryType) {

		SortedSet<T> set = new TreeSet<T>();

		Node valueNode = node.getFirstChild();
		while (valueNode != null) {
			if (valueNode.getNodeName().equals("value")) {

				if (entryType == String.class) {

					((SortedSet<String>) set).add(valueNode.getFirstChild().getNodeValue());

				} else if (entryType == Integer.class) {

					((SortedSet<Integer>) set).add(Integer.parseInt(valueNode.getFirstChild().getNodeValue()));

				}

			}
			valueNode = valueNode.getNextSibling();
		}

		return set;
	}

	/**
	 * Reads the key and value attributes of each map child. Only String keys are handled, so any
	 * other key type, or an unlisted value type, returns an empty map. A repeated key keeps its
	 * last value.
	 */
	private <T, K> SortedMap<T, K> getMapValue(Node node, Class<T> keyType, Class<K> value) {

		SortedMap<T, K> map = new TreeMap<T, K>();

		Node valueNode = node.getFirstChild();
		while (valueNode != null) {
			if (valueNode.getNodeName().equals("map")) {

				if (keyType == String.class) {

					if (value == String.class) {

						((SortedMap<String, String>) map).put(valueNode.getAttributes().getNamedItem("key").getNodeValue(),
								valueNode.getAttributes().getNamedItem("value").getNodeValue());

					} else if (value == Integer.class) {

						((SortedMap<String, Integer>) map).put(valueNode.getAttributes().getNamedItem("key").getNodeValue(),
								Integer.parseInt(valueNode.getAttributes().getNamedItem("value").getNodeValue()));

					} else if (value == Color.class) {

						((SortedMap<String, Color>) map).put(valueNode.getAttributes().getNamedItem("key").getNodeValue(),
								transformStringToColor(valueNode.getAttributes().getNamedItem("value").getNodeValue()));

					} else if (value == Double.class) {

						((SortedMap<String, Double>) map).put(valueNode.getAttributes().getNamedItem("key").getNodeValue(),
								Double.parseDouble(valueNode.getAttributes().getNamedItem("value").getNodeValue()));

					}

				}

			}

			valueNode = valueNode.getNextSibling();
		}

		return map;
	}

	/**
	 * Each map child gives one entry: its key attribute, parsed by keyType, mapped to the set read
	 * from its own value children with entryType2.
	 */
	private <T, K, L> SortedMap<T, SortedSet<K>> getMapValue(Node node, Class<T> keyType, Class<K> entryType1, Class<L> entryType2) {

		SortedMap<T, SortedSet<K>> map = new TreeMap<T, SortedSet<K>>();

		Node valueNode = node.getFirstChild();
		while (valueNode != null) {
			if (valueNode.getNodeName().equals("map")) {

				if (keyType == String.class) {

					((SortedMap<String, SortedSet<K>>) map).put(valueNode.getAttributes().getNamedItem("key").getNodeValue(), (SortedSet<K>) getSetValue(valueNode, entryType2));

				} else if (keyType == Integer.class) {

					((SortedMap<Integer, SortedSet<K>>) map).put(Integer.parseInt(valueNode.getAttributes().getNamedItem("key").getNodeValue()), (SortedSet<K>) getSetValue(valueNode, entryType2));

				}

			}

			valueNode = valueNode.getNextSibling();
		}

		return map;
	}

	/**
	 * Reads one value per non-blank line. Color and NodeShape sets get an explicit comparator,
	 * because a TreeSet with natural ordering needs Comparable elements.
	 */
	public static <K> SortedSet<K> readSetFromZip(String entryName, ZipFile zipFile, Class<K> entryType) throws IOException {

		// Under this comparator, two colors with equal packed ARGB values count as the same
		// element, and only the first is kept.
		SortedSet<K> set = (entryType == Color.class || entryType == NodeShape.class) ? new TreeSet<K>(ClueGODeserializationFactory.<K>valueComparator()) : new TreeSet<K>();

		ZipEntry entry = zipFile.getEntry(entryName);

		// With no charset given, InputStreamReader decodes the entry with the platform default
		// charset.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
		try {

		String line;

		boolean eof = false;
		while (!eof) {
			line = bufferedReader.readLine();

			if (line == null) {
				eof = true;
			} else {

				// Blank and whitespace-only lines are skipped, but kept lines are stored
				// untrimmed.
				if (!line.trim().equals("")) {

					String stringValue = line;

					if (entryType == String.class) {

						((SortedSet<String>) set).add(stringValue);

					} else if (entryType == Color.class) {

						((SortedSet<Color>) set).add(transformStringToColor(stringValue));

					} else if (entryType == NodeShape.class) {

						((SortedSet<NodeShape>) set).add(ClueGOProperties.NODE_SHAPES.get(stringValue));

					}

				}

			}
		}

		} finally {
			bufferedReader.close();
		}

		return set;
	}

	/**
	 * Same line format as readSetFromZip, but the LinkedHashSet keeps first-seen file order and
	 * drops duplicates by equals.
	 */
	public static <K> LinkedHashSet<K> readUnSortedSetFromZip(String entryName, ZipFile zipFile, Class<K> entryType) throws IOException {

		LinkedHashSet<K> set = new LinkedHashSet<K>();

		ZipEntry entry = zipFile.getEntry(entryName);

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
		try {

		String line;

		boolean eof = false;
		while (!eof) {
			line = bufferedReader.readLine();

			if (line == null) {
				eof = true;
			} else {

				if (!line.trim().equals("")) {

					String stringValue = line;

					if (entryType == String.class) {

						((LinkedHashSet<String>) set).add(stringValue);

					} else if (entryType == Color.class) {

						((LinkedHashSet<Color>) set).add(transformStringToColor(stringValue));

					} else if (entryType == NodeShape.class) {

						((LinkedHashSet<NodeShape>) set).add(ClueGOProperties.NODE_SHAPES.get(stringValue));

					}

				}

			}
		}

		} finally {
			bufferedReader.close();
		}

		return set;
	}

	/**
	 * Each line is key, tab, value. For CyNode and CyEdge the value column is ignored and the key
	 * is looked up in additionalInfoMap, so keys missing there are dropped. Integer keys are only
	 * paired with String values.
	 */
	public static <K, L> SortedMap<K, L> readMapFromZip(String entryName, ZipFile zipFile, Class<K> keyType, Class<L> entryType, SortedMap<K, L> additionalInfoMap) throws IOException {

		SortedMap<K, L> map = new TreeMap<K, L>();

		ZipEntry entry = zipFile.getEntry(entryName);

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
		try {

		String line;

		boolean eof = false;
		while (!eof) {
			line = bufferedReader.readLine();

			if (line == null) {
				eof = true;
			} else {

				if (!line.trim().equals("")) {

					// Columns after the second are ignored. A key-only line gets an empty value,
					// which the Color branch turns into the default "0|0|0|200".
					String[] splitLine = line.split("\t");

					String stringValue;
					if (splitLine.length > 1) {
						stringValue = splitLine[1];
					} else {
						stringValue = "";
					}

					if (keyType == String.class) {

						if (entryType == String.class) {

							((SortedMap<String, String>) map).put(splitLine[0], stringValue);

						} else if (entryType == Color.class) {

							((SortedMap<String, Color>) map).put(splitLine[0], transformStringToColor(stringValue));

						} else if (entryType == NodeShape.class) {

							((SortedMap<String, NodeShape>) map).put(splitLine[0], ClueGOProperties.NODE_SHAPES.get(stringValue));

						} else if (entryType == CyNode.class && (additionalInfoMap != null)) {

							// The object stored under the same key in additionalInfoMap is placed
							// directly into the result.
							if (additionalInfoMap.containsKey(splitLine[0])) {

								((SortedMap<String, CyNode>) map).put(splitLine[0], (CyNode) additionalInfoMap.get(splitLine[0]));

							}

						} else if (entryType == CyEdge.class && (additionalInfoMap != null)) {

							if (additionalInfoMap.containsKey(splitLine[0])) {

								((SortedMap<String, CyEdge>) map).put(splitLine[0], (CyEdge) additionalInfoMap.get(splitLine[0]));

							}

						}

					} else if (keyType == Integer.class) {

						if (entryType == String.class) {

							((SortedMap<Integer, String>) map).put(Integer.parseInt(splitLine[0]), stringValue);

						}

					}

				}

			}
		}

		} finally {
			bufferedReader.close();
		}

		return map;
	}

	/**
	 * Splits each line's value column on pipes into a sorted string set. For example, with Integer
	 * keys, "3\tA|C|B" maps 3 to {A, B, C}. A key-only line maps to a set holding one empty
	 * string, since splitting "" yields [""].
	 */
	public static <K, L, M> SortedMap<K, SortedSet<M>> readSetMapFromZip(String entryName, ZipFile zipFile, Class<K> keyType, Class<L> entryType1, Class<M> entryType2) throws IOException {

		SortedMap<K, SortedSet<M>> map = new TreeMap<K, SortedSet<M>>();

		ZipEntry entry = zipFile.getEntry(entryName);

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
		try {

		String line;

		boolean eof = false;
		while (!eof) {
			line = bufferedReader.readLine();

			if (line == null) {
				eof = true;
			} else {

				if (!line.trim().equals("")) {

					String[] splitLine = line.split("\t");

					String stringValue;
					if (splitLine.length > 1) {
						stringValue = splitLine[1];
					} else {
						stringValue = "";
					}

					if (keyType == String.class) {

						if (entryType2 == String.class) {

							SortedSet<M> set = new TreeSet<M>();

							String[] ss;
							// The pipe is escaped because an unescaped | is regex alternation.
							for (int length = (ss = stringValue.split("\\|")).length, i = 0; i < length; ++i) {

								String value = ss[i];

								((SortedSet<String>) set).add(value);

							}

							((SortedMap<String, SortedSet<M>>) map).put(splitLine[0], set);

						}

					} else if (keyType == Integer.class) {

						if (entryType2 == String.class) {

							SortedSet<M> set = new TreeSet<M>();

							String[] ss;
							for (int length = (ss = stringValue.split("\\|")).length, i = 0; i < length; ++i) {

								String value = ss[i];

								((SortedSet<String>) set).add(value);

							}

							((SortedMap<Integer, SortedSet<M>>) map).put(Integer.parseInt(splitLine[0]), set);

						}

					}

				}

			}
		}

		} finally {
			bufferedReader.close();
		}

		return map;
	}

	/**
	 * Writes the entry to filePath + ".gz", but does nothing if the plain, .gz or .zip form of
	 * filePath already exists.
	 */
	public static void writeFileToSystem(String entryName, ZipFile zipFile, String filePath) throws IOException {

		if (new File(filePath + ".gz").exists() || new File(filePath).exists() || new File(filePath + ".zip").exists()) {

			return;

		} else {

			ZipEntry entry = zipFile.getEntry(entryName);

			InputStream in = zipFile.getInputStream(entry);
			try {
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(filePath + ".gz"));

			// Copies in 1 KB chunks until read returns -1 at the end of the entry.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			// Closing the gzip stream writes the compressed trailer; without it the .gz file would
			// be incomplete.
			out.close();
			} finally {
				in.close();
			}

		}

	}

	/**
	 * Orders colors by their packed ARGB integer, and any other element, cast to NodeShape, by its
	 * serializable string.
	 */
	private static <K> Comparator<K> valueComparator() {
		return new Comparator<K>() {
			public int compare(K a, K b) {
				if (a instanceof Color) {
					return Integer.compare(((Color) a).getRGB(), ((Color) b).getRGB());
				}
				return ((NodeShape) a).getSerializableString().compareTo(((NodeShape) b).getSerializableString());
			}
		};
	}

	/**
	 * Expects "r|g|b|a" with integer parts, for example "255|128|0|255" for opaque orange. An
	 * empty string becomes black with alpha 200. Fewer than four parts throws
	 * ArrayIndexOutOfBoundsException, and a part outside 0–255 makes the Color constructor throw
	 * IllegalArgumentException.
	 */
	public static Color transformStringToColor(String stringColor) {

		if (stringColor.equals("")) {
			stringColor = "0|0|0|200";
		}

		String[] colorValues = stringColor.split("\\|");

		return new Color(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]), Integer.parseInt(colorValues[3]));
	}

}
