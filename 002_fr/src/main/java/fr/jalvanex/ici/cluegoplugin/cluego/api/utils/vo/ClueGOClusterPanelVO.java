/*
 * Holds one cluster's display and filter settings, together with its gene set and the data a GSEA
 * run derives from that set. prepareGSEA must run after setUnSortedGeneSet and before the
 * synchronized getters for the gene list, restricted list, random indices and original indices,
 * which all return null until then. Replacing the gene set clears all four derived values, and
 * changing the top-N limit clears the restricted list, so prepareGSEA has to run again after
 * either change.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea.RandomShuffleWithoutReplace;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOClusterPanelVO {

	private Integer clusterNumber;
	private Double minPercentage;
	private Boolean getAllPercentage;
	private Integer minGenesValue;
	private Boolean getAllGenes;
	private Color clusterColor;
	private NodeShape selectedNodeShape;
	private String sampleFileName;
	/**
	 * Number of leading mapped genes that prepareGSEA copies into the restricted list; it stays
	 * 300 unless setTopRestrictedNr changes it.
	 */
	private Integer topRestrictedNr = 300;
	private SortedSet<String> restrictedList;
	
	/**
	 * Denominator for getPercentageOfInternalGenesPerCluster; starts at 1.
	 */
	private int totalNumberOfInternalUniqueGene = 1;
	private int numberOfInternalUniqueGene = 0;
	private HashMap<String, HashMap<String, HashSet<String>>> geneMap;
	private LinkedHashSet<String> unsortedGeneSet;
	
	private String[] unordereGeneList;
	private ArrayList<int[]> rndIndices;
	private int[] originalIndices;
	private float[] weights;

	public ClueGOClusterPanelVO (Integer clusterNumber, Double minPercentage, Boolean getAllPercentage, Integer minGenesValue, Boolean getAllGenes, Color clusterColor, NodeShape selectedNodeShape, String sampleFileName)
	{
		this.clusterNumber = clusterNumber;
		this.minPercentage = minPercentage;
		this.getAllPercentage = getAllPercentage;
		this.minGenesValue = minGenesValue;
		this.getAllGenes = getAllGenes;
		this.clusterColor = clusterColor;
		this.selectedNodeShape = selectedNodeShape;
		this.sampleFileName = sampleFileName;
		
	}
	
	public Boolean getGetAllPercentage() {
		return getAllPercentage;
	}

	public Boolean getGetAllGenes() {
		return getAllGenes;
	}

	public NodeShape getSelectedNodeShape() {
		return selectedNodeShape;
	}

	public void setSelectedNodeShape(NodeShape selectedNodeShape) {
		this.selectedNodeShape = selectedNodeShape;
	}

	public Double getMinPercentage() {
		return minPercentage;
	}

	public void setMinPercentage(Double minPercentage) {
		this.minPercentage = minPercentage;
	}

	public Boolean isGetAllPercentage() {
		return getAllPercentage;
	}

	public void setGetAllPercentage(Boolean getAllPercentage) {
		this.getAllPercentage = getAllPercentage;
	}

	public Integer getMinGenesValue() {
		return minGenesValue;
	}

	public void setMinGenesValue(Integer minGenesValue) {
		this.minGenesValue = minGenesValue;
	}

	public Boolean isGetAllGenes() {
		return getAllGenes;
	}

	public void setGetAllGenes(Boolean getAllGenes) {
		this.getAllGenes = getAllGenes;
	}

	public Color getClusterColor() {
		return clusterColor;
	}

	public void setClusterColor(Color clusterColor) {
		this.clusterColor = clusterColor;
	}

	public HashMap<String, HashMap<String, HashSet<String>>> getGeneMap() {
		return geneMap;
	}

	public void setGeneMap(HashMap<String, HashMap<String, HashSet<String>>> geneMap) {
		this.geneMap = geneMap;
	}
	
	public void setTopRestrictedNr (Integer topRestrictedNr)
	{
		restrictedList = null;
		this.topRestrictedNr = topRestrictedNr;
	}
	
	/**
	 * Returns a new alphabetically sorted copy, so changes to it leave the stored set untouched.
	 * It throws if no gene set has been set.
	 */
	public SortedSet<String> getGeneSet ()
	{
		return new TreeSet<String>(unsortedGeneSet);
	}
	
	public void setUnSortedGeneSet(LinkedHashSet<String> geneSet)
	{
		unordereGeneList = null;
		rndIndices = null;
		originalIndices = null;
		restrictedList = null;
		this.unsortedGeneSet = geneSet;
	}
	
	public LinkedHashSet<String> getUnSortedGeneSet()
	{
		return this.unsortedGeneSet;
	}

	public String getSampleFileName() {
		return sampleFileName;
	}

	public void setSampleFileName(String sampleFileName) {
		this.sampleFileName = sampleFileName;
	}

	public Integer getClusterNumber() {
		return clusterNumber;
	}

	public void setClusterNumber(Integer clusterNumber) {
		this.clusterNumber = clusterNumber;
	}
	
	public int getTotalNumberOfInternalUniqueGene()
	{
		return totalNumberOfInternalUniqueGene;
	}
	
	public void setTotalNumberOfInternalUniqueGene(int totalNumberOfInternalUniqueGene)
	{
		this.totalNumberOfInternalUniqueGene = totalNumberOfInternalUniqueGene;
	}
	
	public int getNumberOfInternalUniqueGene()
	{
		return numberOfInternalUniqueGene;
	}
	
	public void setNumberOfInternalUniqueGene(int numberOfInternalUniqueGene)
	{
		 this.numberOfInternalUniqueGene = numberOfInternalUniqueGene;
	}

	public  float getPercentageOfInternalGenesPerCluster()
	{
		// The cast makes the division floating point, and the ratio is then halved. For example, 2
		// of 4 genes gives 1 - 0.5 * 0.5 = 0.75, so the result runs from 1.0 at zero genes to 0.5
		// when the count equals the total.
		return 1.0f - (float) this.numberOfInternalUniqueGene / this.totalNumberOfInternalUniqueGene * 0.5f;
	}

	public synchronized String[] getUnorderedGeneList()
	{
		return unordereGeneList;
	}
	
	public synchronized SortedSet<String> getUnorderedTopRestrictedGeneList()
	{
		return restrictedList;
	}
	
	public synchronized ArrayList<int[]> getRndIndices()
	{
		return rndIndices;
	}
	
	public synchronized int[] getOriginalIndices(SortedMap<String, String> currentGeneIdentifierMap)
	{
		return originalIndices;
	}
	
	/**
	 * Builds the GSEA inputs from the current gene set: the mapped gene list, the restricted top-N
	 * set, and nPerm index arrays from one shuffler sized to that list. An nPerm of zero leaves
	 * rndIndices empty.
	 */
	public void prepareGSEA (int nPerm,  SortedMap<String, String> currentGeneIdentifierMap)
	{
		/** keep only genes present in the identifier map */
		ArrayList<String> foundGeneList = new ArrayList<String>();
		// Walks the set in insertion order and keeps the mapped value of each ID found in the map,
		// so the list follows the set's order. Unmapped IDs are dropped, and two IDs that map to
		// the same value both appear.
		for (String geneID: unsortedGeneSet)
		{
			if (currentGeneIdentifierMap.containsKey(geneID))
				foundGeneList.add(currentGeneIdentifierMap.get(geneID));
		}
		unordereGeneList = new String[foundGeneList.size()];
		for (int i=0; i<unordereGeneList.length; i++)
			unordereGeneList[i] = foundGeneList.get(i);
		/** restricted list based on topRestrictedNr */
		restrictedList = new TreeSet<String>();
		// Takes the first topRestrictedNr entries in that order, not the alphabetically first
		// ones. With the default of 300 and only 120 mapped genes, all 120 are kept, and repeated
		// values collapse into one entry of the sorted set.
		for (int i=0; i<topRestrictedNr && i<unordereGeneList.length; i++)
			restrictedList.add(unordereGeneList[i]);
		rndIndices = new ArrayList<int[]>();
		RandomShuffleWithoutReplace permutator = new RandomShuffleWithoutReplace(unordereGeneList.length);
		for (int i=0; i<nPerm; i++)
			rndIndices.add(permutator.shuffle());
		// Read after the shuffles, from the same shuffler that produced rndIndices.
		originalIndices = permutator.getOriginalIndices();
	}
}
