/*
 * Holds CluePedia's settings: fixed display labels, Swing icons loaded from class-path images, and
 * per-install values such as service locations, a STRING version and an OpenCL memory fraction.
 * One shared instance is built by the two-argument getInstance, whose constructor reads a
 * properties file at the root path joined with the file name. The no-argument getInstance only
 * returns that instance, so it yields null until the two-argument form has run once.
 * readPropertiesFromFile overwrites the file-backed fields; the other fields keep their defaults
 * and change only through setters. Exceptions raised while reading are printed, not thrown to the
 * caller.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CluePediaProperties {

	/**
	 * Returned by CluePediaTabFactory.getTabName as the tab title.
	 */
	public static final String CLUEPEDIA = "CluePedia";
	public static final String FILES_TO_EXTRACT = "files-to-extract";
	public static final String MIC_CORRELATION="MIC";
	public static final String PEARSON_CORRELATION="Pearson's r";
	public static final String SPEARMAN_CORRELATION="Spearman's rank";
	public static final String DISTANCE_CORRELATION="Distance correlation";
	public static final String T_TEST="Student's t-test";
	public static final String MANNWHITNEY_U_TEST="Mann\u2013Whitney U test";
	/**
	 * Every icon is built once, during class initialization, from a resource on the class path.
	 * getResource returns null for a missing image, and the ImageIcon URL constructor then fails,
	 * which aborts loading of the whole class.
	 */
	public static final javax.swing.ImageIcon OPEN_FILE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/open16.gif"));
	public static final javax.swing.ImageIcon CLOSE_FILE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/close16.gif"));
	public static final javax.swing.ImageIcon DOWNLOAD_FILE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/download16.gif"));
	public static final javax.swing.ImageIcon SAVE_FILE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/save16.gif"));
	public static final javax.swing.ImageIcon BUNDLE_EDGES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/bundle16.png"));
	public static final javax.swing.ImageIcon ENRICHMENT_LEGEND_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/enrichment_legend_small.png"));
	public static final javax.swing.ImageIcon TRASH_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/Delete16.gif"));
	public static final javax.swing.ImageIcon ACTIVATION_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/activation16.png"));
	public static final javax.swing.ImageIcon INHIBITION_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/inhibition16.png"));
	public static final javax.swing.ImageIcon ASSOCIATION_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/association16.png"));
	public static final javax.swing.ImageIcon NONE_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/none16.png"));
	public static final javax.swing.ImageIcon POSITIVE_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/positive16blue.png"));
	public static final javax.swing.ImageIcon NEGATIVE_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/negative16blue.png"));
	public static final javax.swing.ImageIcon EDGE_FILE_TO_DELETE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/stock_delete-16.png"));
	public static final javax.swing.ImageIcon CLUEPEDIA_IMAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/CluePedia16_3.png"));
	public static final javax.swing.ImageIcon SHOW_TERMS_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-terms.png"));
	public static final javax.swing.ImageIcon SHOW_ALL_GENES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-all-genes.png"));
	public static final javax.swing.ImageIcon SHOW_GENES_FROM_INPUT_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-genes-from-input.png"));
	public static final javax.swing.ImageIcon SHOW_SHARED_GENES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-shared-genes.png"));
	public static final javax.swing.ImageIcon SHOW_ONLY_LINKED_GENES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-only-linked-genes.png"));
	public static final javax.swing.ImageIcon SHOW_ALL_GENES_FORM_TERMS_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-all-associated-genes-from-terms.png"));
	public static final javax.swing.ImageIcon SHOW_ONLY_LINKS_TO_SELECTED_GENES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-only-links-to-selected-genes.png"));
	public static final javax.swing.ImageIcon SHOW_ALL_LINKS_BETWEEN_VISIBLE_GENES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-all-links-between-visible-genes.png"));
	public static final javax.swing.ImageIcon SHOW_UNION_SELECTION_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/union-selection12.png"));
	public static final javax.swing.ImageIcon SHOW_EXCLUSION_SELECTION_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/exclusion-selection12.png"));
	public static final javax.swing.ImageIcon SHOW_INTERSECTION_SELECTION_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/intersection-selection12.png"));
	public static final javax.swing.ImageIcon MERGE_INTERACTIONS_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/merge12.png"));
	public static final javax.swing.ImageIcon SHOW_CEREBRAL_LAYOUT_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/cerebral.png"));
	public static final javax.swing.ImageIcon SHOW_BUNDLE_EDGES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/edge-bundle.png"));
	public static final javax.swing.ImageIcon SHOW_EVIDENCE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/evidence.png"));
	public static final javax.swing.ImageIcon SHOW_PERCENTAGE_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-percentage.png"));
	public static final javax.swing.ImageIcon SHOW_GENE_EXPRESSION_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/gene-expression.png"));
	public static final javax.swing.ImageIcon CLUEPEDIA_FEATURES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/cluepedia-features.png"));
	public static final javax.swing.ImageIcon GEO_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/geo.png"));
	public static final javax.swing.ImageIcon PUBMED_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/pubmed.png"));
	public static final javax.swing.ImageIcon LINEAR_VIEW_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/linear-view.png"));
	public static final javax.swing.ImageIcon CIRCULAR_VIEW_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/circular-view.png"));
	public static final javax.swing.ImageIcon SHOW_KAPPASCORE_EDGES_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-kapascore-relations.png"));
	public static final javax.swing.ImageIcon SHOW_ONTOLOGY_RELATIONS_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/show-ontology-relations.png"));
	public static final javax.swing.ImageIcon CREATE_NODES_TO_ROOT_ICON = new javax.swing.ImageIcon(CluePediaProperties.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/images/create-nodes-up-to-root.png"));
	/**
	 * Fixed string constants exposed for other classes; nothing in this class reads them.
	 */
	public static final String SELECTED_SCORE = "combined_score";
	public static final String SELECTED_ACTION = "expression";
	
	/**
	 * After a file is read successfully, the getProperty fallback in readPropertiesFromFile
	 * replaces this literal even when the key is absent, so this value only remains if loading
	 * fails before the assignments.
	 */
	private String cluePediaRepository = "http://localhost/cluego/cluepedia/";
	/**
	 * numberOfGenesToEnrich, unionSelection, cluePediaJarSourcePath and defaultEdgeScoreThreshold
	 * are never read from the properties file; they keep these defaults unless a setter is called.
	 */
	private int numberOfGenesToEnrich = 10;
	private String unionSelection = "UNION";
	private String cluePediaJarSourcePath = "CluePediaSourceFiles";
	private double defaultEdgeScoreThreshold = 0.6;
	/**
	 * The single shared instance, set only by the two-argument getInstance.
	 */
	private static CluePediaProperties cluePediaProperties;
	/**
	 * These three locations start empty and have no setters, so only readPropertiesFromFile can
	 * change them.
	 */
	private String intActLocation = "";
	private String stringProteinLinksLocation = "";
	private String stringActionLinksLocation = "";
	/**
	 * Stored as a fraction (0.5 here), parsed from the file with Float.parseFloat.
	 */
	private float openCLMemoryAllocationPercentage=0.5f;
	private java.awt.Color enrichmentColor = java.awt.Color.PINK;
	/**
	 * Boxed Float, but it is always assigned a non-null value (this literal or a parsed
	 * primitive), so unboxing in getStringVersion cannot meet null.
	 */
	private Float stringVersion=10.5f;
	private boolean showAllLinkedEdgesToggleButton=false;
	private String geoPlatformsLocation = "https://www.ncbi.nlm.nih.gov/geo/browse/";
	private String geoSearchLocation = "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/";
	private String pubmedEfetchLocation = "https://www.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi";
	
	

	/**
	 * Returns null if the two-argument getInstance has not been called yet, so that call has to
	 * come first.
	 */
	public static CluePediaProperties getInstance(){
		return cluePediaProperties;
	}
	
	/**
	 * The arguments matter only on the first call. For example, a first call with ("/a",
	 * "x.props") reads /a/x.props. A later call with ("/b", "y.props") returns that same object
	 * and never reads y.props.
	 */
	public static CluePediaProperties getInstance(String rootPathVersion, String propertyFileName){
		if(cluePediaProperties == null){
			cluePediaProperties = new CluePediaProperties(rootPathVersion,propertyFileName);
		}
		return cluePediaProperties;
	}
	
	/**
	 * The file path is built with File.separator. For example, root "/opt/cp" and name
	 * "cluePedia.props" give "/opt/cp/cluePedia.props" on Unix. Because the path is never null
	 * here, the bundled-file branch of readPropertiesFromFile is not used by this constructor.
	 */
	private CluePediaProperties(String rootPath, String propertyFileName){
		try {
			this.readPropertiesFromFile(rootPath+File.separator+propertyFileName);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Can be called again on the existing instance to reload settings. It returns true in every
	 * case, so the result does not report whether anything was loaded.
	 */
	public boolean readPropertiesFromFile(String propertyFilePath)
			throws IOException {
		try {
			// This local Properties shadows the static singleton field of the same name, which is
			// why the assignments below go through this.
			Properties cluePediaProperties = new Properties();
			// A null path loads the bundled "cluePedia.props", whose stream comes from
			// CluePediaFileIO.jarInputStreamReader.
			if(propertyFilePath == null){
				 
				loadAndClose(cluePediaProperties, CluePediaFileIO.jarInputStreamReader("cluePedia.props"));
				
			}else{
				// A missing or unreadable file throws before any field is assigned. The outer
				// catch prints the message, and all fields keep their previous values.
				loadAndClose(cluePediaProperties, new FileInputStream(propertyFilePath));
			}
			// The assignments run in order, and the first parse failure stops the rest. For
			// example, if OpenCLMemoryAllocationPercentage is "abc", the repository and IntAct
			// location are already updated. The percentage and every later field keep their old
			// values, and the stack trace is printed.
			try {
				
				this.cluePediaRepository = cluePediaProperties.getProperty("CluePediaRepository","http://localhost/cluepedia/");
				this.intActLocation = cluePediaProperties.getProperty("IntActLocation","ftp://ftp.ebi.ac.uk/pub/databases/intact/current/psimitab/intact.zip");
				this.openCLMemoryAllocationPercentage=Float.parseFloat(cluePediaProperties.getProperty("OpenCLMemoryAllocationPercentage","0.5"));
				this.showAllLinkedEdgesToggleButton=Boolean.parseBoolean(cluePediaProperties.getProperty("ShowAllLinkedEdgesToggleButton","false"));
				// The default STRING download templates contain the literal tokens STRING_VERSION
				// and TAXID; this class stores them as-is and substitutes nothing.
				this.stringProteinLinksLocation = cluePediaProperties.getProperty("STRING.PROTEIN.LINKS","https://string-db.org/download/protein.links.detailed.vSTRING_VERSION/TAXID.protein.links.detailed.vSTRING_VERSION.txt.gz");
				this.stringActionLinksLocation = cluePediaProperties.getProperty("STRING.ACTION.LINKS","https://string-db.org/download//protein.actions.vSTRING_VERSION/TAXID.protein.actions.vSTRING_VERSION.txt.gz");
				this.stringVersion=Float.parseFloat(cluePediaProperties.getProperty("STRING.VERSION","10.5"));
				this.geoPlatformsLocation = cluePediaProperties.getProperty("GEO.PLATFORMS","https://www.ncbi.nlm.nih.gov/geo/browse/");
				this.geoSearchLocation = cluePediaProperties.getProperty("GEO.SEARCH","https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
				this.pubmedEfetchLocation = cluePediaProperties.getProperty("PUBMED.EFETCH","https://www.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// Reached after both success and printed failures.
		return true;
	}

	/**
	 * Try-with-resources closes the stream whether or not load succeeds. A load exception still
	 * propagates to the caller's catch after the close.
	 */
	private static void loadAndClose(Properties properties, InputStream in) throws IOException {
		try (InputStream stream = in) {
			properties.load(stream);
		}
	}


	public String getCluePediaRepository() {
		return cluePediaRepository;
	}

	public void setCluePediaRepository(String cluePediaRepository) {
		this.cluePediaRepository = cluePediaRepository;
	}

	public int getNumberOfGenesToEnrich() {
		return numberOfGenesToEnrich;
	}

	public void setNumberOfGenesToEnrich(int numberOfGenesToEnrich) {
		this.numberOfGenesToEnrich = numberOfGenesToEnrich;
	}

	public String getUnionSelection() {
		return unionSelection;
	}

	public void setUnionSelection(String unionSelection) {
		this.unionSelection = unionSelection;
	}

	public double getDefaultEdgeScoreThreshold() {
		return defaultEdgeScoreThreshold;
	}

	public void setDefaultEdgeScoreThreshold(double defaultEdgeScoreThreshold) {
		this.defaultEdgeScoreThreshold = defaultEdgeScoreThreshold;
	}

	public String getCluePediaJarSourcePath() {
		return cluePediaJarSourcePath;
	}

	public void setCluePediaJarSourcePath(String cluePediaJarSourcePath) {
		this.cluePediaJarSourcePath = cluePediaJarSourcePath;
	}

	public java.awt.Color getEnrichmentColor() {
		return enrichmentColor;
	}

	public void setEnrichmentColor(java.awt.Color enrichmentColor) {
		this.enrichmentColor = enrichmentColor;
	}

	/**
	 * The file-backed values from here on have getters only, apart from the OpenCL fraction, which
	 * also has a setter.
	 */
	public String getIntActLocation() {
		return intActLocation;
	}

	public float getOpenCLMemoryAllocationPercentage() {
		return openCLMemoryAllocationPercentage;
	}

	public void setOpenCLMemoryAllocationPercentage(
			float openCLMemoryAllocationPercentage) {
		this.openCLMemoryAllocationPercentage = openCLMemoryAllocationPercentage;
	}

	public boolean isShowAllLinkedEdgesToggleButton() {
		return showAllLinkedEdgesToggleButton;
	}

	public String getStringProteinLinksLocation() {
		return stringProteinLinksLocation;
	}

	public String getStringActionLinksLocation() {
		return stringActionLinksLocation;
	}

	/**
	 * Unboxes the stored Float.
	 */
	public float getStringVersion() {
		return stringVersion;
	}

	public String getGeoPlatformsLocation() {
		return geoPlatformsLocation;
	}

	public String getGeoSearchLocation() {
		return geoSearchLocation;
	}

	public String getPubmedEfetchLocation() {
		return pubmedEfetchLocation;
	}
	
	

}
