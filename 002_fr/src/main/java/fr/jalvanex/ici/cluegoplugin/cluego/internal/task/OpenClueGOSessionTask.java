/*
 * Restores a session archive built around a "saved-session/" folder in a zip file. run confirms
 * with the user, loads the host session from the .cys entry, then parses cluego-session.xml and
 * calls restoreNetwork for each "network" element. restoreNetwork writes the needed obo and
 * organism files to disk, rebuilds the analysis and its logging, then rebuilds the network state.
 * It restores the view last, and then any nested networks. The zipFile and session fields are set
 * in run and read by every helper, so the helpers work only while run holds the archive open.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGODeserializationFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONestedGeneNetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.io.read.CySessionReader;
import org.cytoscape.io.read.CySessionReaderManager;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.session.CySession;
import org.cytoscape.session.CySessionManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Opens a session archive written by SaveClueGOSessionTask: the host's session (.cys entry)
 * replaces the current one, then each saved result network is rebuilt around its restored view,
 * with its analysis, result tabs and nested networks.
 */
public class OpenClueGOSessionTask extends AbstractTask {

	/**
	 * Prefix of every entry name in the archive; all entry paths below are built by appending to
	 * it.
	 */
	private static final String ZIP_ROOT_FOLDER = "saved-session/";

	private final ClueGOCyActivator cyActivator;
	private final ClueGOCytoPanelImpl clueGOCytoPanelImpl;
	private final File sessionFile;
	private final boolean isCyRest;

	/**
	 * Open only for the duration of run, which closes it in its finally block; the read helpers
	 * use it and fail once it is closed.
	 */
	private ZipFile zipFile;
	/**
	 * The restored host session, set in run before any network is restored, because readSUIDMap
	 * and the view lookups resolve saved SUIDs through it.
	 */
	private CySession session;

	/**
	 * @param isCyRest true when started through the REST interface, which asks nothing before the
	 *            current session is replaced
	 */
	public OpenClueGOSessionTask(final ClueGOCyActivator cyActivator, final ClueGOCytoPanelImpl clueGOCytoPanelImpl, final File sessionFile, final boolean isCyRest) {
		this.cyActivator = cyActivator;
		this.clueGOCytoPanelImpl = clueGOCytoPanelImpl;
		this.sessionFile = sessionFile;
		this.isCyRest = isCyRest;
	}

	@Override
	public void run(final TaskMonitor taskMonitor) throws Exception {
		taskMonitor.setTitle("Open " + ClueGOProperties.CLUEGO + " session");

		// The question is asked only in the desktop case and only when results already exist;
		// answering anything but Yes returns before the archive is opened, so nothing is replaced.
		if (!isCyRest && !clueGOCytoPanelImpl.getClueGONetworkMap().isEmpty() && JOptionPane.showConfirmDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),
				"The current session and its results will be closed. Continue?", "Open " + ClueGOProperties.CLUEGO + " Session", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		// Opened before the try so the finally clause closes it on every path past this point,
		// including an exception from restoreNetwork such as a missing organism.
		this.zipFile = new ZipFile(sessionFile);
		try {
			taskMonitor.setStatusMessage("Open network session file");
			// The host session reader gets the embedded .cys entry as a stream, with the outer
			// file's name; reading it must complete before the session can be fetched below.
			CySessionReader reader = cyActivator.getMyCytoscapeService(CySessionReaderManager.class).getReader(
					zipFile.getInputStream(zipFile.getEntry(ZIP_ROOT_FOLDER + "cluego-session.cys")), sessionFile.getName());
			reader.run(taskMonitor);
			this.session = reader.getSession();
			// Making the restored session current comes before the network loop, so the views and
			// network objects that restoreNetwork looks up already exist in the application.
			cyActivator.getMyCytoscapeService(CySessionManager.class).setCurrentSession(session, sessionFile.getAbsolutePath());

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Both external entity features are switched off, so the parser does not load external
			// general or parameter entities referenced by the XML.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = dbFactory.newDocumentBuilder().parse(zipFile.getInputStream(zipFile.getEntry(ZIP_ROOT_FOLDER + "cluego-session.xml")));

			NodeList networkNodes = doc.getElementsByTagName("network");
			ClueGONetworkImpl currentNetwork = null;
			// Each network is restored in document order. Progress is the share of networks
			// already done, e.g. 1/4 = 0.25 before the second of four. A cancellation stops after
			// the network in progress.
			for (int i = 0; i < networkNodes.getLength() && !cancelled; i++) {
				taskMonitor.setProgress((double) i / networkNodes.getLength());
				Element networkNode = (Element) networkNodes.item(i);
				ClueGONetworkImpl clueGONetwork = restoreNetwork(taskMonitor, networkNode);
				// The first restored network is the default. A later one replaces it only when it
				// carries is-current-network="true", so with several flagged networks the last
				// flagged one wins.
				if (currentNetwork == null || Boolean.parseBoolean(networkNode.getAttribute("is-current-network"))) {
					currentNetwork = clueGONetwork;
				}
			}

			// If no network element exists, or the first was never reached, no view is made
			// current and the panel is not updated, but the session path is still recorded below.
			if (currentNetwork != null) {
				cyActivator.getMyCytoscapeService(CyApplicationManager.class).setCurrentNetworkView(currentNetwork.getNetworkView());
				clueGOCytoPanelImpl.updateAfterOpeningClusterAndVisualStyleTypeSelection(currentNetwork.getClueGO());
			}
			ClueGOProperties.getInstance().setCurrentClueGOSessionFilePath(sessionFile.getAbsolutePath());
			taskMonitor.setProgress(1.0);
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Rebuilds one saved network: files the analysis used, the analysis itself (ClueGOImpl), then
	 * the network around the restored view, which also restores the result tabs.
	 */
	private ClueGONetworkImpl restoreNetwork(TaskMonitor taskMonitor, Element networkNode) throws Exception {
		// The SUID in the XML is the one the network had when saved; it names the network's folder
		// in the archive and is later resolved through session.getObject, which finds the restored
		// object by that saved value.
		Long networkSUID = Long.valueOf(networkNode.getAttribute("suid"));
		String zipNetworkPath = ZIP_ROOT_FOLDER + networkSUID + "/";
		String analysisMode = networkNode.getAttribute("type");
		taskMonitor.setStatusMessage("Restore network: " + networkNode.getAttribute("name"));

		// The organism must already be installed under the saved name; otherwise an IOException
		// ends the whole open, and the finally in run still closes the archive.
		OrganismVO organism = clueGOCytoPanelImpl.getOrganismMap().get(networkNode.getAttribute("organism"));
		if (organism == null) {
			throw new IOException("The organism " + networkNode.getAttribute("organism") + " of the session is not installed!");
		}
		String oboPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath();
		String organismPath = oboPath + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() + organism.getName();

		// Ontology, obo and identifier files are written back only where the organism lacks them.
		HashMap<String, OBOReaderDriver> oboDriverMap = new HashMap<String, OBOReaderDriver>();
		for (Element oboFile : children(networkNode, "obo-file")) {
			// Only the last path component of the stored name is kept, so the file lands directly
			// in oboPath whatever directories the saved path had.
			String oboFileName = new File(oboFile.getAttribute("obo-file-name")).getName();
			ClueGODeserializationFactory.writeFileToSystem(ZIP_ROOT_FOLDER + "obo/" + oboFileName, zipFile, oboPath + File.separator + oboFileName);
			// Drivers are keyed by ontology name and later passed to ClueGOImpl; a repeated
			// ontology name keeps only the last driver.
			oboDriverMap.put(oboFile.getAttribute("ontology-name"), new OBOReaderDriver(oboPath, oboFileName + ".gz"));
		}
		SortedMap<String, NodeShape> ontologiesUsed = new TreeMap<String, NodeShape>();
		for (Element ontologyFile : children(networkNode, "ontology-file")) {
			writeOrganismFile(ontologyFile.getAttribute("file-name"), organism, organismPath);
			// A shape name not in NODE_SHAPES maps to null here.
			ontologiesUsed.put(ontologyFile.getAttribute("ontology-name"), ClueGOProperties.NODE_SHAPES.get(ontologyFile.getAttribute("shape")));
		}
		SortedMap<String, String> evidenceCodes = new TreeMap<String, String>();
		for (Element evidenceCode : children(networkNode, "evidence-code")) {
			evidenceCodes.put(evidenceCode.getAttribute("evidence-code"), evidenceCode.getAttribute("evidence-code-name"));
		}
		SortedSet<String> identifiersUsed = new TreeSet<String>();
		for (Element annotationFile : children(networkNode, "annotation-file")) {
			identifiersUsed.add(annotationFile.getAttribute("annotation-name"));
			for (Element file : children(annotationFile, "file-names")) {
				writeOrganismFile(file.getAttribute("file-name"), organism, organismPath);
			}
		}

		// The analysis settings are read from this network's own folder in the archive, not from
		// the global properties.
		ClueGOAnalysisProperties analysisProperties = new ClueGOAnalysisProperties(ZIP_ROOT_FOLDER + networkSUID, zipFile);
		SortedMap<Integer, ClueGOClusterPanelVO> clusterPanelVOs = new TreeMap<Integer, ClueGOClusterPanelVO>();
		for (Element clusterFile : children(networkNode, "cluster-input-file")) {
			// Each cluster's gene set comes from an entry named after its input file. Example:
			// cluster 2 from "/data/genes.txt" of network 123 reads
			// "saved-session/123/input-cluster/genes.txt-cluster-file#2.txt".
			Integer clusterNumber = Integer.valueOf(clusterFile.getAttribute("cluster-number"));
			String fileName = clusterFile.getAttribute("cluster-file-name");
			ClueGOClusterPanelVO clusterPanelVO = new ClueGOClusterPanelVO(clusterNumber, Double.valueOf(clusterFile.getAttribute("min-percentage")),
					Boolean.valueOf(clusterFile.getAttribute("is-all-percentage")), Integer.valueOf(clusterFile.getAttribute("min-gene-number")),
					Boolean.valueOf(clusterFile.getAttribute("is-all-genes")), ClueGODeserializationFactory.transformStringToColor(clusterFile.getAttribute("cluster-color")),
					ClueGOProperties.NODE_SHAPES.get(clusterFile.getAttribute("cluster-node-shape")), fileName);
			clusterPanelVO.setUnSortedGeneSet(ClueGODeserializationFactory.readUnSortedSetFromZip(
					zipNetworkPath + "input-cluster/" + new File(fileName).getName() + "-cluster-file#" + clusterNumber + ".txt", zipFile, String.class));
			clusterPanelVOs.put(clusterNumber, clusterPanelVO);
		}
		analysisProperties.setSelectedClueGOClusterInputPanelVOs(clusterPanelVOs);

		String analysisCounter = networkNode.getAttribute("analysis-counter");
		// The analysis is rebuilt from saved maps, with an empty ontology term map; the number of
		// clusters and the analysis counter come straight from XML attributes, and parseInt throws
		// on a missing or non-numeric value.
		ClueGOImpl clueGO = new ClueGOImpl(clueGOCytoPanelImpl, analysisProperties, cyActivator, Integer.parseInt(networkNode.getAttribute("number-of-clusters")),
				analysisCounter, networkNode.getAttribute("analysis-type"), analysisMode, oboDriverMap, new TreeMap<String, ClueGOOntologyTermVO>(),
				readMap(zipNetworkPath + "gene-symbol-map.txt"), readMap(zipNetworkPath + "gene-type-map.txt"), readMap(zipNetworkPath + "gene-identifier-map.txt"),
				readMap(zipNetworkPath + "gene-reference-map.txt"),
				ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "gene-aliase-map.txt", zipFile, String.class, String.class, String.class), organism);
		clueGO.addClueGOListener(clueGOCytoPanelImpl);
		clueGO.setMapWithGroups(ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "map-with-groups.txt", zipFile, String.class, String.class, String.class));
		clueGO.setAllNodeTableData(readMap(zipNetworkPath + "node-table-data.txt"));
		clueGO.setAllEdgeTableData(readMap(zipNetworkPath + "edge-table-data.txt"));
		clueGO.setAllGenesFromListFoundInGOClusters(
				ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "all-genes-from-list-found.txt", zipFile, Integer.class, String.class, String.class));
		clueGO.setAllMissingGenesFromListFoundInGOClusters(
				ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "all-missing-genes-from-list.txt", zipFile, Integer.class, String.class, String.class));
		// The ordered term map is optional; when its entry is absent the sorted map of the
		// analysis is left as ClueGOImpl set it.
		if (zipFile.getEntry(zipNetworkPath + "ordered-cluego-term-map.xml") != null) {
			clueGO.setSortedClueGOObjectMap(new ClueGODeserializationFactory<ClueGOTermVO>(zipNetworkPath + "ordered-cluego-term-map.xml", zipFile).readGOTermMap(Integer.class));
		}
		// Logging is first restored from the archive, then its ontology, evidence code and
		// identifier sections are replaced with the values just read from the XML.
		clueGO.getClueGOLogging().deserializeLogging(zipFile, "" + networkSUID, ZIP_ROOT_FOLDER);
		clueGO.getClueGOLogging().setOntologiesUsed(ontologiesUsed);
		clueGO.getClueGOLogging().setEvidenceCode(evidenceCodes);
		clueGO.getClueGOLogging().setIdentifiersUsed(identifiersUsed);
		// createResultPanels logs these counts again.
		clueGO.getClueGOLogging().removeIf(line -> line.startsWith("#GO All Terms"));

		// Read once and shared: it feeds both the kappa score grouping here and the network's
		// unique term map below.
		SortedMap<String, ClueGOTermVO> uniqueTermMap = new ClueGODeserializationFactory<ClueGOTermVO>(zipNetworkPath + "network/cluego-term-map.xml", zipFile).readGOTermMap(String.class);
		SortedMap<String, CyNode> addedNewClueGONodesMap = readSUIDMap(zipNetworkPath + "network/addedNewClueGONodesMap.txt", CyNode.class);
		ZipEntry kappaScoreEntry = zipFile.getEntry(zipNetworkPath + "kappa-score-matrix.txt");
		// A zero-length kappa matrix entry means no kappa score explorer is set; otherwise both
		// matrices are streamed from the archive into a new grouping.
		if (kappaScoreEntry.getSize() > 0) {
			clueGO.setKappaScoreExplorer(new KappaScoreGrouping(uniqueTermMap, addedNewClueGONodesMap.keySet(), zipFile.getInputStream(kappaScoreEntry),
					zipFile.getInputStream(zipFile.getEntry(zipNetworkPath + "gene-term-matrix.txt"))));
		}
		// Gene numbers per input panel are restored before the result panels are built, because
		// createResultPanels runs on the restored analysis state.
		clueGO.restoreAdjustedGeneNumberPerInputPanel();
		clueGO.createResultPanels();

		int counter = Integer.parseInt(analysisCounter);
		// Example: a saved counter of 4 with a global counter of 3 raises the global counter to 5;
		// with a global counter of 7 it stays unchanged.
		if (counter >= ClueGOProperties.getInstance().getAnalysisCounter()) {
			// New analyses get counters (and style names) that the restored ones don't use.
			ClueGOProperties.getInstance().setAnalysisCounter(counter + 1);
		}

		// All the setters that follow fill the network's saved state before restoreClueGONetwork
		// is called on it.
		ClueGONetworkImpl clueGONetwork = new ClueGONetworkImpl(clueGOCytoPanelImpl, clueGO, networkNode.getAttribute("result-tab-name"),
				networkNode.getAttribute("name"), cyActivator);
		clueGONetwork.setClueGOUniqueTermMap(uniqueTermMap);
		clueGONetwork.setAssociatedGeneCluster(
				ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "network/associatedGeneCluster.txt", zipFile, Integer.class, String.class, String.class));
		clueGONetwork.setAssociatedUniqueTermMap(readMap(zipNetworkPath + "network/associatedUniqueTermMap.txt"));
		clueGONetwork.setGoGroupMap(readColorMap(zipNetworkPath + "network/goGroupMap.txt"));
		clueGONetwork.setSignificanceColorMap(readColorMap(zipNetworkPath + "network/significanceColorMap.txt"));
		clueGONetwork.setClusterColorMap(readColorMap(zipNetworkPath + "network/clusterColorMap.txt"));
		clueGONetwork.setInitalColorMap(readColorMap(zipNetworkPath + "network/initalColorMap.txt"));
		clueGONetwork.setOverViewTermMap(readColorMap(zipNetworkPath + "network/overViewTermMap.txt"));
		clueGONetwork.setNodeShapeMap(ClueGODeserializationFactory.readMapFromZip(zipNetworkPath + "network/nodeShapeMap.txt", zipFile, String.class, NodeShape.class, null));
		clueGONetwork.setAllNodeTableData(readMap(zipNetworkPath + "network/allNodeTableData.txt"));
		clueGONetwork.setAllEdgeTableData(readMap(zipNetworkPath + "network/allEdgeTableData.txt"));
		// The node and edge maps are stored by key and saved SUID; readSUIDMap turns them into the
		// restored objects and drops keys whose object the session lacks.
		clueGONetwork.setAddedClueGONodesMap(readSUIDMap(zipNetworkPath + "network/addedClueGONodesMap.txt", CyNode.class));
		clueGONetwork.setAddedNewClueGONodesMap(addedNewClueGONodesMap);
		clueGONetwork.setAllGeneNodesMap(readSUIDMap(zipNetworkPath + "network/allGeneNodesMap.txt", CyNode.class));
		clueGONetwork.setAllNewGeneNodesMap(readSUIDMap(zipNetworkPath + "network/allNewGeneNodesMap.txt", CyNode.class));
		clueGONetwork.setAddedAssociatedNodesMap(readSUIDMap(zipNetworkPath + "network/addedAssociatedNodesMap.txt", CyNode.class));
		clueGONetwork.setAddedNewAssociatedNodesMap(readSUIDMap(zipNetworkPath + "network/addedNewAssociatedNodesMap.txt", CyNode.class));
		clueGONetwork.setAddedClueGOEdgesList(readSUIDMap(zipNetworkPath + "network/addedClueGOEdgesList.txt", CyEdge.class));
		clueGONetwork.setAddedOntologyEdgesList(readSUIDMap(zipNetworkPath + "network/addedOntologyRelationsEdgesList.txt", CyEdge.class));
		clueGONetwork.setAllGenesEdgesList(readSUIDMap(zipNetworkPath + "network/allGenesEdgesList.txt", CyEdge.class));
		clueGONetwork.setAddedAssociatedEdgesList(readSUIDMap(zipNetworkPath + "network/addedAssociatedEdgesList.txt", CyEdge.class));
		clueGONetwork.setAddedAssociatedAdditionalEdgesList(readSUIDMap(zipNetworkPath + "network/addedAssociatedAdditionalEdgesList.txt", CyEdge.class));
		clueGONetwork.setNodesShowingGeneNodesMap(
				ClueGODeserializationFactory.readSetMapFromZip(zipNetworkPath + "network/nodesShowingGeneNodesMap.txt", zipFile, String.class, String.class, String.class));
		clueGONetwork.setNodesWithGenesAlreadyAdded(ClueGODeserializationFactory.readSetFromZip(zipNetworkPath + "network/nodesWithGenesAlreadyAdded.txt", zipFile, String.class));

		CyNetworkViewManager cyNetworkViewManager = cyActivator.getMyCytoscapeService(CyNetworkViewManager.class);
		// The first view of the restored network is taken; next() throws if the session holds no
		// view for it.
		CyNetworkView networkView = cyNetworkViewManager.getNetworkViews(session.getObject(networkSUID, CyNetwork.class)).iterator().next();
		clueGONetwork.restoreClueGONetwork(taskMonitor, networkView, analysisMode, ZIP_ROOT_FOLDER, networkSUID, zipFile, organism);

		// Each nested network record is matched against every node of the main view; each node
		// whose network pointer is that nested network gets its own nested wrapper. A SUID that
		// the session cannot resolve gives null and matches no node.
		for (Element nestedNetworkNode : children(networkNode, "nested-networks")) {
			Long nestedSUID = Long.valueOf(nestedNetworkNode.getAttribute("suid"));
			CyNetwork nestedNetwork = session.getObject(nestedSUID, CyNetwork.class);
			for (View<CyNode> nodeView : networkView.getNodeViews()) {
				if (nestedNetwork != null && nestedNetwork.equals(nodeView.getModel().getNetworkPointer())) {
					ClueGONestedGeneNetworkImpl clueGONestedNetwork = new ClueGONestedGeneNetworkImpl(cyActivator.getMyCytoscapeService(CyApplicationManager.class), nodeView, clueGONetwork);
					// Nested state lives in a subfolder named by the nested network's saved SUID,
					// e.g. "saved-session/123/network/456/".
					String nestedPath = zipNetworkPath + "network/" + nestedSUID + "/";
					clueGONestedNetwork.setAddedAssociatedAdditionalEdgesList(readSUIDMap(nestedPath + "addedAssociatedAdditionalEdgesList.txt", CyEdge.class));
					clueGONestedNetwork.setAddedAssociatedNodesMap(readSUIDMap(nestedPath + "addedAssociatedNodesMap.txt", CyNode.class));
					clueGONestedNetwork.setAddedNewAssociatedNodesMap(readSUIDMap(nestedPath + "addedNewAssociatedNodesMap.txt", CyNode.class));
					clueGONestedNetwork.restoreNestedNetwork(taskMonitor, cyNetworkViewManager.getNetworkViews(nestedNetwork).iterator().next());
					clueGONetwork.addClueGONestedNetwork(clueGONestedNetwork);
				}
			}
		}

		// Keyed by the network's SUID as ClueGONetworkImpl reports it, which is what the panel's
		// map uses for lookups after the restore.
		clueGOCytoPanelImpl.getClueGONetworkMap().put(clueGONetwork.getNetworkSUID(), clueGONetwork);
		return clueGONetwork;
	}

	/**
	 * The elements of the given name below an element, at any depth.
	 */
	private static Iterable<Element> children(Element parent, String name) {
		// getElementsByTagName returns matches in document order; copying them into a list lets
		// callers use a for-each loop.
		NodeList nodes = parent.getElementsByTagName(name);
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/**
	 * Example: "/x/go_terms.txt" for organism "Mouse" is read from entry
	 * "saved-session/Mouse/go_terms.txt" and written as go_terms.txt in organismPath.
	 */
	private void writeOrganismFile(String fileName, OrganismVO organism, String organismPath) throws IOException {
		fileName = new File(fileName).getName();
		ClueGODeserializationFactory.writeFileToSystem(ZIP_ROOT_FOLDER + organism.getName() + "/" + fileName, zipFile, organismPath + File.separator + fileName);
	}

	/**
	 * Keys and values are read as plain strings; the SUID and color readers below build on the
	 * same reading from the open archive.
	 */
	private SortedMap<String, String> readMap(String entryName) throws IOException {
		return ClueGODeserializationFactory.readMapFromZip(entryName, zipFile, String.class, String.class, null);
	}

	private SortedMap<String, Color> readColorMap(String entryName) throws IOException {
		return ClueGODeserializationFactory.readMapFromZip(entryName, zipFile, String.class, Color.class, null);
	}

	/**
	 * Reads a map saved as key and SUID, and looks each SUID up among the objects of the restored
	 * session, which have new SUIDs.
	 */
	private <T> SortedMap<String, T> readSUIDMap(String entryName, Class<T> type) throws IOException {
		// Sorted by key, like the saved map, so callers iterate in the same key order.
		SortedMap<String, T> objectMap = new TreeMap<String, T>();
		SortedMap<String, String> suidMap = readMap(entryName);
		for (String key : suidMap.keySet()) {
			T object = session.getObject(Long.valueOf(suidMap.get(key)), type);
			// Entries whose SUID has no object of the requested type in the restored session are
			// left out rather than stored as null.
			if (object != null) {
				objectMap.put(key, object);
			}
		}
		return objectMap;
	}
}
