/*
 * Holds one cluster's settings as entered on a cluster panel: percentage and gene-count
 * thresholds, each with an "all" flag, a colour, a node shape, a sample file name, and gene data.
 * CustomTermGraphics reads only getClusterColor to colour pie sectors. The constructor sets every
 * field except geneMap and geneSet, which stay null until their setters are called.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOClusterPanelVO 
{
	//Cluster settings
	private Integer clusterNumber;
	/**
	 * Boxed types throughout, so any setting may be null, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Double minPercentage;
	private Boolean getAllPercentage;
	
	private Integer minGenesValue;
	private Boolean getAllGenes;
		
	private Color clusterColor;
	private NodeShape selectedNodeShape;
	
	private String sampleFileName;
	
	//HashMap<FileName,HashMap<GeneID,Variables>>
	private HashMap<String,HashMap<String,HashSet<String>>> geneMap;
	/**
	 * Kept apart from geneMap; no code here derives one from the other.
	 */
	private SortedSet<String> geneSet;
	
	public ClueGOClusterPanelVO(Integer clusterNumber, Double minPercentage, Boolean getAllPercentage,
			Integer minGenesValue, Boolean getAllGenes, Color clusterColor, NodeShape selectedNodeShape, String sampleFileName) 
	{
		super();
		this.clusterNumber = clusterNumber;
		this.minPercentage = minPercentage;
		this.getAllPercentage = getAllPercentage;
		this.minGenesValue = minGenesValue;
		this.getAllGenes = getAllGenes;
		this.clusterColor = clusterColor;
		this.selectedNodeShape = selectedNodeShape;
		this.sampleFileName=sampleFileName;
	
	}

	/**
	 * Returns the same field as isGetAllPercentage; both accessors exist side by side.
	 */
	public Boolean getGetAllPercentage() {
		return getAllPercentage;
	}

	/**
	 * Returns the same field as isGetAllGenes.
	 */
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

	/**
	 * Returns the stored map itself, so changes made through it are seen by every holder of this
	 * object.
	 */
	public HashMap<String, HashMap<String, HashSet<String>>> getGeneMap() {
		return geneMap;
	}

	public void setGeneMap(HashMap<String, HashMap<String, HashSet<String>>> geneMap) {
		this.geneMap = geneMap;
	}

	public SortedSet<String> getGeneSet() {
		return geneSet;
	}

	public void setGeneSet(SortedSet<String> geneSet) {
		this.geneSet = geneSet;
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

	/**
	 * Changing the number does not move this object within any map keyed by cluster number.
	 */
	public void setClusterNumber(Integer clusterNumber) {
		this.clusterNumber = clusterNumber;
	}

}
