/*
 * Holds one node of an enrichment result, either a term or a single gene, with its gene sets,
 * per-cluster gene sets, per-cluster GSEA values, group colours and group p-values, plus the test
 * counts and ranks that feed the multiple-testing corrections. The gene constructor seeds the ID
 * and symbol sets with the node itself. The term constructor fills empty defaults, an opaque black
 * overview colour and a NaN p-value. Callers set test counts, ranks and the initial-list size
 * before the correction and percentage getters give usable numbers. clone and fullCopy rebuild a
 * copy through the term constructor and then copy the remaining state into it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 *	Representation of Term and Gene elements
 *	The gene is important to add the information about which gene belongs to the term
 *
 */


public class ClueGOTermVO implements Cloneable, Comparable<ClueGOTermVO> {

	protected String goIDString;
	protected String ontologyID;
	protected String name;
	protected double termPvalue;
	protected boolean selected=false;
	protected SortedSet<String> associatedGeneSymbols;
	protected SortedSet<String> associatedGeneIDs;
	protected SortedMap<Integer, SortedSet<String>> associatedGeneClusters;
	/**
	 * Created on the first setGSEAResults call; each array holds ES, NES and permutation p-value
	 * at indices 0, 1 and 2.
	 */
	protected SortedMap<Integer, float[]> associatedGSEAFromClusters;

	/**
	 * Its key count is the denominator of getTotalFrequency and of the per-cluster percentages;
	 * the gene constructor puts its own ID here with an empty value.
	 */
	protected SortedMap<String, String> allAssociatedGeneIDs;
	protected SortedSet<String> allAssociatedGeneSymbols;
	protected SortedSet<Integer> goLevels;

	//Group info
	protected SortedMap<String,Color> initialGOGroup;
	/**
	 * Group name to colour; clone leaves the copy's map empty, while fullCopy copies it.
	 */
	protected SortedMap<String,Color> goGroups;
	protected SortedMap<String,Double> goGroupPValues;
	/**
	 * Group name to its rank among the group tests, read by the Holm and Benjamini group
	 * corrections.
	 */
	protected SortedMap<String,Integer> goGroupTestRank;

	/**
	 * Rank of termPvalue among numberOfTermTests tests, read by the Holm and Benjamini term
	 * corrections; 0 until set.
	 */
	protected int pvalueTermTestRank;
	protected int numberOfTermTests;
	protected int numberOfGroupTests;

	/**
	 * Denominator of the initial-list percentages; 0 until set.
	 */
	protected int numberOfGenesFromInitialListFoundInGO;

	protected String ontologySource;

	protected String clusterName;

	private String type;

	/**
	 * Packed ARGB int from Color.getRGB, so alpha survives the round trip through
	 * getOverviewTermColor.
	 */
	private int overviewTermColor;

	/**
	 * Display name of a NodeShape, turned back into a shape by looking it up in
	 * ClueGOProperties.NODE_SHAPES.
	 */
	private String nodeShapeString;

	/**
	 * The ID and name become the only entries of the ID, all-ID and symbol collections.
	 * goGroupPValues, goGroupTestRank, goLevels, initialGOGroup and allAssociatedGeneSymbols stay
	 * null, so clone and the group corrections need them set first; with no shape set,
	 * getNodeShape uses the Ellipse key.
	 */
	public ClueGOTermVO(String geneID, String name, String type){
		this.type = type;
		this.name = name;
		this.goIDString = geneID;
		this.goGroups =  new TreeMap<String,Color>();

		associatedGeneIDs = new TreeSet<String>();
		associatedGeneIDs.add(goIDString);			//A gene has just one ID itself

		allAssociatedGeneIDs = new TreeMap<String,String>();
		allAssociatedGeneIDs.put(goIDString, "");

		associatedGeneSymbols = new TreeSet<String>();
		associatedGeneSymbols.add(name);

		
		
		associatedGeneClusters = new TreeMap<Integer, SortedSet<String>>();

	}

	/**
	 * Overwrites any earlier triple for the same cluster.
	 */
	public void setGSEAResults(int clusterNr, float ES, float NES, float permPV){		
		if (associatedGSEAFromClusters==null)
			associatedGSEAFromClusters = new TreeMap<Integer, float[]>();		
		associatedGSEAFromClusters.put(clusterNr, new float[] {ES, NES, permPV});
	}
	public float getES(int custerNr){
		// A cluster without results makes get return null, and indexing it throws; hasGSEAResult
		// guards this but itself needs at least one earlier setGSEAResults call.
		return associatedGSEAFromClusters.get(custerNr)[0];
	}
	public float getNES(int custerNr){
		return associatedGSEAFromClusters.get(custerNr)[1];
	}
	public float getPermPV(int custerNr){
		return associatedGSEAFromClusters.get(custerNr)[2];
	}
	public boolean hasGSEAResult(int custerNr){
		return associatedGSEAFromClusters.containsKey(custerNr);
	}
	/**
	 * Returns the live map, or null when no results were ever set.
	 */
	public SortedMap<Integer, float[]> getAllClusterGSEAResults(){
		return associatedGSEAFromClusters;
	}

	public void setGoLevels(SortedSet<Integer> goLevels){
		this.goLevels = goLevels;
	}

	public void setAssociatedGeneSymbols(SortedSet<String> associatedGeneSymbols){
		this.associatedGeneSymbols = associatedGeneSymbols;
	}

	/**
	 * Null collections are replaced by empty ones, while non-null ones are stored as given and
	 * stay shared with the caller. allAssociatedGeneIDs and allAssociatedGeneSymbols are not set
	 * here, and clone and fullCopy iterate both, so they must be set before copying.
	 */
	public ClueGOTermVO(String goIDString, String ontologyID,String name, SortedSet<String> associatedGeneIDs, SortedSet<String> associatedGeneSymbols,  SortedSet<Integer> goLevels, String ontologySource, NodeShape nodeShape){
		type = "TERM";
		this.goIDString = goIDString;
		this.name = name;
		this.associatedGeneIDs = associatedGeneIDs!=null? associatedGeneIDs:new TreeSet<String>();
		this.goLevels = goLevels!=null?goLevels:new TreeSet<Integer>();
		this.goGroups =  new TreeMap<String,Color>();
		this.goGroupPValues = new TreeMap<String,Double>();
		this.goGroupTestRank = new TreeMap<String,Integer>();

		this.associatedGeneSymbols = associatedGeneSymbols!=null? associatedGeneSymbols:new TreeSet<String>();

		associatedGeneClusters = new TreeMap<Integer, SortedSet<String>>();

		this.ontologySource=ontologySource;
		this.ontologyID=ontologyID;
		
		overviewTermColor = Color.BLACK.getRGB();
		setNodeShape(nodeShape);

		pvalueTermTestRank = 0;
		numberOfTermTests = 0;
		numberOfGroupTests = 0;

		termPvalue = Double.NaN;
	}	

	public NodeShape getNodeShape(){
		// Example: a type of "protein-coding" becomes "protein_coding" and keeps the stored shape,
		// while any other non-null type outside GENE and TERM gets the "V" key. A null type with a
		// stored shape uses that shape.
		if(nodeShapeString!=null && type!=null ) {
			if(type.replace("-", "_").contains("protein_coding") || type.equals("GENE") || type.equals("TERM")){
				return ClueGOProperties.NODE_SHAPES.get(nodeShapeString);
			}else {
				return ClueGOProperties.NODE_SHAPES.get("V");
			}
		}
		else if(nodeShapeString!=null) return ClueGOProperties.NODE_SHAPES.get(nodeShapeString);
		else return ClueGOProperties.NODE_SHAPES.get("Ellipse");
	}

	public void setNodeShape(NodeShape nodeShape){
		// Only the display name is kept, so the shape must exist under that name in NODE_SHAPES to
		// be found again.
		this.nodeShapeString = nodeShape!=null?nodeShape.getDisplayName():null;
	}


	public String getName() {
		return name;
	}

	public Double getTermPvalue(){
		return termPvalue;
	}

	public SortedSet<String> getAssociatedGeneSymbols() {
		return associatedGeneSymbols;
	}

	public float getTotalFrequency(){
		try{
			// 100 times the symbol count, divided as a float by the all-ID count: 3 symbols over
			// 12 IDs gives 25.0. A null collection throws and yields 0; a zero count yields
			// Infinity or NaN, not an exception.
			return 100*associatedGeneSymbols.size()/ (float) allAssociatedGeneIDs.size();
		}catch(Exception ex){
			return 0;
		}
	}

	public void setTermPvalue(Double termPvalue) {
		this.termPvalue = termPvalue;
	}

	public Integer getNumberOfAssociatedGenes(){
		// Counts IDs, not symbols, so it can differ from the symbol set's size.
		return new Integer(getAssociatedGeneIDs().size());
	}
	public boolean isSelected() {
		return selected;
	}

	public SortedSet<Integer> getGoLevels() {
		return goLevels;
	}

	public String getGoIDString() {
		return goIDString;
	}


	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public void setName(String name){
		this.name=name;
	}


	@Override
	public final ClueGOTermVO clone() {


		// The copy shares associatedGeneIDs, associatedGeneSymbols and goLevels with this object,
		// because the term constructor keeps non-null arguments; its type becomes TERM and its
		// overview colour black whatever this object held.
		ClueGOTermVO clonedClueGOTerm = new ClueGOTermVO(goIDString, ontologyID,name, associatedGeneIDs, associatedGeneSymbols,  goLevels, ontologySource, getNodeShape() );

		clonedClueGOTerm.setTermPvalue(termPvalue);

		clonedClueGOTerm.setClusterName(clusterName);

		// initialGOGroup is shared by reference too; goGroups is never copied here, so the clone
		// starts with no group colours.
		clonedClueGOTerm.setInitialGOGroup(initialGOGroup);

		Object[] keys = goGroupPValues.keySet().toArray();

		for(int i=0;i<keys.length;i++){
			clonedClueGOTerm.addGoGroupPValue((String)keys[i], goGroupPValues.get(keys[i]));
		}

		clonedClueGOTerm.setSelected(this.selected);

		clonedClueGOTerm.setNumberOfGenesFromInitialListFoundInGO(this.numberOfGenesFromInitialListFoundInGO);

		clonedClueGOTerm.setOntologyID(ontologyID);

		clonedClueGOTerm.setNumberOfTermTests(numberOfTermTests);
		clonedClueGOTerm.setPvalueTermTestRank(pvalueTermTestRank);

		clonedClueGOTerm.setNumberOfGroupTests(numberOfGroupTests);

		keys = goGroupTestRank.keySet().toArray();

		for(int i=0;i<keys.length;i++){
			clonedClueGOTerm.addGoGroupTestRank((String)keys[i], goGroupTestRank.get(keys[i]));
		}

		// Cluster gene sets go into fresh sets, so editing a clone's cluster leaves this object's
		// sets untouched.
		for(Integer i:associatedGeneClusters.keySet()){
			SortedSet<String> set = new TreeSet<String>();
			for(String value:associatedGeneClusters.get(i)){
				set.add(value);
			}
			clonedClueGOTerm.addAssociatedGeneClusters(i, set);
		}

		SortedMap<String,String> newAllAssociatedGeneIDsMap = new TreeMap<String,String>();
		for(String value: allAssociatedGeneIDs.keySet()){
			newAllAssociatedGeneIDsMap.put(value, allAssociatedGeneIDs.get(value));
		}
		clonedClueGOTerm.setAllAssociatedGeneIDs(newAllAssociatedGeneIDsMap);

		SortedSet<String> newAllAssociatedGeneSymbolsSet = new TreeSet<String>();
		for(String value: allAssociatedGeneSymbols){
			newAllAssociatedGeneSymbolsSet.add(value);
		}
		clonedClueGOTerm.setAllAssociatedGeneSymbols(newAllAssociatedGeneSymbolsSet);

		// Values go into new arrays through setGSEAResults; a null map leaves the clone's map null
		// as well.
		if(associatedGSEAFromClusters!=null){
			for(Integer clusterNr:associatedGSEAFromClusters.keySet()){
				float[] array = associatedGSEAFromClusters.get(clusterNr);
				clonedClueGOTerm.setGSEAResults(clusterNr, array[0], array[1], array[2]);
			}
		}

		return clonedClueGOTerm;
	}

	/*
	 * Like clone(), but also copies the GO groups
	 */
	public final ClueGOTermVO fullCopy() {

		// The same sharing as in clone applies to the gene ID and symbol sets, levels and
		// initialGOGroup.
		ClueGOTermVO clonedClueGOTerm = new ClueGOTermVO(goIDString, ontologyID,name, associatedGeneIDs, associatedGeneSymbols,  goLevels, ontologySource,getNodeShape() );

	
		clonedClueGOTerm.setTermPvalue(termPvalue);

		clonedClueGOTerm.setInitialGOGroup(initialGOGroup);

		clonedClueGOTerm.setClusterName(clusterName);

		Object[] keys = goGroupPValues.keySet().toArray();

		for(int i=0;i<keys.length;i++){
			clonedClueGOTerm.addGoGroupPValue((String)keys[i], goGroupPValues.get(keys[i]));
		}

		clonedClueGOTerm.setOntologyID(ontologyID);
		
		clonedClueGOTerm.setSelected(this.selected);

		clonedClueGOTerm.setNumberOfGenesFromInitialListFoundInGO(this.numberOfGenesFromInitialListFoundInGO);

		clonedClueGOTerm.setNumberOfTermTests(numberOfTermTests);
		clonedClueGOTerm.setPvalueTermTestRank(pvalueTermTestRank);

		clonedClueGOTerm.setNumberOfGroupTests(numberOfGroupTests);

		keys = goGroupTestRank.keySet().toArray();

		for(int i=0;i<keys.length;i++){
			clonedClueGOTerm.addGoGroupTestRank((String)keys[i], goGroupTestRank.get(keys[i]));
		}

		for(Integer i:associatedGeneClusters.keySet()){
			SortedSet<String> set = new TreeSet<String>();
			for(String value:associatedGeneClusters.get(i)){
				set.add(value);
			}
			clonedClueGOTerm.addAssociatedGeneClusters(i, set);
		}

		SortedMap<String,String> newAllAssociatedGeneIDsMap = new TreeMap<String,String>();
		for(String value: allAssociatedGeneIDs.keySet()){
			newAllAssociatedGeneIDsMap.put(value, allAssociatedGeneIDs.get(value));
		}
		clonedClueGOTerm.setAllAssociatedGeneIDs(newAllAssociatedGeneIDsMap);

		SortedSet<String> newAllAssociatedGeneSymbolsSet = new TreeSet<String>();
		for(String value: allAssociatedGeneSymbols){
			newAllAssociatedGeneSymbolsSet.add(value);
		}
		clonedClueGOTerm.setAllAssociatedGeneSymbols(newAllAssociatedGeneSymbolsSet);


		// A new map holding the same Color objects, so adding groups to the copy does not change
		// this object's map.
		SortedMap<String,Color> newGOGroups = new TreeMap<String,Color>();
		keys = this.goGroups.keySet().toArray();

		for(int i=0;i<keys.length;i++){
			newGOGroups.put((String)keys[i], this.goGroups.get(keys[i]));
		}
		clonedClueGOTerm.setGoGroups(newGOGroups);


		if(associatedGSEAFromClusters!=null){
			for(Integer clusterNr:associatedGSEAFromClusters.keySet()){
				float[] array = associatedGSEAFromClusters.get(clusterNr);
				clonedClueGOTerm.setGSEAResults(clusterNr, array[0], array[1], array[2]);
			}
		}

		return clonedClueGOTerm;
	}

	public Double getPercentageOfAssociatedGenesComparedToInitialList(){
		// Example: 5 IDs with 200 initial-list genes gives 2.5; with the initial count still 0 the
		// result is Infinity.
		return ((double)associatedGeneIDs.size()/numberOfGenesFromInitialListFoundInGO)*100;
	}


	public Double getPercentageOfClusterGenesComparedToInitialList(int clusterNumber){
		try{
			// An unknown cluster yields an empty set and so 0; NaN comes only from an exception
			// such as a null collection.
			return ((double)getAssociatedGenesCluster(clusterNumber).size()/numberOfGenesFromInitialListFoundInGO)*100;
		}catch(Exception ex){
			return Double.NaN;
		}
	}
	/**
	 * Percentage of genes in the given cluster for the respective term, comparing to all genes associated to the term
	 */
	public Double getPercentageOfGenesOfCluster(int clusterNumber){
		try{
			// Divides by the all-ID count; a null allAssociatedGeneIDs, as left by the term
			// constructor, gives NaN.
			return ((double)getAssociatedGenesCluster(clusterNumber).size()/allAssociatedGeneIDs.size())*100;
		}catch(Exception ex){
			return Double.NaN;
		}
	}

	/**
	 * Computes 1 - ln(N/n)/ln(N), where N is the summed size of all cluster gene sets and n the
	 * term's ID count. Example: N = 20 and n = 10 give 1 - 0.693/2.996 ≈ 0.769, and N = n gives 1.
	 * NaN or infinite results, as with no clusters (N = 0) or N = 1, become 1.
	 */
	private Double getCorrectionFactor(){

		Double correctionFactor= -1.0;

		if(correctionFactor==-1.0){
			int numberOfTotalAll=0;
			for(Integer clusterNumberN:associatedGeneClusters.keySet()){
				numberOfTotalAll = numberOfTotalAll + getAssociatedGenesCluster(clusterNumberN).size();
			}

			correctionFactor = 1-((Math.log(numberOfTotalAll/(double)associatedGeneIDs.size())/(Math.log(numberOfTotalAll))));

		}

		return correctionFactor.isNaN()? 1:correctionFactor.isInfinite()? 1:correctionFactor;
	}

	/**
	 * Percentage of genes in the given cluster for the respective term, comparing to genes in the intial list
	 *  corrected by the number of genes in other clusters and the number of genes in the initial gene list associated to the term 
	 */
	public Double getPercentageOfSpecificGenesOfCluster(int clusterNumber, float internalUniqueInputGeneCorrectionFactor, String analysisMode){		

		// analysisMode must be non-null. In this mode the denominator is the all-ID count and the
		// call sits outside the try, so failures propagate instead of giving NaN.
		if(analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")){				
			return ((double)getAssociatedGenesCluster(clusterNumber).size()/allAssociatedGeneIDs.size())*100*
					getCorrectionFactor()*internalUniqueInputGeneCorrectionFactor;
		}

		try{
			// Example: 4 cluster genes over 10 IDs, factor 0.769 and input factor 1 give 40 ×
			// 0.769 ≈ 30.8.
			return ((double)getAssociatedGenesCluster(clusterNumber).size()/associatedGeneIDs.size())*100*
					getCorrectionFactor()*internalUniqueInputGeneCorrectionFactor;
		}catch(Exception ex){
			return Double.NaN;
		}
	}



	public String toString(){
		// Tab-separated row: ID, levels, name, gene count, total frequency, initial-list
		// percentage, IDs, p-value, groups, initial group and ontology ID.
		return goIDString+"\t"+goLevels+"\t"+name+"\t"+this.getNumberOfAssociatedGenes()+"\t"+
				this.getTotalFrequency()+"\t"+ this.getGenePercentageFromInitList()+"\t"+
				this.getAssociatedGeneIDs()+"\t"+getTermPvalue()+"\t"+this.getGoGroups()+"\t"+this.initialGOGroup+"\t"+this.ontologyID;
	}


	public SortedSet<Integer> getClusterIDs() {
		// Returns a copy of the keys, unlike the live maps the other getters return.
		return new TreeSet<Integer>(this.associatedGeneClusters.keySet());
	}


	public void addGoGroupPValue(String goGroup, Double groupPValue) {
		this.goGroupPValues.put(goGroup, groupPValue);
	}
	public Double getGoGroupPValue(String goGroup) {
		return goGroupPValues.get(goGroup);
	}

	public void addGoGroup(String goGroup, Color goGroupColor){
		goGroups.put(goGroup, goGroupColor);
	}

	public SortedMap<String, Color> getGoGroups(){
		return goGroups;
	}

	public Color getGoGroupColor(String goGroup){
		return goGroups.get(goGroup);
	}

	public void setGoGroups(SortedMap<String, Color> goGroups) {
		this.goGroups = goGroups;
	}

	public SortedMap<String, Color> getInitialGOGroup() {
		return initialGOGroup;
	}

	public void setInitialGOGroup(SortedMap<String, Color> initialGOGroup) {
		this.initialGOGroup = initialGOGroup;
	}

	public Integer getGoGroupTestRank(String goGroup) {
		return goGroupTestRank.get(goGroup);
	}


	public void addGoGroupTestRank(String goGroup, Integer testRank) {
		this.goGroupTestRank.put(goGroup, testRank);
	}

	public SortedMap<Integer, SortedSet<String>> getAssociatedGenesClusters() {
		return associatedGeneClusters;
	}

	/**
	 * Returns the live set for a known cluster but a fresh empty set otherwise, so adding to the
	 * result only sticks when the cluster already exists.
	 */
	public SortedSet<String> getAssociatedGenesCluster(int clusterNumber) {
		if(associatedGeneClusters!=null){
			if(associatedGeneClusters.containsKey(clusterNumber))
				return associatedGeneClusters.get(clusterNumber);
			else
				return new TreeSet<String>();
		}
		else
			return new TreeSet<String>();
	}

	public void addAssociatedGeneClusters(Integer clusterNr, SortedSet<String>associatedGeneSet) {

		// Stores the given set itself and replaces any earlier set for the cluster.
		associatedGeneClusters.put(clusterNr, associatedGeneSet);
	}

	public void setAssociatedGeneClusters(
			SortedMap<Integer, SortedSet<String>> associatedGeneClusters) {
		this.associatedGeneClusters = associatedGeneClusters;
	}

	public SortedMap<Integer, SortedSet<String>> getAssociatedGeneClusters() {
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

	public Double getBonferroniTermCorrection(){
		// Bonferroni: p × m capped at 1, for example 0.001 × 50 = 0.05. A NaN p-value fails the <
		// 1 test and comes out as 1.0.
		Double correctedPV = termPvalue*numberOfTermTests;
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public Double getHolmTermCorrection(){
		// Holm: p × (m − rank + 1), so rank 1 gets the full factor m and rank m gets 1; p = 0.002,
		// m = 50 and rank 3 give 0.096.
		Double correctedPV = termPvalue*(numberOfTermTests-pvalueTermTestRank+1);
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public Double getBenjaminiTermCorrection(){
		// Benjamini: p × m / rank, for example 0.01 × 50 / 10 = 0.05. With rank still 0 the
		// quotient is Infinity or NaN, and both are reported as 1.0.
		Double correctedPV = termPvalue*numberOfTermTests/pvalueTermTestRank;
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public Double getBonferroniGroupCorrection(String goGroup){

		// An empty map returns NaN, but a group missing from a non-empty map throws. Double.equals
		// treats NaN as equal to NaN, so a stored NaN comes back as NaN instead of being capped to
		// 1.
		if(goGroupPValues.size()==0)
			return Double.NaN;

		if(goGroupPValues.get(goGroup).equals(Double.NaN))
			return Double.NaN;


		Double correctedPV = goGroupPValues.get(goGroup)*numberOfGroupTests;
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public Double getHolmGroupCorrection(String goGroup){

		if(goGroupPValues.size()==0)
			return Double.NaN;

		if(goGroupPValues.get(goGroup).equals(Double.NaN))
			return Double.NaN;

		// Also needs a rank entry for the group; unboxing a missing rank throws.
		Double correctedPV = goGroupPValues.get(goGroup)*(numberOfGroupTests-goGroupTestRank.get(goGroup)+1);
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public Double getBenjaminiGroupCorrection(String goGroup){
		
		if(goGroupPValues.size()==0)
			return Double.NaN;
		
		if(goGroupPValues.get(goGroup).equals(Double.NaN))
			return Double.NaN;
		
		// p × number of group tests / group rank, capped at 1.
		Double correctedPV = goGroupPValues.get(goGroup)*numberOfGroupTests/goGroupTestRank.get(goGroup);
		if(correctedPV<1)
			return correctedPV;
		else
			return 1.0;
	}

	public float getGenePercentageFromInitList() {

		// Float division: 10 IDs over 400 initial genes gives 2.5; a count of 0 gives Infinity.
		return 100*associatedGeneIDs.size()/Float.valueOf(numberOfGenesFromInitialListFoundInGO);
	}


	public int compareTo(ClueGOTermVO o) {
		// Orders by ID alone, so two terms with the same ID compare equal and a sorted set keeps
		// only one of them.
		return getGoIDString().compareTo(o.goIDString);
	}

	/**
	 * Live set; a clone made from this object shares it.
	 */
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

	public void setAllAssociatedGeneSymbols(SortedSet<String> allAssociatedGeneSymbols) {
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
		// Unlike getAssociatedGenesCluster there is no fallback, so an unknown cluster throws.
		return associatedGeneClusters.get(clusterNumber).size();
	}
	public String getOntologySource() {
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
		// The true flag keeps the alpha bits stored by setOverviewTermColor.
		return new Color(overviewTermColor, true);
	}
	public void setOverviewTermColor(Color overviewTermColor) {
		this.overviewTermColor = overviewTermColor.getRGB();
	}

	public void setGoGroupPValues(SortedMap<String, Double> goGroupPValues) {
		this.goGroupPValues = goGroupPValues;
	}

	public void setGoGroupTestRank(SortedMap<String, Integer> goGroupTestRank) {
		this.goGroupTestRank = goGroupTestRank;
	}
}
