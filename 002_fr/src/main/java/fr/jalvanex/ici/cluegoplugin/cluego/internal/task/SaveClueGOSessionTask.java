/*
 * Saves the ClueGO state of every network on the panel, together with the current Cytoscape
 * session, into one zip archive at the chosen file. The run method builds a cluego-session XML
 * document in memory. At the same time it streams each network's input cluster files, ontology and
 * annotation files, gene maps, matrices, term maps and nested-network data through the shared zip
 * stream, as separate entries under the saved-session/ folder. After all networks are done, the
 * XML goes in as cluego-session.xml and the Cytoscape session writer writes cluego-session.cys
 * into the same stream, which is then closed. A cancelled or failed save closes the stream and
 * deletes the partial file through cleanUp; a finished one fires a SessionSavedEvent, adds the
 * file to the recent-files tracker and stores its path in ClueGOProperties.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOSerializationFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONestedGeneNetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.io.util.RecentlyOpenedTracker;
import org.cytoscape.io.write.CySessionWriterFactory;
import org.cytoscape.io.write.CyWriter;
import org.cytoscape.session.CySession;
import org.cytoscape.session.CySessionManager;
import org.cytoscape.session.events.SessionSavedEvent;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Cytoscape task: the task framework calls run with a TaskMonitor for status and progress, and
 * may call cancel while run is still going.
 */
public class SaveClueGOSessionTask extends AbstractTask {

	/**
	 * Looked up once from the activator in the constructor. Of the fields below, tracker and
	 * eventHelper are used only after a finished save, and the session manager and writer factory
	 * only for the .cys entry.
	 */
	private final RecentlyOpenedTracker tracker;
	private final CyEventHelper eventHelper;
	private final CySessionManager cySessionManager;
	private final CySessionWriterFactory cySessionWriterFactory;
	private final ClueGOCytoPanelImpl clueGOCytoPanelImpl;
	private final CyApplicationManager appManager;
	
	/**
	 * Opened at the start of run and shared by every write in it and by cleanUp; all entries,
	 * including the .cys the session writer produces, go through this one stream.
	 */
	private ZipOutputStream zos;	
	/**
	 * Kept as a field rather than a local so cancel can reach the session writer while it runs; it
	 * stays null until run reaches the .cys step.
	 */
	private CyWriter cyWriter;
	
	/**
	 * Target archive; it must be non-null by the time run opens the stream, and it is deleted on
	 * cancel or failure.
	 */
	public File sessionFile;

	/**
	 * Only resolves services and stores arguments; nothing is written until run.
	 */
	public SaveClueGOSessionTask(final ClueGOCyActivator cyActivator, final ClueGOCytoPanelImpl clueGOCytoPanelImpl, final File sessionFile) {
		
		this.clueGOCytoPanelImpl = clueGOCytoPanelImpl;
		this.appManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
		this.cySessionWriterFactory = cyActivator.getMyCytoscapeService(CySessionWriterFactory.class);
		this.cySessionManager = cyActivator.getMyCytoscapeService(CySessionManager.class);
		this.tracker = cyActivator.getMyCytoscapeService(RecentlyOpenedTracker.class);
		this.eventHelper = cyActivator.getMyCytoscapeService(CyEventHelper.class);
		this.sessionFile = sessionFile;
	}

	/**
	 * Closes the archive stream and deletes the partly written file, so a cancelled or failed save
	 * leaves nothing at the target path. Every call happens after run has assigned zos, so the
	 * stream is never null here.
	 */
	private void cleanUp() throws IOException {
		this.zos.close();
		if (this.sessionFile.exists())
			this.sessionFile.delete();
	}

	/**
	 * The deprecation warning comes from the boxed Integer passed as indent-number below. Any
	 * exception after the stream is opened runs cleanUp before it is rethrown.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void run(final TaskMonitor taskMonitor) throws ParserConfigurationException, IOException, TransformerException {

		taskMonitor.setTitle("Save ClueGO session");
		
		// The path is recorded before writing starts and recorded again after a save that finishes
		// without cancel.
		if (this.sessionFile != null) {
			ClueGOProperties.getInstance().setCurrentClueGOSessionFilePath(this.sessionFile.getAbsolutePath());

		}

		// Creates or truncates the target file; if this throws, the try below has not started, so
		// no cleanup runs.
		this.zos = new ZipOutputStream(new FileOutputStream(this.sessionFile));
		try {

		// Every entry name starts with this folder, so per-network data lands under
		// saved-session/<network SUID>/.
		String zipRootFolder = "saved-session/";

		taskMonitor.setStatusMessage("Save ClueGO Panel Settings");
		taskMonitor.setProgress(0.0);

		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		Document newDoc = docBuilder.newDocument();

		// Matches the STANDALONE output property set on the transformer below.
		newDoc.setXmlStandalone(true);
		// add the root element -->
		Element root = newDoc.createElement("cluego-session");
		root.setAttribute("version", "2.0");
		newDoc.appendChild(root);

		// iterate over the networks and write out the data
		if (this.clueGOCytoPanelImpl.getClueGONetworkMap() != null && this.clueGOCytoPanelImpl.getClueGONetworkMap().size() > 0) {

			// The SUID of the current network view marks which network or nested network is
			// flagged as current. Without a current view, none is flagged.
			Long currentSelectedNetworkSUID = this.appManager.getCurrentNetworkView() != null ? this.appManager
					.getCurrentNetworkView().getModel().getSUID() : null;

			// The size was checked to be positive above, so the division below never divides by
			// zero.
			int networkNumber = this.clueGOCytoPanelImpl.getClueGONetworkMap().size();

			// The networks take progress from 0.0 to 0.6, leaving 0.6 to 1.0 for the XML and .cys
			// entries. With 4 networks, step is 0.6 / 4 / 3 = 0.05, so each network adds 0.15 over
			// its three updates and the loop ends at 0.6.
			double incrementer = 0.0;
			// three progress steps per network
			double step = (0.6 / networkNumber) / 3.0;

			// Collects one element per network and is attached to the root only after the loop
			// ends.
			Node networksNode = newDoc.createElement("cluego-networks");

			for (Long key : this.clueGOCytoPanelImpl.getClueGONetworkMap().keySet()) {

				// Cancel is polled here and again after the gene maps, after the matrices and
				// logging, and after the term map. A cancel therefore stops at the next of these
				// points and deletes the partial file.
				if (this.cancelled) {
					this.cleanUp();
					return;
				}

				ClueGONetworkImpl clueGONetwork = (ClueGONetworkImpl) this.clueGOCytoPanelImpl.getClueGONetworkMap().get(
						key);

				ClueGOImpl clueGOManager = clueGONetwork.getClueGO();

				taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: attributes");

				Element networkNode = newDoc.createElement("network");
				// The SUID ties this element to the entries written under saved-session/<SUID>/.
				networkNode.setAttribute("suid", "" + clueGONetwork.getCyNetwork().getSUID());
				networkNode.setAttribute("name", clueGONetwork.getClueGONetworkName());
				networkNode.setAttribute("result-tab-name", clueGONetwork.getTabName());
				networkNode.setAttribute("type", clueGONetwork.getNetworkType());
				networkNode.setAttribute("organism", clueGOManager.getCurrentOrganism().getName());
				networkNode.setAttribute("analysis-counter", clueGOManager.getAnalysisCounterID());
				networkNode.setAttribute("analysis-type", clueGOManager.getAnalysisType());
				// This is the panel-wide count of visible input panels, so every network element
				// gets the same value.
				networkNode.setAttribute("number-of-clusters", "" + this.clueGOCytoPanelImpl.getNumberOfVisibleInputPanels());
				// Long.equals returns false for a null argument, so with no current view every
				// network is marked false.
				networkNode.setAttribute("is-current-network", clueGONetwork.getNetworkSUID().equals(currentSelectedNetworkSUID) + "");

				// Also picks the organism's ontology and annotation file locations below and names
				// the zip folder they are copied into.
				OrganismVO organism = clueGOManager.getCurrentOrganism();

				Element clusterInputFilesNode = newDoc.createElement("cluster-input-files");

				// Writes one XML element and one zip entry for each selected cluster input panel,
				// keyed by cluster number.
				for (Integer clusterNumber : clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
						.keySet()) {

					Element clusterFileNode = newDoc.createElement("cluster-input-file");

					clusterFileNode.setAttribute("cluster-number", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getClusterNumber().toString());
					clusterFileNode.setAttribute("min-percentage", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getMinPercentage().toString());
					clusterFileNode.setAttribute("is-all-percentage", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getGetAllPercentage().toString());
					clusterFileNode.setAttribute("min-gene-number", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getMinGenesValue().toString());
					clusterFileNode.setAttribute("is-all-genes", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getGetAllGenes().toString());
					clusterFileNode.setAttribute("cluster-color", ClueGOSerializationFactory
							.transformColorToString(clueGOManager.getAnalysisProperties()
									.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getClusterColor()));

					clusterFileNode.setAttribute("cluster-node-shape", clueGOManager.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getSelectedNodeShape()
							.getDisplayName());

					// The attribute keeps the name as stored, while the entry name below uses only
					// its last path part.
					String fileName = clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
							.get(clusterNumber).getSampleFileName();

					clusterFileNode.setAttribute("cluster-file-name", fileName);

					clusterInputFilesNode.appendChild(clusterFileNode);

					// A ZipException from this write is swallowed; the cluster element stays in
					// the XML and the save goes on with the next cluster.
					try {

						taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: "
								+ clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
										.get(clusterNumber).getSampleFileName() + " cluster file");
						// Entry name example: for network SUID 52, file /data/genes.txt and
						// cluster 1 it is
						// saved-session/52/input-cluster/genes.txt-cluster-file#1.txt.
						ClueGOSerializationFactory.writeUnSortedSetToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
								+ "/input-cluster/" + new File(fileName).getName() + "-cluster-file#" + clusterNumber
								+ ".txt", this.zos, clueGOManager.getAnalysisProperties()
								.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber).getUnSortedGeneSet());
					} catch (ZipException ze) {

					}

				}

				networkNode.appendChild(clusterInputFilesNode);

				// Ontology sources, ontology files and evidence codes are saved only for the two
				// function-centered network types; other types get none of these three elements.
				if (clueGONetwork.getNetworkType().equals("FUNCTION_CENTERED_ANALYSIS")
						|| clueGONetwork.getNetworkType().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {

					Element oboFilesNode = newDoc.createElement("obo-files");
					for (String ontologyName : clueGOManager.getOboDriverMap().keySet()) {

						Element oboFileNode = newDoc.createElement("obo-file");

						oboFileNode.setAttribute("ontology-name", ontologyName);

						// Strips .gz from the recorded name, e.g. go.obo.gz becomes go.obo;
						// replaceAll removes every ".gz" in the name, not only a trailing one.
						String oboFileName = clueGOManager.getOboDriverMap().get(ontologyName).getOboFileName()
								.replaceAll("\\.gz", "");

						oboFileNode.setAttribute("obo-file-name", oboFileName);

						oboFilesNode.appendChild(oboFileNode);

						try {

							taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: "
									+ clueGOManager.getOboDriverMap().get(ontologyName).getOboFile() + " obo file");
							// Obo entries share one saved-session/obo/ folder across networks, so
							// a later network can produce the same entry name.
							// ZipOutputStream.putNextEntry rejects a repeated name with a
							// ZipException, and the catch below ignores that exception so the save
							// carries on.
							ClueGOSerializationFactory.writeFileToZip(zipRootFolder + "obo/" + oboFileName, this.zos,
									clueGOManager.getOboDriverMap().get(ontologyName).getOboFile());

						} catch (ZipException ze) {

						}

					}

					networkNode.appendChild(oboFilesNode);

					Element ontologyFilesNode = newDoc.createElement("ontology-files");

					for (String ontologyName : clueGOManager.getClueGOLogging().getOntologiesUsed().keySet()) {

						Element ontologyFileNode = newDoc.createElement("ontology-file");

						ontologyFileNode.setAttribute("ontology-name", ontologyName);

						// The ontology file path is looked up first by organism name and then by
						// ontology name in the panel's location map.
						File file = new File(this.clueGOCytoPanelImpl.getOrganismOntologyLocationMap()
								.get(organism.getName()).get(ontologyName));
						// Both .gz and .zip are stripped, e.g. bp.txt.zip becomes bp.txt. The
						// stripped name goes into the attribute and the entry name, but the
						// original file is the one copied.
						String fileName = file.getName().replaceAll("\\.gz", "").replaceAll("\\.zip", "");

						ontologyFileNode.setAttribute("file-name", fileName);
						ontologyFileNode
								.setAttribute("shape", clueGOManager.getClueGOLogging().getOntologiesUsed().get(ontologyName)
										.getDisplayName());

						ontologyFilesNode.appendChild(ontologyFileNode);

						try {

							taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: "
									+ fileName + " txt file");
							ClueGOSerializationFactory.writeFileToZip(zipRootFolder + organism.getName() + "/" + fileName,
									this.zos, file);

						} catch (ZipException ze) {

						}

					}

					networkNode.appendChild(ontologyFilesNode);

					// For each map entry, the evidence-code attribute holds the key and
					// evidence-code-name holds the value.
					Element evidenceCodesNode = newDoc.createElement("evidence-codes");

					for (String evidenceCodeName : clueGOManager.getClueGOLogging().getEvidenceCode().keySet()) {

						Element evidenceCodeNode = newDoc.createElement("evidence-code");

						evidenceCodeNode.setAttribute("evidence-code-name", clueGOManager.getClueGOLogging()
								.getEvidenceCode().get(evidenceCodeName));
						evidenceCodeNode.setAttribute("evidence-code", evidenceCodeName);

						evidenceCodesNode.appendChild(evidenceCodeNode);

					}

					networkNode.appendChild(evidenceCodesNode);

				}

				// Annotation files are saved for every network type, unlike the ontology data
				// above.
				Element annotationFilesNode = newDoc.createElement("annotation-files");

				for (String annotationName : clueGOManager.getClueGOLogging().getIdentifiersUsed()) {

					Element annotationFileNode = newDoc.createElement("annotation-file");

					annotationFileNode.setAttribute("annotation-name", annotationName);

					// One annotation identifier can map to several files; each gets a file-names
					// child and its own zip entry.
					for (String annotationFileName : this.clueGOCytoPanelImpl.getOrganismDirectoryLocationMap()
							.get(organism.getName()).get(annotationName)) {

						Element fileNameNode = newDoc.createElement("file-names");

						File file = new File(annotationFileName);
						String fileName = file.getName().replaceAll("\\.gz", "").replaceAll("\\.zip", "");

						fileNameNode.setAttribute("file-name", fileName);
						try {

							taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: "
									+ fileName + " txt file");
							ClueGOSerializationFactory.writeFileToZip(zipRootFolder + organism.getName() + "/" + fileName,
									this.zos, file);
						} catch (ZipException ze) {

						}
						annotationFileNode.appendChild(fileNameNode);

					}

					annotationFilesNode.appendChild(annotationFileNode);

				}

				networkNode.appendChild(annotationFilesNode);

				if (this.cancelled) {
					this.cleanUp();
					return;
				}

				// Each gene map, table and result list goes into its own text entry under
				// saved-session/<SUID>/. The entry names are fixed, so every network's folder has
				// the same layout.
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-symbol-map.txt", this.zos, clueGOManager.getGeneSymbolMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-type-map.txt", this.zos, clueGOManager.getGeneTypeMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-identifier-map.txt", this.zos, clueGOManager.getGeneIdentifierMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-reference-map.txt", this.zos, clueGOManager.getReferenceGeneMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-aliase-map.txt", this.zos, clueGOManager.getGeneAliaseMap());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/map-with-groups.txt", this.zos, clueGOManager.getMapWithGroups());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/node-table-data.txt", this.zos, clueGOManager.getNodeTableData());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/edge-table-data.txt", this.zos, clueGOManager.getEdgeTableData());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/all-genes-from-list-found.txt", this.zos, clueGOManager.getAllGenesFromListFoundInGOClusters());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/all-missing-genes-from-list.txt", this.zos, clueGOManager
						.getAllMissingGenesFromListFoundInGOClusters());

				// analysis properties

				clueGOManager.getAnalysisProperties().serializeClueGOAnalysisProperties(
						zipRootFolder + clueGONetwork.getCyNetwork().getSUID(), zos);

				// Reused below for the network's unique term map, after the ordered term map, if
				// any, has been written.
				ClueGOSerializationFactory serializer = null;

				if (clueGONetwork.getNetworkType().equals("FUNCTION_CENTERED_ANALYSIS")
						|| clueGONetwork.getNetworkType().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {

					// Only function-centered networks write the Integer-ordered term map.
					serializer = new ClueGOSerializationFactory(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
							+ "/ordered-cluego-term-map.xml");
					for (Integer order : clueGOManager.getSortedClueGOObjectMap().keySet()) {

						serializer.addTerm(order, clueGOManager.getSortedClueGOObjectMap().get(order));
					}
					serializer.writeClueGOTermXMLToZip(this.zos);

				}

				// First of this network's three progress steps.
				incrementer = incrementer + step;

				taskMonitor.setProgress(incrementer);

				// write the gene term matrix
				taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: gene-term-matrix");
				// The gene-term and kappa entries are opened even when there is no kappa score
				// explorer; in that case they exist but are empty.
				ZipEntry geneTermMatrixEntry = new ZipEntry(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/gene-term-matrix.txt");
				this.zos.putNextEntry(geneTermMatrixEntry);

				if (clueGOManager.getKappaScoreExplorer() != null)
					clueGOManager.getKappaScoreExplorer().saveBinaryGeneTermMatrix(this.zos);

				taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName()
						+ " network: kappa-score-matrix");
				ZipEntry kappaScoreMatrixEntry = new ZipEntry(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/kappa-score-matrix.txt");
				// putNextEntry closes the gene-term entry before this one starts, so each matrix
				// ends up in its own entry.
				this.zos.putNextEntry(kappaScoreMatrixEntry);

				if (clueGOManager.getKappaScoreExplorer() != null)
					clueGOManager.getKappaScoreExplorer().saveKappaScoreMatrix(this.zos);

				// Logging writes its own entries through the same stream; it receives the network
				// SUID as text and the root folder.
				if (clueGOManager.getClueGOLogging() != null)
					clueGOManager.getClueGOLogging().serializeLogging(
							this.zos,
							"" + clueGONetwork.getCyNetwork().getSUID(), zipRootFolder);

				if (this.cancelled) {
					this.cleanUp();
					return;
				}

				// write the rest of the objects
				taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: maps");
				// These entries go one level deeper, under saved-session/<SUID>/network/, and hold
				// the network's node, edge, color and term bookkeeping.
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/associatedGeneCluster.txt", this.zos, clueGONetwork.getAssociatedGeneCluster());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/associatedUniqueTermMap.txt", this.zos, clueGONetwork.getAssociatedUniqueTermMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/goGroupMap.txt", this.zos, clueGONetwork.getGoGroupMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/significanceColorMap.txt", this.zos, clueGONetwork.getSignificanceColorMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/clusterColorMap.txt", this.zos, clueGONetwork.getClusterColorMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/initalColorMap.txt", this.zos, clueGONetwork.getInitalColorMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/overViewTermMap.txt", this.zos, clueGONetwork.getOverViewTermMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/nodeShapeMap.txt", this.zos, clueGONetwork.getNodeShapeMap());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/allNodeTableData.txt", this.zos, clueGONetwork.getAllNodeTableData());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/allEdgeTableData.txt", this.zos, clueGONetwork.getAllEdgeTableData());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedClueGONodesMap.txt", this.zos, clueGONetwork.getAddedClueGONodesMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedNewClueGONodesMap.txt", this.zos, clueGONetwork.getAddedNewClueGONodesMap());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/allGeneNodesMap.txt", this.zos, clueGONetwork.getAllGeneNodesMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/allNewGeneNodesMap.txt", this.zos, clueGONetwork.getAllNewGeneNodesMap());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedAssociatedNodesMap.txt", this.zos, clueGONetwork.getAddedAssociatedNodesMap());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedNewAssociatedNodesMap.txt", this.zos, clueGONetwork
						.getAddedNewAssociatedNodesMap());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedClueGOEdgesList.txt", this.zos, clueGONetwork.getAddedClueGOEdgesList());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedOntologyRelationsEdgesList.txt", this.zos, clueGONetwork.getAddedOntologyEdgesList());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/allGenesEdgesList.txt", this.zos, clueGONetwork.getAllGenesEdgesList());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedAssociatedEdgesList.txt", this.zos, clueGONetwork.getAddedAssociatedEdgesList());
				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/addedAssociatedAdditionalEdgesList.txt", this.zos, clueGONetwork
						.getAddedAssociatedAdditionalEdgesList());

				ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/nodesShowingGeneNodesMap.txt", this.zos, clueGONetwork.getNodesShowingGeneNodesMap());

				// The only set in this group; every other structure here goes through
				// writeMapToZip.
				ClueGOSerializationFactory.writeSetToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/nodesWithGenesAlreadyAdded.txt", this.zos, clueGONetwork
						.getNodesWithGenesAlreadyAdded());

				// Second progress step.
				incrementer = incrementer + step;
				taskMonitor.setProgress(incrementer);

				taskMonitor.setStatusMessage("Save " + clueGONetwork.getClueGONetworkName() + " network: TermMap");
				// Unlike the ordered map, this term map is keyed by String and is written for
				// every network type.
				serializer = new ClueGOSerializationFactory(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
						+ "/network/cluego-term-map.xml");

				for (String order : clueGONetwork.getClueGOUniqueTermMap().keySet()) {

					serializer.addTerm(order, clueGONetwork.getClueGOUniqueTermMap().get(order));

				}

				serializer.writeClueGOTermXMLToZip(this.zos);

				if (this.cancelled) {
					this.cleanUp();
					return;
				}
				// Each nested network gets its own element directly under the parent network
				// element, though the tag name is plural. It also gets three data entries under
				// saved-session/<parent SUID>/network/<nested SUID>/.
				for (Long id : clueGONetwork.getClueGONestedNetworkMap().keySet()) {

					Element nestedNetworkNode = newDoc.createElement("nested-networks");

					ClueGONestedGeneNetworkImpl clueGONestedNetwork = (ClueGONestedGeneNetworkImpl) clueGONetwork
							.getClueGONestedNetworkMap().get(id);

					nestedNetworkNode.setAttribute("suid", "" + clueGONestedNetwork.getCyNetwork().getSUID());
					nestedNetworkNode.setAttribute("name", clueGONestedNetwork.getClueGONetworkName());
					// Uses the same null-safe comparison against the current view's network SUID
					// as the parent network.
					nestedNetworkNode.setAttribute("is-current-network", (clueGONestedNetwork.getNetworkSUID()
							.equals(currentSelectedNetworkSUID)) + "");

					networkNode.appendChild(nestedNetworkNode);

					ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
							+ "/network/" + clueGONestedNetwork.getCyNetwork().getSUID()
							+ "/addedAssociatedAdditionalEdgesList.txt", this.zos,
							clueGONestedNetwork.getAddedAssociatedAdditionalEdgesList());

					ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
							+ "/network/" + clueGONestedNetwork.getCyNetwork().getSUID()
							+ "/addedAssociatedNodesMap.txt", this.zos, clueGONestedNetwork.getAddedAssociatedNodesMap());
					ClueGOSerializationFactory.writeMapToZip(zipRootFolder + clueGONetwork.getCyNetwork().getSUID()
							+ "/network/" + clueGONestedNetwork.getCyNetwork().getSUID()
							+ "/addedNewAssociatedNodesMap.txt", this.zos, clueGONestedNetwork
							.getAddedNewAssociatedNodesMap());

				}

				// The network element is attached only after all its entries are written; a cancel
				// before this point never adds it, and the file is deleted in that case anyway.
				networksNode.appendChild(networkNode);

				// CluePedia data is written only when that panel is present, through the same
				// stream and under the same root folder.
				if (this.clueGOCytoPanelImpl.isCluePedialIsPresent())
					clueGOManager.getCluePediaTab().serializeCluePedia(taskMonitor, zipRootFolder,
							clueGONetwork.getCyNetwork().getSUID(), this.zos, organism);

				// Third progress step; after the last network the total is 0.6.
				incrementer = incrementer + step;
				taskMonitor.setProgress(incrementer);

			}

			// With no networks, no cluego-networks element is added and the XML holds only the
			// root.
			newDoc.getDocumentElement().appendChild(networksNode);
		}

		// Last polled cancel check. After it, only the session writer's own cancel, reached
		// through cancel(), can stop the save.
		if (this.cancelled) {
			this.cleanUp();
			return;
		}
		// create a transformer for slightly nicer output
		TransformerFactory transfac = TransformerFactory.newInstance();
		// indent-number is a factory attribute read by the JDK's built-in transformer; with INDENT
		// on, each nesting level is indented by two spaces.
		transfac.setAttribute("indent-number", new Integer(2));
		Transformer trans = transfac.newTransformer();
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		trans.setOutputProperty(OutputKeys.STANDALONE, "yes");
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		trans.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "name");

		// write session file

		taskMonitor.setStatusMessage("Save network session file");
		ZipEntry zipEntryXML = new ZipEntry(zipRootFolder + "cluego-session.xml");
		this.zos.putNextEntry(zipEntryXML);
		// The XML can only be written here because elements were added as each network was saved.
		// The OutputStreamWriter is not closed, so zos stays open for the .cys entry.
		trans.transform(new DOMSource(newDoc), new StreamResult(new OutputStreamWriter(this.zos, "utf-8")));

		taskMonitor.setStatusMessage("Save ClueGO Session");
		// The Cytoscape session is stored as one entry inside the ClueGO archive, and the session
		// writer writes straight into zos.
		ZipEntry zipEntryCYS = new ZipEntry(zipRootFolder + "cluego-session.cys");
		this.zos.putNextEntry(zipEntryCYS);
		taskMonitor.setProgress(0.7);
		taskMonitor.setStatusMessage("Save network .cys file");

		CySession currentSession = this.cySessionManager.getCurrentSession();
		// Stored in the field before it runs, so from now on a cancel is passed to this writer.
		this.cyWriter = this.cySessionWriterFactory.createWriter(this.zos, currentSession);

		// Any writer failure becomes an IOException that carries only the message text; the outer
		// catch then deletes the file.
		try {
			this.cyWriter.run(taskMonitor);
		} catch (Exception e) {
			throw new IOException("Can not write .cys file: " + e.getMessage());

		}

		taskMonitor.setProgress(1.0);

		// Closing finishes the archive. It happens before the cancel check, so a cancel during the
		// .cys write still closes the stream here, and cleanUp then deletes the file.
		this.zos.close();

		if (!this.cancelled) {
			// The event, the recent-files entry and the stored path are updated only when the save
			// finished without cancel.
			eventHelper.fireEvent(new SessionSavedEvent(this, this.cySessionManager.getCurrentSession(),
					this.sessionFile.getAbsolutePath()));
			tracker.add(this.sessionFile.toURI().toURL());

			ClueGOProperties.getInstance().setCurrentClueGOSessionFilePath(this.sessionFile.getAbsolutePath());

		} else {
			this.cleanUp();
		}

		} catch (Exception e) {
			// A failure in cleanUp is attached to the original exception as suppressed, so the
			// first error is the one rethrown.
			try {
				this.cleanUp();
			} catch (IOException ce) {
				e.addSuppressed(ce);
			}
			// Rethrowing the caught Exception fits the declared throws clause because Java's
			// precise rethrow lets through only the checked types the try block can throw.
			throw e;
		}

	}

	@Override
	public void cancel() {
		super.cancel();
		if (this.cyWriter != null)
			this.cyWriter.cancel();
	}

}
