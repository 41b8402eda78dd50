/*
 * Carries a CluePedia tab's display options as string properties together with its selected edge,
 * score and action file maps. It moves them into a session zip and later back into a tab. An
 * instance built from a live tab is the one to serialize: it holds the options and maps, and the
 * save writes them plus each referenced edge file into the zip. An instance built from a zip
 * location is the one to deserialize: it reads the properties and maps back, extracts the edge
 * files to disk, then calls resetTabToLoadStatus. The property keys written in the tab constructor
 * must match the keys read in resetTabToLoadStatus.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGODeserializationFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOSerializationFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabPropertiesInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.cytoscape.work.TaskMonitor;

public class CluePediaTabProperties extends Properties{

	/**
	 * Default
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Key to file path; on save, each path's file is copied into the zip under the organism
	 * folder.
	 */
	private SortedMap<String,String> selectedEdgeFiles;
	private SortedMap<String,CluePediaTableRowVO> selectedScoresFiles;
	private SortedMap<String,CluePediaTableRowVO> selectedActionScoresFiles;
	/**
	 * These four fields are set only by the loading constructor and are read by
	 * deserializeCluePediaTabProperties.
	 */
	private String zipRootPath;
	private Long networkSUID;
	private ZipFile clueGOSessionFile;
	private OrganismVO organism;

	/**
	 * Each option is stored through string concatenation, so booleans become "true" or "false".
	 * The three maps are kept as the tab returns them, and serializing needs them to be set.
	 */
	public CluePediaTabProperties(CluePediaTabPropertiesInterface tab){

		this.setProperty("show-terms", ""+tab.isShowTerms());
		this.setProperty("show-kappa-score-edges", ""+tab.isShowKappaScoreEdges());
		this.setProperty("show-ontology-relations-edges", ""+tab.isShowOntologyRelationsEdges());
		this.setProperty("show-all-genes", ""+tab.isShowAllGenes());
		this.setProperty("show-only-linked-genes", ""+tab.isShowOnlyLinkedNodes());
		this.setProperty("show-only-associated-genes", ""+tab.isShowOnlyAssociatedNodes());
		this.setProperty("use-cerebral-layout", ""+tab.isUseCerebralLayout());
		this.setProperty("show-all-associated-nodes-from-terms", ""+tab.isShowAllAssociatedNodesFromTerms());
		this.setProperty("show-only-links-to-selected-genes", ""+tab.isShowOnlyLinksToSelectedGenes());
		this.setProperty("show-all-links", ""+tab.isShowAllLinkedEdges());
		this.setProperty("show-all-shared-nodes", ""+tab.isShowAllSharedNodes());
		this.setProperty("show-percentage-on-terms", ""+tab.isShowPercentageOnTerm());
		this.setProperty("merge-edge-scores", ""+tab.isMergeEdgeScores());
		// Stored as text and handed back by resetTabToLoadStatus without parsing.
		this.setProperty("edge-option-selection", ""+tab.getEdgeOptionSelection());
		this.setProperty("show-evidence-codes", ""+tab.isShowEvidenceCodes());
		this.setProperty("show-edges-with-positive-scores", ""+tab.isShowEdgesWithPositiveScore());
		this.setProperty("show-edges-with-negative-scores", ""+tab.isShowEdgesWithNegativeScore());
		this.setProperty("show-activation-action", ""+tab.isShowActivationAction());
		this.setProperty("show-inhibition-action", ""+tab.isShowInhibitionAction());
		this.setProperty("show-association-action", ""+tab.isShowAssociationAction());
		this.setProperty("show-notdirection-action", ""+tab.isShowNotDirectedAction());

		this.selectedEdgeFiles = tab.getSelectedEdgeFiles();
		this.selectedScoresFiles = tab.getSelectedScoresFiles();
		this.selectedActionScoresFiles = tab.getSelectedActionScoresFiles();

	}
	
	/**
	 * Only records where to read from; nothing is read from the zip until
	 * deserializeCluePediaTabProperties runs.
	 */
	public CluePediaTabProperties(String zipRootPath, Long networkSUID, ZipFile zipFile, OrganismVO organism) throws IOException{
		
		this.zipRootPath = zipRootPath;
		this.networkSUID = networkSUID;
		this.clueGOSessionFile = zipFile;
		this.organism = organism;
	}
	

	public void serializeCluePediaTabProperties(TaskMonitor taskMonitor, String zipRootPath, Long networkSUID, ZipOutputStream zos, OrganismVO organism) throws IOException {
		// Entry path is root + SUID + "/cluepedia/tab.properties", e.g. "s/" and 52 give
		// "s/52/cluepedia/tab.properties"; Properties.store flushes without closing the stream, so
		// later entries can still follow.
		ZipEntry zipEntryAnalysisProperties = new ZipEntry(zipRootPath + networkSUID+"/cluepedia/tab.properties");
		zos.putNextEntry(zipEntryAnalysisProperties);
		this.store(zos, "Tab Properties");
		
		for(String key:selectedEdgeFiles.keySet()){
			File file = new File(selectedEdgeFiles.get(key));
			// Regex-escaped dots strip every ".gz" and ".zip", e.g. "human.txt.gz" becomes
			// "human.txt"; deserialize derives the same name to find the entry.
			String fileName = file.getName().replaceAll("\\.gz","").replaceAll("\\.zip","");
			
			try{
				taskMonitor.setStatusMessage("Save cluepedia edge file: "+fileName+" txt file");
				// A ZipException, such as a duplicate entry name in the stream, is printed and the
				// loop moves on to the next file.
				ClueGOSerializationFactory.writeFileToZip(zipRootPath+organism.getName()+"/"+fileName, zos, file);
			}catch(ZipException ex){
				System.out.println(ex.getMessage());
			}
		}
		
		// Map files sit under the network folder, at the same paths deserialize reads them from.
		ClueGOSerializationFactory.writeMapToZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-files.txt", zos, selectedEdgeFiles);
		ClueGOSerializationFactory.writeMapToZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-scores.txt", zos, selectedScoresFiles);
		ClueGOSerializationFactory.writeMapToZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-actions.txt", zos, selectedActionScoresFiles);
	}
	
	/**
	 * Boolean.parseBoolean yields false for a missing key or any text other than "true" (case
	 * ignored), so absent options end up off.
	 */
	public void resetTabToLoadStatus(CluePediaTabPropertiesInterface tab){
		
		tab.setShowTerms(Boolean.parseBoolean(this.getProperty("show-terms")));
		tab.setShowKappaScoreEdges(Boolean.parseBoolean(this.getProperty("show-kappa-score-edges")));
		tab.setShowOntologyRelationsEdges(Boolean.parseBoolean(this.getProperty("show-ontology-relations-edges")));
		tab.setShowAllGenes(Boolean.parseBoolean(this.getProperty("show-all-genes")));
		tab.setShowOnlyLinkedNodes(Boolean.parseBoolean(this.getProperty("show-only-linked-genes")));
		tab.setShowOnlyAssociatedNodes(Boolean.parseBoolean(this.getProperty("show-only-associated-genes")));
		tab.setShowAllLinkedEdges(Boolean.parseBoolean(this.getProperty("show-all-links")));
		tab.setShowAllSharedNodes(Boolean.parseBoolean(this.getProperty("show-all-shared-nodes")));
		tab.setShowPercentageOnTerm(Boolean.parseBoolean(this.getProperty("show-percentage-on-terms")));
		
		tab.selectCerebralLayout(Boolean.parseBoolean(this.getProperty("use-cerebral-layout")));
		tab.setShowAllAssociatedNodesFromTerms(Boolean.parseBoolean(this.getProperty("show-all-associated-nodes-from-terms")));
		tab.setShowOnlyLinksToSelectedGenes(Boolean.parseBoolean(this.getProperty("show-only-links-to-selected-genes")));
		tab.setMergeEdgeScores(Boolean.parseBoolean(this.getProperty("merge-edge-scores")));
		tab.setEdgeOptionSelection(this.getProperty("edge-option-selection"));
		tab.setShowEvidenceCodes(Boolean.parseBoolean(this.getProperty("show-evidence-codes")));
		tab.setShowEdgesWithPositiveScore(Boolean.parseBoolean(this.getProperty("show-edges-with-positive-scores")));
		tab.setShowEdgesWithNegativeScore(Boolean.parseBoolean(this.getProperty("show-edges-with-negative-scores")));
		tab.setShowActivationAction(Boolean.parseBoolean(this.getProperty("show-activation-action")));
		tab.setShowInhibitionAction(Boolean.parseBoolean(this.getProperty("show-inhibition-action")));
		tab.setShowAssociationAction(Boolean.parseBoolean(this.getProperty("show-association-action")));
		tab.setShowNotDirectedAction(Boolean.parseBoolean(this.getProperty("show-notdirection-action")));

		tab.setSelectedEdgeFiles(this.selectedEdgeFiles);
		tab.setSelectedScoresFiles(this.selectedScoresFiles);
		tab.setSelectedActionScoresFiles(this.selectedActionScoresFiles);
	}

	
	/**
	 * Order: load properties, read the edge file map, extract each edge file, rebuild both score
	 * maps, then update the tab. Any exception stops the remaining steps, and the tab is left
	 * unchanged.
	 */
	public void deserializeCluePediaTabProperties(TaskMonitor taskMonitor, CluePediaTabPropertiesInterface tab){
		/**
		 * Deserialize tab
		 */
		try{
			
			// Directory built from ClueGOProperties' source path, jar path, organism prefix and
			// organism name, joined with the platform separator.
			String organismFilePath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath()
					 + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() + organism.getName();
			
			// getEntry returns null when the entry is absent, and getInputStream then throws,
			// which lands in the outer catch.
			ZipEntry entry = clueGOSessionFile.getEntry(zipRootPath + networkSUID+"/cluepedia/tab.properties");
			// try-with-resources closes the entry stream; load adds keys into this Properties and
			// replaces any that are already present.
			try (InputStream inputStream = clueGOSessionFile.getInputStream(entry)) {
				this.load(inputStream);
			}
			
			selectedEdgeFiles = ClueGODeserializationFactory.readMapFromZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-files.txt", clueGOSessionFile, String.class, String.class, null);
			
			for(String key:selectedEdgeFiles.keySet()){
				File file = new File(selectedEdgeFiles.get(key));
				String fileName = file.getName().replaceAll("\\.gz","").replaceAll("\\.zip","");
				taskMonitor.setStatusMessage("Restore CluePedia Tab: restore "+fileName);
				// Mirrors the save path: the zip entry "root + organism/fileName" is written to
				// the organism directory under the same file name.
				ClueGODeserializationFactory.writeFileToSystem(zipRootPath+organism.getName()+"/"+fileName, clueGOSessionFile, organismFilePath + File.separator + fileName);

			}
			
			// Values are read as strings, and each one is turned back into a row object through
			// CluePediaTableRowVO's String constructor.
			SortedMap<String,String> selectedScoresFilesIntermedMap = ClueGODeserializationFactory.readMapFromZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-scores.txt", clueGOSessionFile, String.class, String.class, null);
			selectedScoresFiles = new TreeMap<String,CluePediaTableRowVO>();
			for(String key:selectedScoresFilesIntermedMap.keySet()){
				selectedScoresFiles.put(key, new CluePediaTableRowVO(selectedScoresFilesIntermedMap.get(key)));
			}
			
			SortedMap<String,String> selectedActionScoresFilesIntermedMap = ClueGODeserializationFactory.readMapFromZip(zipRootPath+networkSUID+"/cluepedia/selected-edge-actions.txt", clueGOSessionFile, String.class, String.class, null);
			selectedActionScoresFiles = new TreeMap<String,CluePediaTableRowVO>();
			for(String key:selectedActionScoresFilesIntermedMap.keySet()){
				selectedActionScoresFiles.put(key,new CluePediaTableRowVO(selectedActionScoresFilesIntermedMap.get(key)));
			}
			
			// Reached only when every read and extraction above has succeeded.
			this.resetTabToLoadStatus(tab);
			
		}catch(Exception ex){
			System.out.println(zipRootPath+networkSUID+"/cluepedia/tab.properties found!");
		}
		
	}
	
	
}
