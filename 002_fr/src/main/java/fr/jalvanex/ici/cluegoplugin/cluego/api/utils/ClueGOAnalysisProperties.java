/*
 * Holds the settings of one enrichment analysis as string key/value pairs in a
 * java.util.Properties. The pairs are filled either from a ClueGOProperties object together with
 * the selected cluster panels, or by loading an analysis.properties entry from a zip archive. Each
 * getter parses the stored text back into a number or boolean on every call.
 * getSelectionCriteriaSummary turns the settings and the cluster map into readable lines, so the
 * map must be set before it is called. The serialize and deserialize methods write and read the
 * same entry path.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.SortedMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ClueGOAnalysisProperties extends Properties
{
	private static final long serialVersionUID = 1L;

   /**
    * Cluster panels keyed by visible cluster number. The map is kept outside the properties, so
    * store and load never write or restore it.
    */
   private SortedMap<Integer, ClueGOClusterPanelVO> selectedClueGOClusterInputPanelVOs;

   /**
    * Copies every analysis setting as text under a fixed key; each getter below reads its key
    * back.
    */
   public ClueGOAnalysisProperties(ClueGOProperties clueGOProperties, SortedMap<Integer, ClueGOClusterPanelVO> selectedClueGOClusterInputPanelVOs)
   {
      this.selectedClueGOClusterInputPanelVOs = selectedClueGOClusterInputPanelVOs;

      // Appending "" turns a value into its text, e.g. true becomes "true" and 0.05 becomes
      // "0.05", which the matching getter parses back. A null object becomes the text "null",
      // which the numeric parsers reject.
      this.setProperty("cluster-threshold", clueGOProperties.getClusterThreshold() + "");
      this.setProperty("is-go-fusion", clueGOProperties.isGoFusion() + "");
      this.setProperty("is-show-significant-only", clueGOProperties.isShowSignificantOnly() + "");
      this.setProperty("pvalue-cutoff", clueGOProperties.getPvalueCutoff() + "");
      this.setProperty("is-go-group", clueGOProperties.isGoGroup() + "");
      this.setProperty("is-group-by-parents", clueGOProperties.isGroupByParents() + "");
      this.setProperty("is-group-by-kappa-statistic", clueGOProperties.isGroupByKappaStat() + "");
      this.setProperty("common-parents-number", clueGOProperties.getCommonParentsNo() + "");
      this.setProperty("kappa-score-threshold", clueGOProperties.getKappaScoreThreshold() + "");
      this.setProperty("initial-group-size", clueGOProperties.getInitialGroupSize() + "");
      this.setProperty("sharing-group-percentage", clueGOProperties.getSharingGroupPercentage() + "");
      this.setProperty("merge-term-percentage", clueGOProperties.getTermMergePercentage() + "");
      this.setProperty("is-use-random-colors", clueGOProperties.isUseRandomColors() + "");
      this.setProperty("is-display-smallest-pvalue", clueGOProperties.isDisplaySmallestPValue() + "");
      this.setProperty("is-display-gene-number", clueGOProperties.isDisplayGeneNumber() + "");
      this.setProperty("is-display-gene-percentage-go-term", clueGOProperties.isDisplayGenePercentGOTerm() + "");
      this.setProperty("is-display-gene-percentage-initial-list", clueGOProperties.isDisplayGenePercentInitialList() + "");
      this.setProperty("is-entire-level", clueGOProperties.isEntireLevel() + "");
      this.setProperty("is-or-combine", clueGOProperties.isOrCombine() + "");
      this.setProperty("min-go-level", clueGOProperties.getMinLevel() + "");
      this.setProperty("max-go-level", clueGOProperties.getMaxLevel() + "");
      this.setProperty("different-parent-number", clueGOProperties.getDifferentParentsNo() + "");
      this.setProperty("is-calculate-bonferroni", clueGOProperties.isCalculateBonferroni() + "");
      this.setProperty("is-calculate-holm", clueGOProperties.isCalculateHolm() + "");
      this.setProperty("is-calculate-benjamini", clueGOProperties.isCalculateBenjamini() + "");
      this.setProperty("max-number-of-genes-per-term-to-show", clueGOProperties.getMaxNumberOfGenesPerTermToShow() + "");
      this.setProperty("visual-style-type", clueGOProperties.getVisualStyleType()+ "");
      this.setProperty("analysis-mode", clueGOProperties.getAnalysisMode()+ "");
      // These two values are stored without conversion, and Properties rejects a null value with
      // NullPointerException.
      this.setProperty("statistical-test-to-use", clueGOProperties.getStatisticalTestToUse());
      this.setProperty("correction-method", clueGOProperties.getCorrectionMethod());
      this.setProperty("use-doubling-for-two-sided-test", clueGOProperties.isUseDoublingForTwoSidedTest() + "");
      this.setProperty("use-mid-pvalues", clueGOProperties.isUseMidPValues()+"");
      this.setProperty("is-add-all-initial-genes", clueGOProperties.isAddAllInitialGenes()+ "");
      this.setProperty("reference-set-type", clueGOProperties.getReferenceType() + "");
      // Labels always start visible here; only setHideLabels or a loaded file changes this.
      this.setProperty("is-hide-labels", false + "");
	}

   /**
    * Only the properties are restored here, so the cluster map stays null until
    * setSelectedClueGOClusterInputPanelVOs is called.
    */
   public ClueGOAnalysisProperties(String zipClueGONetworkRootPath, ZipFile zipFile) throws IOException
   {
      this.deserializeClueGOAnalysisProperties(zipClueGONetworkRootPath, zipFile);
   }

   /**
    * When a key is missing, getProperty returns null. Double.parseDouble then throws
    * NullPointerException, Integer.parseInt throws NumberFormatException, and Boolean.parseBoolean
    * quietly returns false.
    */
   public Double getClusterThreshold()
   {
      return Double.parseDouble(this.getProperty("cluster-threshold"));
   }
   public boolean isGoFusion()
   {
      return Boolean.parseBoolean(this.getProperty("is-go-fusion"));
   }
   public boolean isShowSignificantOnly()
   {
      return Boolean.parseBoolean(this.getProperty("is-show-significant-only"));
   }
   public double getPvalueCutoff()
   {
      return Double.parseDouble(this.getProperty("pvalue-cutoff"));
   }
   public boolean isGoGroup()
   {
      return Boolean.parseBoolean(this.getProperty("is-go-group"));
   }
   public boolean isGroupByParents()
   {
      return Boolean.parseBoolean(this.getProperty("is-group-by-parents"));
   }
   public boolean isGroupByKappaStat()
   {
      return Boolean.parseBoolean(this.getProperty("is-group-by-kappa-statistic"));
   }
   public int getCommonParentsNo()
   {
      return Integer.parseInt(this.getProperty("common-parents-number"));
   }
   public double getKappaScoreThreshold()
   {
      return Double.parseDouble(this.getProperty("kappa-score-threshold"));
   }
   public int getInitialGroupSize()
   {
      return Integer.parseInt(this.getProperty("initial-group-size"));
   }
   public double getSharingGroupPercentage()
   {
      return Double.parseDouble(this.getProperty("sharing-group-percentage"));
   }
   public double getTermMergePercentage()
   {
      return Double.parseDouble(this.getProperty("merge-term-percentage"));
   }
   public boolean isUseRandomColors()
   {
      return Boolean.parseBoolean(this.getProperty("is-use-random-colors"));
   }
   public boolean isDisplaySmallestPValue()
   {
      return Boolean.parseBoolean(this.getProperty("is-display-smallest-pvalue"));
   }
   public boolean isDisplayGeneNumber()
   {
      return Boolean.parseBoolean(this.getProperty("is-display-gene-number"));
   }
   public boolean isDisplayGenePercentGOTerm()
   {
      return Boolean.parseBoolean(this.getProperty("is-display-gene-percentage-go-term"));
   }
   public boolean isDisplayGenePercentInitialList()
   {
      return Boolean.parseBoolean(this.getProperty("is-display-gene-percentage-initial-list"));
   }
   public boolean isEntireLevel()
   {
      return Boolean.parseBoolean(this.getProperty("is-entire-level"));
   }
   public boolean isOrCombine()
   {
      return Boolean.parseBoolean(this.getProperty("is-or-combine"));
   }
   public int getMinLevel()
   {
      return Integer.parseInt(this.getProperty("min-go-level"));
   }
   public int getMaxLevel()
   {
      return Integer.parseInt(this.getProperty("max-go-level"));
   }
   public int getDifferentParentsNo()
   {
      return Integer.parseInt(this.getProperty("different-parent-number"));
   }
   public boolean isCalculateBonferroni()
   {
      return Boolean.parseBoolean(this.getProperty("is-calculate-bonferroni"));
   }
   public boolean isCalculateHolm()
   {
      return Boolean.parseBoolean(this.getProperty("is-calculate-holm"));
   }
   public boolean isCalculateBenjamini()
   {
      return Boolean.parseBoolean(this.getProperty("is-calculate-benjamini"));
   }
   
	public boolean getUseDoublingForTwoSidedTest()
	{
		return Boolean.parseBoolean(this.getProperty("use-doubling-for-two-sided-test"));
	}
	
	public boolean getUseMidPValues()
	{
		return Boolean.parseBoolean(this.getProperty("use-mid-pvalues"));
	}
	
	/**
	 * The string getters return null when the key is absent instead of failing.
	 */
	public String getStatisticalTestToUse()
	{
		return this.getProperty("statistical-test-to-use");
	}
	
	public String getCorrectionMethod()
	{
		return this.getProperty("correction-method");
	}

   public int getMaxNumberOfGenesPerTermToShow()
   {
      return Integer.parseInt(this.getProperty("max-number-of-genes-per-term-to-show"));
   }
   
   public String getVisualStyleType(){
       return this.getProperty("visual-style-type");
   }
	public boolean isAddAllInitialGenes(){
	       return Boolean.parseBoolean(this.getProperty("is-add-all-initial-genes"));
	   }
   
	/**
	 * This reads the value the constructor stored from getReferenceType.
	 */
	public String getReferenceSetType(){
		return this.getProperty("reference-set-type");
	}
   public String getAnalysisMode(){
	   return this.getProperty("analysis-mode");
   }
   
   public boolean isHideLabels(){
	   return Boolean.parseBoolean(this.getProperty("is-hide-labels"));
   }
   /**
    * Builds the summary in a fixed order: test and correction settings, GO levels, one block per
    * cluster, then cluster combination and grouping. Optional lines appear only when their setting
    * applies.
    */
   public ArrayList<String> getSelectionCriteriaSummary()
   {
      ArrayList<String> selectionCriteriaSummary = new ArrayList<String>();
      
      
      selectionCriteriaSummary.add("Statistical Test Used = " + this.getStatisticalTestToUse());
      // The mid p-value and doubling lines are added only when true, so each one can only ever
      // read "= true".
      if(this.getUseMidPValues())
    	  selectionCriteriaSummary.add("Mid PValues were used = " + this.getUseMidPValues());
      if(this.getUseDoublingForTwoSidedTest())
    	  selectionCriteriaSummary.add("Doubling for Two-sided Test was Used = " + this.getUseDoublingForTwoSidedTest());
      // The cutoff value is listed only when significant-only filtering is on, because otherwise
      // it has no effect on the result.
      if(this.isShowSignificantOnly())
      {
    	  selectionCriteriaSummary.add("Use pvalue cutoff = " + this.isShowSignificantOnly());
          selectionCriteriaSummary.add("pvalue cutoff = " + this.getPvalueCutoff());
      }
      selectionCriteriaSummary.add("Correction Method Used = " + this.getCorrectionMethod());
      // Either the min/max level range or a single "All GO Levels" line is written, never both.
      if(!this.isEntireLevel())
      {
    	  selectionCriteriaSummary.add("Min GO Level = " + this.getMinLevel());
          selectionCriteriaSummary.add("Max GO Level = " + this.getMaxLevel());  
      }
      else
      {
    	  selectionCriteriaSummary.add("All GO Levels = " + this.isEntireLevel());  
      }
      // Walks clusters in the map's sort order. A null map throws NullPointerException here.
      for(int visibleClusterNumber : selectedClueGOClusterInputPanelVOs.keySet())
      {
    	 selectionCriteriaSummary.add("Cluster #" + visibleClusterNumber);
    	 selectionCriteriaSummary.add("Sample File Name = " + selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).getSampleFileName());
    	 // Reports either the gene count limit or the all-genes flag, depending on which one the
    	 // panel uses.
    	 if(!selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).isGetAllGenes())
         {
    		 selectionCriteriaSummary.add("Number of Genes = " + selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).getMinGenesValue());
         }
    	 else
         {
    		 selectionCriteriaSummary.add("Get All Genes = " + selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).isGetAllGenes());   
         }
    	 
    	 if(!selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).isGetAllPercentage())
         {
    		 selectionCriteriaSummary.add("Min Percentage = " + selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).getMinPercentage());
         }
    	 else
         {
    		 selectionCriteriaSummary.add("Get All Percentage = " + selectedClueGOClusterInputPanelVOs.get(visibleClusterNumber).isGetAllPercentage());
         }
    	 // The empty string separates one cluster's block from the next.
    	 selectionCriteriaSummary.add("");
      }
      
      
      // Combination settings only matter across clusters, so with one cluster these two lines are
      // left out. With keys 1 and 2 there are two five-line blocks followed by these lines.
      if(selectedClueGOClusterInputPanelVOs.size() > 1)
      {
    	  selectionCriteriaSummary.add("Combine Clusters With 'Or' = " + this.isOrCombine());
          selectionCriteriaSummary.add("Percentage for a Cluster to be Specific = " + this.getClusterThreshold());
      }
      selectionCriteriaSummary.add("GO Fusion = " + this.isGoFusion());
      selectionCriteriaSummary.add("GO Group = " + this.isGoGroup());


      // The kappa threshold is listed even when grouping is off.
      selectionCriteriaSummary.add("Kappa Score Threshold = " + this.getKappaScoreThreshold());

      // Only the first true flag, in this order, is reported as the overview term. If both gene
      // number and smallest p-value are true, only GeneNumber appears; if none is true, no line is
      // added.
      if(this.isGoGroup())
      {
         if(this.isDisplayGeneNumber())
            selectionCriteriaSummary.add("Over View Term = GeneNumber");
         else if(this.isDisplayGenePercentGOTerm())
            selectionCriteriaSummary.add("Over View Term = GenePercentGOTerm");
         else if(this.isDisplayGenePercentInitialList())
            selectionCriteriaSummary.add("Over View Term = GenePercentInitialList");
         else if(this.isDisplaySmallestPValue())
            selectionCriteriaSummary.add("Over View Term = SmallestPValue");

         // Grouping by parents takes precedence, so kappa grouping details show only when parents
         // grouping is off.
         if(this.isGroupByParents())
         {
            selectionCriteriaSummary.add("Group By Parents = " + this.isGroupByParents());
            selectionCriteriaSummary.add("Common Parents Number = " + this.getCommonParentsNo());
            selectionCriteriaSummary.add("Different Parents Number = " + this.getDifferentParentsNo());
         }
         else if(this.isGroupByKappaStat())
         {
            selectionCriteriaSummary.add("Group By Kappa Statistics = " + this.isGroupByKappaStat());
            selectionCriteriaSummary.add("Initial Group Size = " + this.getInitialGroupSize());
            selectionCriteriaSummary.add("Sharing Group Percentage = " + this.getSharingGroupPercentage());
         }
         
      }
      return selectionCriteriaSummary;
   }
   /**
    * Returns the held map itself, so changes made by a caller are seen by
    * getSelectionCriteriaSummary.
    */
   public SortedMap<Integer, ClueGOClusterPanelVO> getSelectedClueGOClusterInputPanelVOs()
   {
      return selectedClueGOClusterInputPanelVOs;
   }

   public void setSelectedClueGOClusterInputPanelVOs(SortedMap<Integer, ClueGOClusterPanelVO> clueGOClusterInputPanelVOs)
   {
      selectedClueGOClusterInputPanelVOs = clueGOClusterInputPanelVOs;
   }

   /*
    * Serialize ClueGO Properties
    */

   public void serializeClueGOAnalysisProperties(String zipClueGONetworkRootPath, ZipOutputStream zos) throws IOException
   {
      // The entry path must match the one built in deserializeClueGOAnalysisProperties, or a saved
      // archive cannot be read back.
      ZipEntry zipEntryAnalysisProperties = new ZipEntry(zipClueGONetworkRootPath + "/analysis.properties");
      zos.putNextEntry(zipEntryAnalysisProperties);

      // store flushes without closing the stream, so the caller can go on to close the entry or
      // add further entries to the same archive.
      this.store(zos, "Analysis Properties");
   }
   /*
    * Deserialize ClueGO Properties
    */
   public void deserializeClueGOAnalysisProperties(String zipClueGONetworkRootPath, ZipFile zipFile) throws IOException
   {
      // getEntry returns null when the archive has no entry at this path.
      ZipEntry zipEntryAnalysisProperties = zipFile.getEntry(zipClueGONetworkRootPath + "/analysis.properties");
      try (InputStream inputStream = zipFile.getInputStream(zipEntryAnalysisProperties))
      {
         // load adds to the pairs already present. On a fresh object, keys missing from the file
         // stay absent, and their getters then behave as described above.
         this.load(inputStream);
      }
   }
   /**
    * Overwrites a single key after construction. Appending "" stores a null argument as the text
    * "null".
    */
   public void setVisualStyleType(String visualStyleType){
	   this.setProperty("visual-style-type", visualStyleType + "");
   }
   public void setGoGroup(boolean goGroup){
	   this.setProperty("is-go-group", goGroup + "");
   }

   public void setHideLabels(boolean hideLabels){
	   this.setProperty("is-hide-labels", hideLabels + "");
   }
   
   
}
