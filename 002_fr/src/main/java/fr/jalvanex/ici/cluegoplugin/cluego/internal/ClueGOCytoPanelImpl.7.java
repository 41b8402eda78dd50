package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPredefinedTermIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOSelectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

// This file holds part of the ClueGOCytoPanelImpl class.
// This part builds the pre-selected-terms and gene-centred analyses, the gene symbol and identifier
// maps they rely on, and the OBO reader creation. It uses these members declared elsewhere in the class:
//   public SortedMap<String, SortedSet<String>> getDatesForOBOs() throws ClueGOSelectionException
//   public SortedMap<String, ClueGOOntologyTermVO> getOntologySources() throws IOException
//   public void initCerebralInfoMaps(OrganismVO currentOrganism) throws IOException
//   public ClueGOOntologySelectionTable getOntologySourceSelectionTable()
//   private ClueGOJRadioButton getCompareToClusterRadioButton()
//   private ClueGOJRadioButton getGoAsReferenceSetRadioButton()
//   private ClueGOJRadioButton getPreselectedIDsAsReferenceSetRadioButton()
//   private ClueGOJRadioButton getCustomReferenceSetRadioButton()
//   private JTextField getCustomReferenceSetTextField()
//   private JComboBox<ClueGOClusterInputPanel> getSupportedClusterReferenceSetComboBox()
//   public void addClueGOActionListener(ClueGOActionListener clueGOActionListener)
//   public void setLabel(String label)
//   public SortedMap<String, String> getSelectedEvidenceCodes()
//   public OrganismVO getCurrentOrganism()
//   private SortedMap<Integer, ClueGOClusterPanelVO> getSelectedClueGOClusterInputPanelVOs()
//   public CopyOnWriteArraySet<String> findTypeIDs(ArrayList<SortedSet<String>> geneIDSets, SortedMap<String, SortedSet<String>> idTypeFileLocationMap, boolean readFromJARArchive) throws IOException
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener,
		ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	
	private JComboBox<String> supportedGeneIdentifierComboBox;
	private JComboBox<String> supportedReferenceSetComboBox;

	// Reference Gene Set
	private SortedSet<String> referenceGeneSet=null;
	private SortedMap<String,SortedMap<String,SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String,SortedMap<String,String>> organismOntologyLocationMap;
	
	private SortedMap<String,String> geneSymbolMap;
	private SortedMap<String,String> geneTypeMap;
	private SortedMap<String,SortedSet<String>> geneAliaseMap;
	private SortedMap<String,String> ensemblGeneMap;
	private SortedMap<String,SortedSet<String>> proteinIDsMap;
	
	
	private SortedMap<String,String> referenceGeneMap;
	private SortedMap<String,String> currentGeneIdentifierMap;
	
	private boolean readFromJARArchive;
	
	private HashMap<String, OBOReaderDriver> oboDriverMap;
	
	private final ClueGOCyActivator cyActivator;
	
	private boolean cluePedialIsPresent;
	
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	private int numberOfVisibleInputPanels=1;
	
	private String currentOntologyLog;
	
	
	/**
	 * Builds and starts an analysis from pre-selected term IDs. It throws
	 * ClueGONoPredefinedTermIdentifierFoundException when none of the IDs match a known term.
	 */
	private ClueGOImpl initPreselectedTermsCenteredClueGO(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> termSets, String analysisType, String analysisMode, String analysisOption, boolean showResultInfo) throws ClueGOSelectionException, IOException, ClueGONoPredefinedTermIdentifierFoundException, ClueGONoIdentifierFoundException, OutOfMemoryError, InterruptedException {
		
		ClueGOColorFactory.createNewInstance();
		
		initSymbolMaps(selectedOrganism);
		
		CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
		selectedIDTypes.add(ClueGOProperties.getInstance().getSymbolID());
		// Pre-selected terms are resolved by gene symbol, so the symbol map doubles as the
		// identifier map.
		currentGeneIdentifierMap=geneSymbolMap;
		
		SortedMap<String, ClueGOOntologyTermVO> ontologySources = getOntologySources();
		
		ArrayList<String> logging = new ArrayList<String>();
		
		// Synchronized because it may be handed on as the reference map to the analysis.
		SortedMap<String,String> allReferenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
		currentOntologyLog="";
	   	SortedMap<String,ClueGOOntologyTermVO> allSelectedTermsMap = new TreeMap<String,ClueGOOntologyTermVO>();
	   	currentOntologyLog="";
		Double pv=null;
	   	// A term string is the term ID, optionally followed by "#" and a p-value, e.g. "T1#0.05"
	   	// gives ID "T1" and p-value 0.05. pv is declared outside both loops, so a term without a
	   	// "#" part reuses the last parsed p-value, and the default of 1 applies only until some
	   	// term supplies one. A p-value that fails to parse is ignored and leaves pv unchanged.
	   	for(SortedSet<String> selectedTermsSet:termSets){
	   		for(String selectedTerm:selectedTermsSet){
	   			String termID = selectedTerm.split("#")[0];
	   			if(selectedTerm.split("#").length>1)
	   				try{
	   					pv=Double.parseDouble(selectedTerm.split("#")[1]);
	   				}catch(Exception e){
	   					
	   				}
	   				
		   		// Every ontology entry whose term ID matches is taken, and its p-value is set on
		   		// the object returned by getOntologySources. Entries are keyed by ontology key, so
		   		// a term listed twice is kept once.
		   		for(String ontology:ontologySources.keySet()){
			   		if(ontologySources.get(ontology).getGoTermID().equals(termID)) {
			   			ontologySources.get(ontology).setpValue(pv!=null?pv:1d);
			   			allSelectedTermsMap.put(ontology, ontologySources.get(ontology));
			   			allReferenceGeneMap.putAll(ontologySources.get(ontology).getAssociatedGeneIDs());
			   		}
		   		}
	   		}
	   	}
	   	if(allSelectedTermsMap.size()==0)
	   		throw new ClueGONoPredefinedTermIdentifierFoundException();

	   	// If no reference-set option is selected, referenceGeneMap keeps whatever an earlier run
	   	// left in it, which may be null.
	   	if(getGoAsReferenceSetRadioButton().isSelected()){
	   		referenceGeneMap=allReferenceGeneMap;
	   	}else if(getPreselectedIDsAsReferenceSetRadioButton().isSelected()){
	   		
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		setLabel("Load All Genes From Predifined Reference Set Selection");
	   		String selectedIDType = (String)supportedReferenceSetComboBox.getSelectedItem();

   	   		CopyOnWriteArraySet<String> customIDTypes = new CopyOnWriteArraySet<String>();
   	   		customIDTypes.add(selectedIDType);

   			SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);

   			// referenceGeneSymbolMap maps an input ID to the key used by allReferenceGeneMap. The
   			// result is inverted, keyed by that key and holding the input ID. Only genes annotated
   			// by the selected terms enter the reference set.
   			for(String referenceGene: referenceGeneSymbolMap.keySet()){
   				if(allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene)))
   					referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
   			}

   			currentOntologyLog="#Genes in preselected reference set ("+ selectedIDType+") : "+referenceGeneMap.size();
   			setLabel("Load All Genes From Predifined Reference Set Selection done");
	   	}else if(getCustomReferenceSetRadioButton().isSelected()){
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		setLabel("Load All Genes From Custom Reference Set Selection");

	   		ArrayList<SortedSet<String>> arrayList = new ArrayList<SortedSet<String>>();
	   		arrayList.add(referenceGeneSet);
		   	
			// referenceGeneSet starts as null and must be filled before the custom option is used,
			// otherwise the loop below fails.
			CopyOnWriteArraySet<String> customIDTypes = findTypeIDs(arrayList,organismDirectoryLocationMap.get(selectedOrganism.getName()),readFromJARArchive);
	   		SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
			
	   		for(String referenceGene: referenceGeneSet){
	   			if(	   					referenceGeneSymbolMap.containsKey(referenceGene) && 
	   					allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene))
	   					)
	   				referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
	   		}
	   		
	   		currentOntologyLog="#Genes in custom reference set ("+ getCustomReferenceSetTextField().getText()+") : "+referenceGeneMap.size();
	   		setLabel("Load All Genes From Custom Reference Set Selection done");
	   	}else if(getCompareToClusterRadioButton().isSelected()){
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		ArrayList<SortedSet<String>> arrayList = new ArrayList<SortedSet<String>>();
	   		
	   		ClueGOClusterInputPanel clueGOClusterInputPanel = (ClueGOClusterInputPanel) getSupportedClusterReferenceSetComboBox().getSelectedItem();
	   		SortedSet<String> allGeneIDSet = null;
	   		// The "All" entry merges the gene sets of panels 1 to numberOfVisibleInputPanels.
	   		// Panel keys therefore start at 1 and every visible number must be present in the map.
	   		if(clueGOClusterInputPanel.toString().startsWith("All")){
	   			allGeneIDSet = new TreeSet<String>();
	   			for(int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++){
	   				allGeneIDSet.addAll(clueGOClusterInputPanelMap.get(visibleClusterNumber).getGeneSet());
	   			}
	   		}else{
		   		allGeneIDSet = clueGOClusterInputPanel.getGeneSet();
	   		}
	   		
	   		arrayList.add(allGeneIDSet);
		   	
			CopyOnWriteArraySet<String> customIDTypes = findTypeIDs(arrayList,organismDirectoryLocationMap.get(selectedOrganism.getName()),readFromJARArchive);
	   		SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
			
	   		for(String referenceGene: allGeneIDSet){
	   			if(	   					referenceGeneSymbolMap.containsKey(referenceGene) && 
	   					allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene))
	   					)
	   				referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
	   		}
	   		
	   		currentOntologyLog="#Genes in cluster reference set ("+ getSupportedClusterReferenceSetComboBox().getSelectedItem() +") : "+referenceGeneMap.size();
	   		setLabel("Load Reference '"+getSupportedClusterReferenceSetComboBox().getSelectedItem()+"' done");
	   	}
		SortedMap<String, SortedSet<String>> oboDateMap = getDatesForOBOs();
		// The OBO drivers are built once and then reused by later runs. Only ontologies that both
		// have dates and appear in getAnnotationsWithOboFile get a driver. If no dates exist, the
		// map stays null and ClueGOImpl receives null.
		if(oboDriverMap==null){
			if(oboDateMap!= null && oboDateMap.size()>0){
				oboDriverMap = new HashMap<String, OBOReaderDriver>();
				for(String ontology:oboDateMap.keySet()){
					if(ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology))
						oboDriverMap.put(ontology, getOBOReaderDriver(ontology, oboDateMap));
				}
			}
		}
		if(cluePedialIsPresent){
			initCerebralInfoMaps(selectedOrganism);
		}
		// Each line is inserted at index 0, so the log reads in reverse order of these calls. The
		// release banner comes first and the unique-gene count comes last.
		logging.add(0, "#All unique genes in pre-selected terms: "+allReferenceGeneMap.size()+"\n");
		logging.add(0, currentOntologyLog);
		logging.add(0, "Evidence codes used: "+getSelectedEvidenceCodes().keySet().toString().replaceAll("\\s",""));
		logging.add(0, "Organism analyzed: "+getCurrentOrganism());
		logging.add(0, "### All results were created with "+ClueGOProperties.CLUEGO+" "+ ClueGOProperties.getInstance().getRelease() +" ###");
		

		ClueGOImpl clueGO = new ClueGOImpl(
				this,
				ClueGOProperties.getInstance().createClueGOAnalysisProperties(getSelectedClueGOClusterInputPanelVOs()),
				cyActivator, 
				numberOfVisibleInputPanels,
				ClueGOProperties.getInstance().getAnalysisCounter().toString(), 
				analysisType, 
				analysisMode, 
				oboDriverMap,
				allSelectedTermsMap, 
				geneSymbolMap, 
				geneTypeMap, 
				currentGeneIdentifierMap,
				referenceGeneMap, 
				geneAliaseMap, 
				getCurrentOrganism()
				);

		clueGO.addClueGOProgressListener(this);
		clueGO.addClueGOListener(this);
		clueGO.addToLog(logging, getOntologySourceSelectionTable().getSelectedValues(), selectedIDTypes, getSelectedEvidenceCodes());
		addClueGOActionListener(clueGO);
		
		
		// Mapping starts only after this panel is registered as progress and result listener, so
		// no event from the run is missed.
		clueGO.startGOMapping(analysisOption, showResultInfo);
		return clueGO;		
	}
	
	/**
	 * Builds a reader for "<ontology>_<date>.obo.gz" under the file source path joined with the
	 * jar source path. For ontology "X" whose first sorted date is "D", the file is "X_D.obo.gz".
	 * The ontology must have an entry with at least one date, otherwise get or first throws. A
	 * null map is fetched again here.
	 */
	public OBOReaderDriver getOBOReaderDriver(String ontology, SortedMap<String, SortedSet<String>> oboDateMap) throws IOException{
		if(oboDateMap==null)
			oboDateMap = getDatesForOBOs();
		
		if(oboDateMap!= null){
			String date = oboDateMap.get(ontology).first();
			OBOReaderDriver oboDriver = new OBOReaderDriver(	
					ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath(),
					ontology + "_" + date + ".obo" + ".gz"
					);
			return oboDriver;
		}
		return null;
	}

	/**
	 * Loads all genes of one ontology for the selected organism into a map supplied by the caller
	 * and appends a count line to currentOntologyLog. run cannot throw checked exceptions, so read
	 * failures are rethrown wrapped in RuntimeException.
	 */
	private class ReadAllGenesFromOntologyTask implements Runnable{
		
		private final String selectedOntology;
		private final OrganismVO selectedOrganism;
		private final int counter;
		private final int setSize;
		private final SortedMap<String, String> preReferenceGeneMap;

		public ReadAllGenesFromOntologyTask(int counter, int setSize, OrganismVO selectedOrganism, String selectedOntology, SortedMap<String, String> preReferenceGeneMap){
			this.selectedOntology=selectedOntology;
			this.selectedOrganism=selectedOrganism;
			this.counter=counter;
			this.setSize=setSize;
			this.preReferenceGeneMap=preReferenceGeneMap;
		}
		
		@Override
		public void run() {
			try{
			setLabel("Load All Genes From "+selectedOntology+" Ontology");
	   		SortedMap<String, String> allGeneFromOntology=ClueGOFileIO.readAllGenesFromOntology(
	   				organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology), 
	   				geneSymbolMap, 
	   				getSelectedEvidenceCodes().keySet(),
	   				readFromJARArchive
	   				);
		   		
				// Every entry ends with a newline whatever counter is.
				currentOntologyLog+="#Genes in "+selectedOntology+" : "+allGeneFromOntology.size() + (counter!=setSize?"\n":"\n");
				preReferenceGeneMap.putAll(allGeneFromOntology);
				setLabel("Genes From "+selectedOntology+" Ontology Loaded");
			}catch(ClueGOOntologyNotFoundException ex){
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}catch(IOException ex){
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
		}
	}
	
	/**
	 * Builds a gene-centred analysis without starting it; the caller must start the mapping. With
	 * makeEmptyNetwork only the symbol maps are loaded and the identifier map is empty. The OBO
	 * drivers, selected terms and reference set are always empty or null here.
	 */
	private ClueGOImpl initGeneCenteredClueGO(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> geneIDSets, String analysisType, String analysisMode, boolean makeEmptyNetwork) throws IOException, ClueGONoIdentifierFoundException {
		
		ClueGOColorFactory.createNewInstance();
		CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
		if(!makeEmptyNetwork){
			selectedIDTypes = initSymbolAndIdentifierMaps(selectedOrganism, geneIDSets);
		}else{
			currentGeneIdentifierMap = new TreeMap<String,String>();
			initSymbolMaps(selectedOrganism);
		}
		
		// Unlike the pre-selected-terms path, this call does not depend on cluePedialIsPresent.
		initCerebralInfoMaps(selectedOrganism);
		
		ArrayList<String> logging = new ArrayList<String>();
		if(!makeEmptyNetwork)
			logging.add(0, "Identifier types used: "+selectedIDTypes);
		else
			logging.add(0, "Empty network was created");
		logging.add(0, "Organism analyzed: "+getCurrentOrganism());
		logging.add(0, "### All Results were created with "+ClueGOProperties.CLUEGO+" "+ ClueGOProperties.getInstance().getRelease() +" ###");
		
		ClueGOImpl clueGO = new ClueGOImpl(
				this,
				ClueGOProperties.getInstance().createClueGOAnalysisProperties(getSelectedClueGOClusterInputPanelVOs()), 
				cyActivator,
				numberOfVisibleInputPanels,
				ClueGOProperties.getInstance().getAnalysisCounter().toString(), 
				analysisType, 
				analysisMode, 
				new HashMap<String, OBOReaderDriver>(), 
				null, 
				geneSymbolMap, 
				geneTypeMap, 
				currentGeneIdentifierMap,
				new TreeMap<String, String>(), 
				geneAliaseMap, 
				getCurrentOrganism());
		clueGO.addClueGOProgressListener(this);
		clueGO.addClueGOListener(this);
		if(!makeEmptyNetwork)
			clueGO.addToLog(logging, new TreeMap<String, ClueGOOntologyTermVO>(), selectedIDTypes, getSelectedEvidenceCodes());
		else
			clueGO.addToLog(logging, new TreeMap<String, ClueGOOntologyTermVO>(), selectedIDTypes, getSelectedEvidenceCodes());

		addClueGOActionListener(clueGO);
		return clueGO;
	}

	
	/**
	 * Each map is read only while it is still null. A later call for a different organism keeps
	 * the first organism's data unless these fields are reset.
	 */
	public void initSymbolMaps(OrganismVO selectedOrganism) throws IOException{
		if(geneSymbolMap==null){
			setLabel("Load Gene Symbols");
			geneSymbolMap = new TreeMap<String,String>();
			geneAliaseMap = new TreeMap<String,SortedSet<String>>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(), organismDirectoryLocationMap.get(selectedOrganism.getName()).get(ClueGOProperties.getInstance().getSymbolID()), null, readFromJARArchive);
			
			geneTypeMap = new TreeMap<String,String>();
			// The gene-type file is optional. Any failure is swallowed, which leaves geneTypeMap
			// empty or partly filled. "GENE-unknown" is passed as the default type.
			try{
				ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(), organismDirectoryLocationMap.get(selectedOrganism.getName()).get(ClueGOProperties.getInstance().getGeneType()), "GENE-unknown",readFromJARArchive);

			}catch(Exception e){
				
			}
		}
		if(ensemblGeneMap==null){
			setLabel("Load Ensembl Genes");
			ensemblGeneMap = new TreeMap<String,String>();
			// Both Ensembl sources, when present, are read into the same map.
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("EnsemblGeneID"))
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGeneID", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("EnsemblGeneID"), null, readFromJARArchive);
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("EnsemblGene/TranscriptID"))
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGene/TranscriptID", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("EnsemblGene/TranscriptID"), null, readFromJARArchive);
		}
		if(proteinIDsMap==null){
			setLabel("Load Protein IDs");
			proteinIDsMap = new TreeMap<String,SortedSet<String>>();
			// Protein IDs are read only into the set-valued map; the single-value map argument is
			// null.
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("UniProtKB_AC"))
				ClueGOFileIO.readHGNCSymbolMap(null, proteinIDsMap, "UniProtKB_AC", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("UniProtKB_AC"), null, readFromJARArchive);
		}
	}
	
	private CopyOnWriteArraySet<String> initSymbolAndIdentifierMaps(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> geneIDSets) throws IOException, ClueGONoIdentifierFoundException{
		initSymbolMaps(selectedOrganism);
		// A null selection in the combo box makes the equals call below throw, so the combo must
		// always hold a selection.
		String selectedIDType = (String)supportedGeneIdentifierComboBox.getSelectedItem();
		// Gene Identification Type Map
				CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
				selectedIDTypes.add(selectedIDType);
				// In automatic mode the identifier types are detected from the input genes
				// themselves, so the set returned may hold several types.
				if(selectedIDType.equals("# Automatic #")){
					setLabel("Search for possible gene Identifiers");
					
					selectedIDTypes = findTypeIDs(geneIDSets, organismDirectoryLocationMap.get(selectedOrganism.getName()), readFromJARArchive);
				
					setLabel("Load "+selectedIDTypes+" Gene Identifiers");
					currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(selectedIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
				}else if(currentGeneIdentifierMap==null){
					setLabel("Load "+selectedIDTypes+" Gene Identifiers");
					currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(selectedIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
				}
				
				
				return selectedIDTypes;
	}
	
}
