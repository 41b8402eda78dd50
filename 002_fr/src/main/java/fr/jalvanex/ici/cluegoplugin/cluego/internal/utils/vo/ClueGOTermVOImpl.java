/*
 * Holds one network node, either a gene or an enriched term, together with its associated genes,
 * per-cluster gene sets, group memberships with colors, and the p-values and test counts that feed
 * its statistics. The gene constructor stores the gene as its own single association; the term
 * constructor takes the numeric ID from the text after ':' and stores the caller's gene, symbol
 * and level sets as they are. The percentage getters divide by
 * numberOfGenesFromInitialListFoundInGO or by gene counts, and the correction getters multiply
 * p-values by test counts and ranks, so those setters must run before the getters. clone and
 * fullCopy rebuild a term through the term constructor and share most collections with the source.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import java.awt.Color;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * This class represents a GO term or a gene node found for the input genes.
 * It has the term ID, the term name, the associated gene symbols and the list of associated genes.
 */
public class ClueGOTermVOImpl implements Cloneable,Comparable<ClueGOTermVOImpl>{
	
	/**
	 * Tag returned by getType for nodes built with the gene constructor; the type is fixed at
	 * construction and has no setter.
	 */
	public static final String GENE = "GENE";
	public static final String TERM = "TERM";	
	
	//Terms and Genes Node Attributes
	protected Integer goID;
	/**
	 * Set only through setInitialGOGroup and printed by toString; both copy methods pass the same
	 * map to the copy.
	 */
	protected SortedMap<String, Color> initialGOGroup;
	
	protected String goIDString;
	protected String ontologyID;
	protected String name;
	/**
	 * Stays NaN until setTermPvalue runs. A NaN p-value makes the term corrections return 1.0,
	 * because NaN < 1 is false.
	 */
	protected Double termPvalue = Double.NaN;
	protected Float totalFrequency;
	
	protected SortedSet<String> associatedGeneSymbols;
	protected SortedSet<String> associatedGeneIDs;
	protected SortedMap<Integer, SortedSet<String>> associatedGeneClusters;
	/**
	 * Keys are gene IDs; the gene constructor stores "-" as the value. Its size is the denominator
	 * in getPercentageOfGenesOfCluster.
	 */
	protected SortedMap<String, String> allAssociatedGeneIDs;
	protected SortedSet<String> allAssociatedGeneSymbols;
	
	protected boolean selected;
	protected SortedSet<Integer> goLevels;
	protected SortedMap<String, Color> goGroups;
	protected SortedSet<Integer> clusterIDs;
	protected SortedMap<String, Double> goGroupPValues;
	protected SortedMap<String, Integer> goGroupTestRank;
	
	/**
	 * Rank of this term's p-value among numberOfTermTests tests, read by the Holm and Benjamini
	 * term corrections; 0 until set.
	 */
	protected int pvalueTermTestRank = 0;
	protected int numberOfTermTests = 0;
	protected int numberOfGroupTests = 0;
	/**
	 * Denominator of both initial-list percentages; at 0 those return Infinity, or NaN when the
	 * numerator is also 0.
	 */
	protected int numberOfGenesFromInitialListFoundInGO;
	
	protected String ontologySource;
	protected String clusterName;
	
	private String type;
	private Color overviewTermColor;
	private NodeShape nodeShape;
	
	
	/**
	 * Creates a gene node.
	 * @param geneID
	 * @param name
	 */
	public ClueGOTermVOImpl(Integer geneID, String name){
		// A gene node gets no group p-value or test-rank maps, so methods reading goGroupPValues
		// or goGroupTestRank need setGoGroupPValues and setGoGroupTestRank first.
		this.type = GENE;
		this.selected = false;
		this.termPvalue = Double.NaN;
		this.totalFrequency = Float.NaN;
		
		this.name = name;
		this.goID = geneID;
		// The string form is what compareTo orders by, so gene nodes sort by their number as text.
		this.goIDString = geneID.toString();
		
		this.goGroups = new TreeMap<String, Color>();
		
		this.associatedGeneIDs = new TreeSet<String>();
		// The gene is its own only association, so getNumberOfAssociatedGenes returns 1 for a
		// fresh gene node.
		this.associatedGeneIDs.add(geneID.toString());
		
		this.allAssociatedGeneIDs = new TreeMap<String,String>();
		this.allAssociatedGeneIDs.put(geneID.toString(),"-");
		
		this.associatedGeneSymbols = new TreeSet<String>();
		this.associatedGeneSymbols.add(name);
		
		this.associatedGeneClusters = new TreeMap<Integer, SortedSet<String>>();
		this.clusterIDs = new TreeSet<Integer>();
		this.overviewTermColor = Color.BLACK;
	}


	/**
	 * Sets the cluster IDs
	 * @param clusterIDs
	 */
	public void setClusterIDs(SortedSet<Integer> clusterIDs) {
		this.clusterIDs = clusterIDs;
	}

	public void setGoLevels(SortedSet<Integer> goLevels){
		this.goLevels = goLevels;
	}
	
	public void setGoID(Integer goID){
		this.goID = goID;
	}
	
	public void setAssociatedGeneSymbols(SortedSet<String> associatedGeneSymbols){
		this.associatedGeneSymbols = associatedGeneSymbols;
	}
	
	/**
	 * Creates a term node; the numeric goID is the part of goIDString after the ':'.
	 * @param goIDString
	 * @param ontologyID
	 * @param name
	 * @param totalFrequency
	 * @param associatedGeneIDs
	 * @param associatedGeneSymbols
	 * @param goLevels
	 * @param ontologySource
	 * @param nodeShape
	 */
	public ClueGOTermVOImpl(String goIDString, String ontologyID, String name, Float totalFrequency ,  SortedSet<String> associatedGeneIDs,  SortedSet<String> associatedGeneSymbols,  SortedSet<Integer> goLevels,String ontologySource, NodeShape nodeShape){
					
		this.type = TERM;
		
		this.selected = false;
		this.goIDString = goIDString;
		// Takes the second piece of a split at ':', e.g. "GO:0008150" gives 8150. An ID without
		// ':' throws ArrayIndexOutOfBoundsException and a non-numeric part throws
		// NumberFormatException.
		this.goID = Integer.parseInt(goIDString.split(":")[1]);
		this.name = name;
		this.totalFrequency = totalFrequency;
		// Stored by reference, so later changes to the caller's set show up in this term.
		this.associatedGeneIDs = associatedGeneIDs;
		this.goLevels = goLevels;
		this.clusterIDs = new TreeSet<Integer>();
		this.goGroups = new TreeMap<String, Color>();
		
		this.goGroupPValues = new TreeMap<String, Double>();
		this.goGroupTestRank = new TreeMap<String, Integer>();
				
		this.associatedGeneSymbols = associatedGeneSymbols;
		this.associatedGeneClusters = new TreeMap<Integer, SortedSet<String>>();
		
		this.ontologySource = ontologySource;
		this.ontologyID = ontologyID;
		this.overviewTermColor = Color.BLACK;
		
		this.nodeShape = nodeShape;
	}
	
	public NodeShape getNodeShape() {
		return nodeShape;
	}
	
	public void setNodeShape(NodeShape nodeShape){
		this.nodeShape = nodeShape;
	}
	/**
	 * Returns the identifier for this GO term
	 * @return goID
	 */
	public Integer getGoID() {
		return goID;
	}

	/**
	 * Returns the name for this GO term
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the P-value for this GO term
	 * @return p-value
	 */
	public Double getTermPvalue() {
		return termPvalue;
	}

	/**
	 * Returns the associated gene symbols
	 * @return associated gene symbols
	 */
	public SortedSet<String> getAssociatedGeneSymbols() {
		return associatedGeneSymbols;
	}

	/**
	 * Returns the total frequency
	 * @return total Frequency
	 */
	public Float getTotalFrequency() {
		return totalFrequency;
	}

	/**
	 * Sets the p-value
	 * @param termPvalue
	 */
	public void setTermPvalue(Double termPvalue) {
		this.termPvalue = termPvalue;
	}

	/**
	 * Returns the number of associated genes
	 * @return number of genes
	 */
	public Integer getNumberOfAssociatedGenes() {
		return new Integer(getAssociatedGeneIDs().size());
	}

	/**
	 * Is the node marked as selected?
	 * @return boolean
	 */
	public boolean isSelected() {
		return selected;
	}

	public SortedSet<Integer> getGoLevels(){
		return this.goLevels;
	}
	/**
	 * Returns the goID as a string
	 * @return goIDString
	 */
	public String getGoIDString(){
		return this.goIDString;
	}
	
	/**
	 * Sets the selection
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	/**
	 * Sets the name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	@Override
	public final ClueGOTermVOImpl clone() {
		
		// The constructor receives this term's own sets, so the clone shares associatedGeneIDs,
		// associatedGeneSymbols and goLevels. It starts with new empty goGroups and clusterIDs,
		// which this method does not fill, a black overview color, and an uncomputed correction
		// factor.
		ClueGOTermVOImpl clonedClueGOTerm = new ClueGOTermVOImpl(goIDString,ontologyID,name,totalFrequency , associatedGeneIDs,associatedGeneSymbols,goLevels,ontologySource, nodeShape);		
		clonedClueGOTerm.setTermPvalue(termPvalue);
		clonedClueGOTerm.setClusterName(clusterName);
		clonedClueGOTerm.setNodeShape(nodeShape);
		clonedClueGOTerm.setInitialGOGroup(this.initialGOGroup);
		// Copies each group p-value into the clone's new map, so later puts on either map do not
		// reach the other.
		Object[] keys = goGroupPValues.keySet().toArray();
		for (int i = 0; i<keys.length;i++) {						
			clonedClueGOTerm.addGoGroupPValue((String)keys[i],goGroupPValues.get(keys[i]));										
		}
		clonedClueGOTerm.setSelected(this.selected);
		clonedClueGOTerm.setNumberOfGenesFromInitialListFoundInGO(numberOfGenesFromInitialListFoundInGO);
		clonedClueGOTerm.setOntologyID(ontologyID);
		clonedClueGOTerm.setNumberOfTermTests(numberOfTermTests);
		clonedClueGOTerm.setPvalueTermTestRank(pvalueTermTestRank);
		clonedClueGOTerm.setNumberOfGroupTests(numberOfGroupTests);
		keys = goGroupTestRank.keySet().toArray();
		for (int i = 0; i<keys.length;i++) {						
			clonedClueGOTerm.addGoGroupTestRank((String)keys[i],goGroupTestRank.get(keys[i]));										
		}
		// These three collections are shared with the source, not copied.
		clonedClueGOTerm.setAssociatedGeneClusters(associatedGeneClusters);
		clonedClueGOTerm.setAllAssociatedGeneIDs(allAssociatedGeneIDs);
		clonedClueGOTerm.setAllAssociatedGeneSymbols(allAssociatedGeneSymbols);
		return clonedClueGOTerm;
	}
	
	public final ClueGOTermVOImpl fullCopy() {
		
		// Same steps as clone, but goGroups and clusterIDs are also rebuilt below into new
		// containers, so group and cluster membership can change on the copy without touching the
		// source.
		ClueGOTermVOImpl clonedClueGOTerm = new ClueGOTermVOImpl(goIDString,ontologyID,name,totalFrequency , associatedGeneIDs,associatedGeneSymbols,goLevels,ontologySource,nodeShape);		
		clonedClueGOTerm.setTermPvalue(termPvalue);		
		clonedClueGOTerm.setInitialGOGroup(initialGOGroup);	
		clonedClueGOTerm.setNodeShape(nodeShape);
		clonedClueGOTerm.setClusterName(clusterName);

		Object[] keys = goGroupPValues.keySet().toArray();
		for (int i = 0; i<keys.length;i++) {						
			clonedClueGOTerm.addGoGroupPValue((String)keys[i],goGroupPValues.get(keys[i]));										
		}
		
		clonedClueGOTerm.setOntologyID(ontologyID);
		clonedClueGOTerm.setSelected(this.selected);
		clonedClueGOTerm.setNumberOfGenesFromInitialListFoundInGO(numberOfGenesFromInitialListFoundInGO);
		
		clonedClueGOTerm.setNumberOfTermTests(numberOfTermTests);
		clonedClueGOTerm.setPvalueTermTestRank(pvalueTermTestRank);
		clonedClueGOTerm.setNumberOfGroupTests(numberOfGroupTests);
		keys = goGroupTestRank.keySet().toArray();
		for (int i = 0; i<keys.length;i++) {						
			clonedClueGOTerm.addGoGroupTestRank((String)keys[i],goGroupTestRank.get(keys[i]));										
		}
		clonedClueGOTerm.setAssociatedGeneClusters(associatedGeneClusters);
		clonedClueGOTerm.setAllAssociatedGeneIDs(allAssociatedGeneIDs);
		clonedClueGOTerm.setAllAssociatedGeneSymbols(allAssociatedGeneSymbols);

		// Copies entry by entry; the Color values themselves are shared.
		SortedMap<String, Color> newGOGroups = new TreeMap<String, Color>();
		keys = goGroups.keySet().toArray();
		for (int i= 0; i<keys.length; i++){
			newGOGroups.put((String)keys[i], goGroups.get(keys[i]));		
		}
		clonedClueGOTerm.setGoGroups(newGOGroups);
	
		SortedSet<Integer> newClusterIDs = new TreeSet<Integer>();
		for (Integer i : this.clusterIDs){
			newClusterIDs.add(i);		
		}
		// setClusterGroups assigns clusterIDs, just like setClusterIDs.
		clonedClueGOTerm.setClusterGroups(newClusterIDs);		
		
		return clonedClueGOTerm;
	}

	
	public Double getPercentageOfAssociatedGenesComparedToInitialList() {
		// Example: 12 associated genes and 200 initial genes found give 12/200*100 = 6.0.
		return (associatedGeneIDs.size()/(double)numberOfGenesFromInitialListFoundInGO) * 100d;
	}
	
	public Double getPercentageOfClusterGenesComparedToInitialList(int clusterNumber) {
		// Any exception while computing is returned as NaN instead of propagating.
		try {
			return (getAssociatedGenesCluster(clusterNumber).size()/(double)numberOfGenesFromInitialListFoundInGO) * 100d;
		}catch (Exception ex){
			return Double.NaN;
		}
	}
	
	public Double getPercentageOfGenesOfCluster(int clusterNumber) {
		try {
			// allAssociatedGeneIDs is null on a term until setAllAssociatedGeneIDs runs; the
			// resulting exception is caught and gives NaN.
			return (getAssociatedGenesCluster(clusterNumber).size()/(double)allAssociatedGeneIDs.size()) * 100d;
		}catch (Exception ex){
			return Double.NaN;
		}
	}
	
	// -1.0 marks a factor that has not been computed yet
	private Double correctionFactor = -1.0;
	/**
	 * Computed once and cached, so later changes to the cluster map are not reflected. It sums
	 * each cluster's gene-set size, counting a gene once per cluster it appears in, then returns 1
	 * - ln(total/n)/ln(total) with n associated genes. Example: n=10, total=20 gives 1 -
	 * 0.693/2.996 ≈ 0.769. When each gene sits in exactly one cluster, total = n and the factor is
	 * 1.
	 */
	private Double getCorrectionFactor(){
		if (correctionFactor==-1.0){
			int numberOfTotalAll = 0;
			for (Integer clusterNumberN : associatedGeneClusters.keySet()){
				numberOfTotalAll = numberOfTotalAll + getAssociatedGenesCluster(clusterNumberN).size();
			}
			correctionFactor = 1-((Math.log((double)numberOfTotalAll/(double)associatedGeneIDs.size()))/ Math.log(numberOfTotalAll));
		}
		// A NaN or infinite factor falls back to 1.0. This covers total 0 (NaN from -inf/-inf),
		// total 1 (0/0) and n 0 (infinite ratio).
		return correctionFactor.isNaN()==true? 1.0:(correctionFactor.isInfinite()==true? 1.0 : correctionFactor);
	}
	
	public Double getPercentageOfSpecificGenesOfCluster(int clusterNumber) {
		try {
			// Example: 4 of 10 genes in the cluster with factor 0.769 gives 40 * 0.769 ≈ 30.8.
			return (getAssociatedGenesCluster(clusterNumber).size()/(double)associatedGeneIDs.size()) * 100d * getCorrectionFactor();
		}catch (Exception ex){
			return Double.NaN;
		}
	}
		
	@Override
	public String toString() {		
		// Eleven tab-separated fields in this order. The collections print through their own
		// toString, and an unset initialGOGroup prints as "null".
		return goIDString + "\t" +
			this.goLevels + "\t" +
			name + "\t" +
			getNumberOfAssociatedGenes() + "\t" +			
			totalFrequency + "\t" +			
			getGenePercentageFromInitList() + "\t" +
			getAssociatedGeneIDs() + "\t" +
			getTermPvalue() + "\t" +			
			getGoGroups()+ "\t" +
			initialGOGroup + "\t" +
			this.ontologyID;		
	}
	

	public SortedMap<String, Color> getGoGroups(){
		return this.goGroups;
	}
	
	public SortedSet<Integer> getClusterIDs(){
		return this.clusterIDs;
	}
	
	public void addGoGroup(String goGroup, Color goGroupColor){
		this.goGroups.put(goGroup,goGroupColor);
	}
	
	public void addClusterGroup(Integer clusterID){
		this.clusterIDs.add(clusterID);
	}
	
	public void addGoGroupPValue(String goGroup, Double groupPValue){
		this.goGroupPValues.put(goGroup,groupPValue);		
	}
	
	public Double getGoGroupPValue(String goGroup){
		return this.goGroupPValues.get(goGroup);		
	}

	public SortedMap<String, Color> getInitialGOGroup(){
		return this.initialGOGroup;
	}
	
	public void setInitialGOGroup(SortedMap<String, Color> initialGOGroup){
		this.initialGOGroup=initialGOGroup;
	}
	
	public Integer getGoGroupTestRank(String goGroup){
		return this.goGroupTestRank.get(goGroup);		
	}
	
	public void addGoGroupTestRank(String goGroup, Integer testRank){
		this.goGroupTestRank.put(goGroup,testRank);		
	}
	
	public Color getGoGroupColor(String goGroup){
		return this.goGroups.get(goGroup);		
	}
	
	public void setGoGroups(SortedMap<String, Color> goGroups){
		this.goGroups = goGroups;
	}
	
	public void setClusterGroups(SortedSet<Integer> clusterIDs){
		this.clusterIDs = clusterIDs;
	}
	
	public SortedMap<Integer, SortedSet<String>> getAssociatedGenesClusters(){
		return this.associatedGeneClusters;
	}
		
	public SortedSet<String> getAssociatedGenesCluster(int clusterNumber){
		// A missing cluster or a null map yields a new empty set, so percentages for it come out
		// 0, and adding to that set does not change this node.
		if (associatedGeneClusters!=null && associatedGeneClusters.containsKey(clusterNumber)){
			return this.associatedGeneClusters.get(clusterNumber);			
		}else{
			return new TreeSet<String>();
		}
	}
	
	public void setAssociatedGeneClusters(SortedMap<Integer, SortedSet<String>> associatedGeneClusters){
		this.associatedGeneClusters = associatedGeneClusters;
	}
	
	
	public SortedMap<Integer, SortedSet<String>> getAssociatedGeneClusters(){
		return associatedGeneClusters;
	}
	
	public int getNumberOfTermTests() {
		return numberOfTermTests;
	}
	
	public int getPvalueTermTestRank() {
		return pvalueTermTestRank;
	}
	
	public void setPvalueTermTestRank(int pvalueTermTestRank) {
		this.pvalueTermTestRank = pvalueTermTestRank;
	}
	
	/**
	 * Bonferroni: the p-value times the number of tests, capped at 1. Example: 0.001 * 200 = 0.2.
	 */
	public Double getBonferroniTermCorrection(){			
		Double correctedPV = this.termPvalue * numberOfTermTests;		
		if (correctedPV < 1d){			
			return correctedPV;			
		}else{			
			return 1d;	
		}
	}
	
	/**
	 * Holm with a 1-based rank: rank 1 of 200 multiplies by 200 and rank 200 by 1. A rank left at
	 * 0 multiplies by 201.
	 */
	public Double getHolmTermCorrection(){				
		Double correctedPV = this.termPvalue * (numberOfTermTests-pvalueTermTestRank+1) ;		
		if (correctedPV < 1d){			
			return correctedPV;			
		}else{			
			return 1d;	
		}
	}

	/**
	 * Benjamini: p * tests / rank, done in double arithmetic. Example: 0.001 * 200 / 4 = 0.05. A
	 * rank of 0 gives Infinity or NaN, both of which return 1.0.
	 */
	public Double getBenjaminiTermCorrection(){		
		Double correctedPV = this.termPvalue * numberOfTermTests/pvalueTermTestRank;
		if (correctedPV < 1d){			
			return correctedPV;			
		}else{			
			return 1d;	
		}
	}
	
	public Double getBonferroniGroupCorrection(String goGroup){			
		// An empty map gives NaN. Otherwise the group must have an entry, since a missing one
		// unboxes null. equals is used because Double.equals matches NaN, which == would not.
		if (goGroupPValues.size()==0){
			return Double.NaN;				
		}else{
			if (goGroupPValues.get(goGroup).equals(Double.NaN)){
				return Double.NaN;				
			}
			Double correctedPV = goGroupPValues.get(goGroup) * numberOfGroupTests;		
			if (correctedPV < 1d){			
				return correctedPV;			
			}else{			
				return 1d;
			}
		}
	}
	
	public Double getHolmGroupCorrection(String goGroup){	
		if (goGroupPValues.size()==0){
			return Double.NaN;
		}else{
			if (goGroupPValues.get(goGroup).equals(Double.NaN)){
				return Double.NaN;				
			}
			// Needs a test rank recorded for the group through addGoGroupTestRank, with the same
			// 1-based rank rule as getHolmTermCorrection.
			Double correctedPV = goGroupPValues.get(goGroup) * (numberOfGroupTests-goGroupTestRank.get(goGroup)+1) ;		
			if (correctedPV < 1d){			
				return correctedPV;			
			}else{			
				return 1d;
			}
		}
	}

	public Double getBenjaminiGroupCorrection(String goGroup){			
		if (goGroupPValues.size()==0){
			return Double.NaN;		
		}else{
			if (goGroupPValues.get(goGroup).equals(Double.NaN)){
				return Double.NaN;				
			}		
			// Integer rank from goGroupTestRank; a rank of 0 yields Infinity or NaN, which is
			// capped to 1.0.
			Double correctedPV = goGroupPValues.get(goGroup) * numberOfGroupTests/goGroupTestRank.get(goGroup);
			if (correctedPV < 1d){			
				return correctedPV;			
			}else{			
				return 1d;
			}
		}
	}
	
	public float getGenePercentageFromInitList(){
		// 100 * size is computed in int before the float division. Example: 12 of 200 gives
		// 1200/200.0 = 6.0.
		return 100*associatedGeneIDs.size()/(float)numberOfGenesFromInitialListFoundInGO;
	}


	@Override
	public int compareTo(ClueGOTermVOImpl o) {
		// Lexicographic order on the ID string, so "GO:10" sorts before "GO:9".
		return getGoIDString().compareTo(o.goIDString);
	}

	public SortedSet<String> getAssociatedGeneIDs() {
		return associatedGeneIDs;
	}

	public void setAssociatedGeneIDs(SortedSet<String> associatedGeneIDs) {
		this.associatedGeneIDs = associatedGeneIDs;
	}

	public int getNumberOfGroupTests() {
		return numberOfGroupTests;
	}

	public void setNumberOfTermTests(int numberOfTermTests) {
		this.numberOfTermTests = numberOfTermTests;
	}

	public void setNumberOfGroupTests(int numberOfGroupTests) {
		this.numberOfGroupTests = numberOfGroupTests;
	}

	public SortedMap<String, String> getAllAssociatedGeneIDs() {
		return allAssociatedGeneIDs;
	}

	public void setAllAssociatedGeneIDs(SortedMap<String, String> allAssociatedGeneIDs) {
		this.allAssociatedGeneIDs = allAssociatedGeneIDs;
	}

	public SortedSet<String> getAllAssociatedGeneSymbols() {
		return allAssociatedGeneSymbols;
	}

	public void setAllAssociatedGeneSymbols(
			SortedSet<String> allAssociatedGeneSymbols) {
		this.allAssociatedGeneSymbols = allAssociatedGeneSymbols;
	}

	public int getNumberOfGenesFromInitialListFoundInGO() {
		return numberOfGenesFromInitialListFoundInGO;
	}

	public void setNumberOfGenesFromInitialListFoundInGO(
			int numberOfGenesFromInitialListFoundInGO) {
		this.numberOfGenesFromInitialListFoundInGO = numberOfGenesFromInitialListFoundInGO;
	}

	public int getNumberOfGenesFromInitialListFoundInGO(int clusterNumber) {
		// Unlike getAssociatedGenesCluster, a cluster number absent from the map makes this throw
		// NullPointerException.
		return this.associatedGeneClusters.get(clusterNumber).size();
	}


	public String getOntologySource(){
		return ontologySource;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public SortedMap<String, Double> getGoGroupPValues() {
		return goGroupPValues;
	}

	public SortedMap<String, Integer> getGoGroupTestRank() {
		return goGroupTestRank;
	}

	public String getOntologyID() {
		return ontologyID;
	}

	public void setOntologyID(String ontologyID) {
		this.ontologyID = ontologyID;
	}


	public String getType() {
		return type;
	}


	public Color getOverviewTermColor() {
		return overviewTermColor;
	}

	public void setOverviewTermColor(Color overviewTermColor) {
		this.overviewTermColor = overviewTermColor;
	}

	/**
	 * Replaces the map used by the group correction getters and the copy methods.
	 */
	public void setGoGroupPValues(SortedMap<String, Double> goGroupPValues) {
		this.goGroupPValues = goGroupPValues;
	}

	public void setGoGroupTestRank(SortedMap<String, Integer> goGroupTestRank) {
		this.goGroupTestRank = goGroupTestRank;
	}
	
	
}
