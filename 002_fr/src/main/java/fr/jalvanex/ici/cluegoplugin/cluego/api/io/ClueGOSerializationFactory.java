/*
 * Builds an XML document of ClueGO term records in memory and writes it, along with plain-text
 * dumps of sets, maps and files, as entries of a caller-supplied ZipOutputStream. The constructor
 * creates the DOM root, each addTerm call appends one term element, and writeClueGOTermXMLToZip
 * serializes the whole DOM under the entry path given at construction, so every term must be added
 * before that call. The static helpers do not touch the DOM, and each one opens its own zip entry.
 * Colors are written everywhere as red|green|blue|alpha through transformColorToString.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedHashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClueGOSerializationFactory {

  /**
   * The DOM that addTerm fills and writeClueGOTermXMLToZip serializes; one instance holds one
   * document.
   */
  private final Document newDoc;
  private final String zipEntryPath;

  public ClueGOSerializationFactory(String zipEntryPath) throws ParserConfigurationException {
    DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
    newDoc = docBuilder.newDocument();
    newDoc.setXmlStandalone(true);
    Element root = newDoc.createElement("cluego-terms");
    root.setAttribute("version", "2.0");
    newDoc.appendChild(root);
    this.zipEntryPath = zipEntryPath;
  }

  public void addTerm(Object order, ClueGOTermVO term) {
    Element termElement = newDoc.createElement("term");
    // order is only converted with toString, so any object is accepted, but a null order or a null
    // p-value throws a NullPointerException here.
    termElement.setAttribute("order", order.toString());
    termElement.setAttribute("type", term.getType());
    termElement.setAttribute("ontologyID", term.getOntologyID());
    termElement.setAttribute("ontologySource", term.getOntologySource());
    termElement.setAttribute("name", term.getName());
    termElement.setAttribute("termPvalue", term.getTermPvalue().toString());
    termElement.setAttribute("totalFrequency", term.getTotalFrequency() + "");
    termElement.setAttribute("clusterName", term.getClusterName());
    termElement.setAttribute("pvalueTermTestRank", term.getPvalueTermTestRank() + "");
    termElement.setAttribute("numberOfTermTests", term.getNumberOfTermTests() + "");
    termElement.setAttribute("numberOfGroupTests", term.getNumberOfGroupTests() + "");
    termElement.setAttribute("numberOfGenesFromInitialListFoundInGO", term.getNumberOfGenesFromInitialListFoundInGO() + "");
    termElement.setAttribute("overviewTermColor", transformColorToString(term.getOverviewTermColor()));
    // A missing node shape becomes an empty attribute rather than being left out, so the attribute
    // is present on every term.
    termElement.setAttribute("nodeShape", term.getNodeShape() != null ? term.getNodeShape().getDisplayName() : "");
    termElement.setAttribute("selected", term.isSelected() + "");
    termElement.setAttribute("go-id-string", term.getGoIDString() + "");
    // Only the first entry of the initial group map is kept, written as key$color; for example key
    // Group0 with opaque red gives Group0$255|0|0|255, and a null map gives an empty string.
    termElement.setAttribute("initial-group-color", term.getInitialGOGroup() != null ? term.getInitialGOGroup().firstKey() + "$" + transformColorToString(term.getInitialGOGroup().get(term.getInitialGOGroup().firstKey())) : "");

    SortedMap<String, Color> map = new TreeMap<>();
    map.put("None", ClueGOProperties.NONE_COLOR);

    // Sets and maps produce child elements only when they are non-empty, so a null or empty
    // collection leaves no element at all and a reader must treat its absence as empty.
    addSortedSetElements("associated-gene-symbols", termElement, term.getAssociatedGeneSymbols());
    addSortedSetElements("all-associated-symbols", termElement, term.getAllAssociatedGeneSymbols());

    addSortedSetElements("associated-gene-ids", termElement, term.getAssociatedGeneIDs());
    addSortedSetElements("go-levels", termElement, term.getGoLevels());
    addSortedSetElements("cluster-ids", termElement, term.getClusterIDs());

    addSortedMapElements("go-groups", termElement, term.getGoGroups());
    addSortedMapElements("groups-pvalues", termElement, term.getGoGroupPValues());
    addSortedMapElements("groups-test-rank", termElement, term.getGoGroupTestRank());
    addSortedMapElements("all-associated-gene-ids", termElement, term.getAllAssociatedGeneIDs());
    addSortedMapElements("associated-gene-cluster", termElement, term.getAssociatedGenesClusters());
    newDoc.getDocumentElement().appendChild(termElement);
  }

  /**
   * Writes one map child per key, in the map's sorted key order, inside a wrapper named
   * elementName that is attached only when the map has entries.
   */
  private <K, L> void addSortedMapElements(String elementName, Node node, SortedMap<K, L> map) {
    Element mapElement = newDoc.createElement(elementName);
    if (map != null && map.size() > 0) {
      for (K key : map.keySet()) {
        Element newElement = newDoc.createElement("map");
        newElement.setAttribute("key", key + "");
        // The value's type decides the encoding for each entry: sorted sets become nested value
        // elements, colors use the pipe format, and anything else uses its string form. A null
        // value matches neither type and is written as the text null.
        if (map.get(key) instanceof SortedSet<?>) {
          addSortedSetElements(newElement, (SortedSet<?>) map.get(key));
        } else if (map.get(key) instanceof Color) {
          newElement.setAttribute("value", transformColorToString((Color) map.get(key)));
        } else {
          newElement.setAttribute("value", map.get(key) + "");
        }
        mapElement.appendChild(newElement);
      }
      node.appendChild(mapElement);
    }
  }

  /**
   * Unlike the named overload, this appends value elements straight onto the given node with no
   * wrapper, so a map entry can hold a set's items as its own children.
   */
  private <L> void addSortedSetElements(Node node, SortedSet<L> set) {
    if (set != null && set.size() > 0) {
      for (L value : set) {
        Element newElement = newDoc.createElement("value");
        String valueToWrite;
        if (value instanceof Color) {
          valueToWrite = transformColorToString((Color) value);
        } else {
          valueToWrite = value+"";
        }
        newElement.appendChild(newDoc.createTextNode(valueToWrite));
        node.appendChild(newElement);
      }
    }
  }

  /**
   * Wraps the set's items, in sorted order, in an element named elementName that is attached to
   * the node only when the set is non-empty.
   */
  private <K> void addSortedSetElements(String elementName, Node node, SortedSet<K> set) {
    Element setElement = newDoc.createElement(elementName);
    if (set != null && set.size() > 0) {
      for (K value : set) {
        Element newElement = newDoc.createElement("value");
        String valueToWrite;
        if (value instanceof Color) {
          valueToWrite = transformColorToString((Color) value);
        } else {
          valueToWrite = value+"";
        }
        newElement.appendChild(newDoc.createTextNode(valueToWrite));
        setElement.appendChild(newElement);
      }
      node.appendChild(setElement);
    }
  }

  /**
   * Serializes the whole DOM as UTF-8 into a new entry of the given zip stream, with two-space
   * indentation and an explicit standalone XML declaration. The entry is not closed here, so the
   * caller must close it or start the next entry.
   */
  public void writeClueGOTermXMLToZip(ZipOutputStream zos) throws TransformerException, IOException {
    TransformerFactory transfac = TransformerFactory.newInstance();
    transfac.setAttribute("indent-number", new Integer(2));

    Transformer trans = transfac.newTransformer();
    trans.setOutputProperty("omit-xml-declaration", "no");
    trans.setOutputProperty("standalone", "yes");
    trans.setOutputProperty("indent", "yes");
    trans.setOutputProperty("cdata-section-elements", "name");

    ZipEntry zipEntryXML = new ZipEntry(zipEntryPath);
    zos.putNextEntry(zipEntryXML);
    trans.transform(new DOMSource(newDoc), new StreamResult(new OutputStreamWriter(zos, "utf-8")));
  }

  /**
   * Encodes each channel as 0 to 255; for example opaque orange Color(255,128,0) gives
   * 255|128|0|255. A null color gives an empty string, which is how absent colors appear in the
   * XML.
   */
  public static String transformColorToString(Color color) {
    if (color != null) {
      return color.getRed() + "|" + color.getGreen() + "|" + color.getBlue() + "|" + color.getAlpha();
    }
    return "";
  }
    
  /**
   * Writes each element's string form on its own line, in the set's sorted order. The entry is
   * created even for a null or empty set, which leaves it empty. getBytes without a charset uses
   * the platform default encoding.
   */
  public static <K> void writeSetToZip(String entryName, ZipOutputStream zos, SortedSet<K> set) throws IOException {
    ZipEntry zipEntryCYS = new ZipEntry(entryName);
    zos.putNextEntry(zipEntryCYS);

    if (set != null && set.size() > 0) {
      for (K value : set) {
        zos.write((value + "\n").getBytes());
      }
    }
  }
  
  /**
   * Uses the same line format as writeSetToZip, but the lines follow the LinkedHashSet's insertion
   * order.
   */
  public static <K> void writeUnSortedSetToZip(String entryName, ZipOutputStream zos, LinkedHashSet<K> set) throws IOException {
    ZipEntry zipEntryCYS = new ZipEntry(entryName);
    zos.putNextEntry(zipEntryCYS);

    if (set != null && set.size() > 0) {
      for (K value : set) {
        zos.write((value + "\n").getBytes());
      }
    }
  }

  /**
   * Writes one line per entry, key then tab then value, in sorted key order. The value format is
   * chosen once from the type of the first key's value, and the code relies on every value sharing
   * that type. An empty map or a null first value leaves the entry empty.
   */
  public static <K, M> void writeMapToZip(String entryName, ZipOutputStream zos, SortedMap<K, M> map) throws IOException {
    ZipEntry zipEntryCYS = new ZipEntry(entryName);
    zos.putNextEntry(zipEntryCYS);

    if (map != null && map.size() > 0) {
      M firstElement = map.get(map.firstKey());
      if (firstElement != null) {
        if (firstElement instanceof TreeSet<?>) {
          for (K key : map.keySet()) {
            // The set's toString is stripped of brackets and its comma-space separators become
            // pipes, so key GO:1 holding [A, B] yields GO:1, a tab, then A|B.
            zos.write((key + "\t" + map.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") + "\n").getBytes());
          }
        } else if (firstElement instanceof NodeShape) {
          for (K key : map.keySet()) {
            zos.write((key + "\t" + ((NodeShape) map.get(key)).getDisplayName() + "\n").getBytes());
          }
        } else if (firstElement instanceof Color) {
          for (K key : map.keySet()) {
            zos.write((key + "\t" + transformColorToString((Color) map.get(key)) + "\n").getBytes());
          }
        } else if (firstElement instanceof CyNode) {
          for (K key : map.keySet()) {
            // Nodes and edges are written as their SUID. A failure on one entry, such as a value
            // of another type, is printed and that line is skipped while the loop goes on.
            try {
              zos.write((key + "\t" + ((CyNode) map.get(key)).getSUID() + "\n").getBytes());
            } catch (Exception ex) {
              System.out.println(key);
              System.out.println(map.get(key));
              ex.printStackTrace();
            }
          }
        } else if (firstElement instanceof CyEdge) {
          for (K key : map.keySet()) {
            try {
              zos.write((key + "\t" + ((CyEdge) map.get(key)).getSUID() + "\n").getBytes());
            } catch (Exception ex) {
              System.out.println(key);
              System.out.println(map.get(key));
              ex.printStackTrace();
            }
          }
        } else {
          for (K key : map.keySet()) {
            zos.write((key + "\t" + map.get(key) + "\n").getBytes());
          }
        }

      }
    }
  }

  /**
   * Copies the file's bytes into a new entry through a 1024-byte buffer until read returns -1. The
   * input stream is closed afterwards, but the zip entry is left open.
   */
  public static void writeFileToZip(String entryName, ZipOutputStream zos, File filePath) throws IOException {
    ZipEntry zipEntry = new ZipEntry(entryName);
    zos.putNextEntry(zipEntry);

    InputStream in = ClueGOFileIO.fileInputStreamReader(filePath.getAbsolutePath());
    byte[] buffer = new byte[1024];
    int len;
    while ((len = in.read(buffer)) != -1) {
      zos.write(buffer, 0, len);
    }
    in.close();
  }

}
