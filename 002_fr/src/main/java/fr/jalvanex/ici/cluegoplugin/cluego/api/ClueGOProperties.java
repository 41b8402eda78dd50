/*
 * Central settings hub for the Cytoscape plugin. It combines many static constants (table column
 * titles, network attribute keys, analysis-mode and interaction-type values, fonts, icons and
 * visual-property label sets), a lazily created singleton that holds analysis settings, and a
 * static license flow built on LicenseHandler. getInstance builds the one instance on its first
 * call. Its constructor derives version-specific paths from ROOT_PATH and loads a properties file
 * whose keys overwrite the field defaults. checkLicenses and register configure the static
 * LicenseHandler and set the shared IS_COMMERCIAL flag, which checkModulePermission then reads to
 * decide whether a module needs a permission query. Small static helpers turn log lists into text
 * or HTML, URL-encode strings, record dates found in ontology names and list OpenCL devices.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api;

import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.JavaCL;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.DateHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EvidenceCodeVO;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;

import jlk.GetLicenseException;
import jlk.LicenseHandler;
import jlk.LicenseHandlerExitDelegate;
import jlk.LicenseMatrix;
import jlk.MatrixClueGOPlugin;
import jlk.MatrixClueGOPluginNonFree;
import jlk.ReRegisterException;

import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * Static fields are set up in textual order when the class is first initialized, and that step
 * also loads every ImageIcon below. Reading a compile-time constant such as GENE does not start
 * this initialization. Reading CLUEGO, any icon or any collection does.
 */
public class ClueGOProperties {

	/**
	 * Holds the same text as the folder name that ROOT_PATH spells out directly.
	 */
	public static final String ROOT_FOLDER = "ClueGOConfiguration";

	/**
	 * Not final, so it is not a compile-time constant. MODULE_NAME_CLUEGO copies its value during
	 * class initialization, and panelName copies it when the instance is built. A reassignment
	 * made after those points reaches neither.
	 */
	public static String CLUEGO = "ClueGO";

	/**
	 * Mutable static switch that starts as true; because it is neither final nor per-instance, one
	 * assignment is seen by every reader.
	 */
	public static boolean ENABLE_OPENCL = true;
		
	/**
	 * Starts with whatever CLUEGO holds when the instance is built; setPanelName replaces it.
	 */
	private String panelName = CLUEGO;

	public static final String CLUEGO_DOWNLOAD_PAGE = "http://www.plugin-vendor.example/cluego/cluegoDownload.shtml";

	public static final String CLUEPEDIA_DOWNLOAD_PAGE = "http://www.plugin-vendor.example/cluepedia/cluepediaDownload.shtml";	

	public static final String CLUEGO_LICENSE_PAGE = "http://www.plugin-vendor.example/cluego/cluegoLicense.shtml";

	public static final String CLUEPEDIA_LICENSE_PAGE = "http://www.plugin-vendor.example/cluepedia/cluepediaLicense.shtml";	
	
	public static final String FILES_TO_EXTRACT = "files-to-extract";

	public static final boolean TEST_LICENSE = true;
	
	/**
	 * Read once during class initialization, so a later change in the processors available to the
	 * JVM is not reflected here.
	 */
	public static final int CPU_NUMBER = Runtime.getRuntime().availableProcessors();

	/**
	 * The pattern gives 24-hour hours and minutes, two spaces, then day.month.four-digit year.
	 * This single formatter object is shared by all callers.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("HHmm  dd.MM.yyyy");

	/**
	 * The five dialog fonts share one family and differ only in size and weight: 12 plain, 10
	 * plain, 11 bold, 9 plain and 8 plain points.
	 */
	public static final Font DIALOG_FONT_LARGE = new Font("Dialog",  Font.PLAIN, 12);

	public static final Font DIALOG_FONT = new Font("Dialog",  Font.PLAIN, 10);

	public static final Font DIALOG_FONT_BOLD = new Font("Dialog",  Font.BOLD, 11);

	public static final Font DIALOG_FONT_SMALL = new Font("Dialog",  Font.PLAIN, 9);

	public static final Font DIALOG_FONT_VERY_SMALL = new Font("Dialog",  Font.PLAIN, 8);
	
	/**
	 * Analysis-mode values are compared as strings. analysisMode starts as
	 * FUNCTION_CENTERED_ANALYSIS, and setAnalysisMode accepts any string.
	 */
	public static final String SINGLE_ANALYSIS = "SINGLE_ANALYSIS";
	
	public static final String COMPARISON_ANALYSIS = "COMPARISON_ANALYSIS";
	
	public static final String COMPARE_TO_ANALYSIS = "COMPARE_TO_ANALYSIS";
	
	public static final String GENE_CENTERED_ANALYSIS = "GENE_CENTERED_ANALYSIS";
	
	public static final String FUNCTION_CENTERED_ANALYSIS = "FUNCTION_CENTERED_ANALYSIS";

	public static final String FUNCTION_CENTERED_GSE_ANALYSIS = "FUNCTION_CENTERED_GSE_ANALYSIS";

	public static final String PRESELECTED_FUNCTION_CENTERED_ANALYSIS = "PRESELECTED_FUNCTION_CENTERED_ANALYSIS";

	public static final String GSEA_CENTERED_ANALYSIS = "GSEA_CENTERED_ANALYSIS";

	public static final String GENE = "GENE";

	public static final String TERM = "TERM";

	/**
	 * The leading slash makes Class.getResource resolve these paths from the classpath root
	 * instead of relative to this class's package.
	 */
	private static final String IMAGE_ROOT_PATH = "/fr/jalvanex/ici/cluegoplugin/cluego/images";
	
	/**
	 * The *_PATH strings are only paths; unlike the ImageIcon fields below, they load nothing.
	 */
	public static final String START_IMAGE_PATH = IMAGE_ROOT_PATH+"/Play16.gif";

	public static final String STOP_IMAGE_PATH = IMAGE_ROOT_PATH+"/Stop16.gif";

	public static final String TRASH_IMAGE_PATH = IMAGE_ROOT_PATH+"/Delete16.gif";

	public static final String LICENSE_IMAGE_PATH = IMAGE_ROOT_PATH+"/License16.gif";

	public static final String PLUS_IMAGE_PATH = IMAGE_ROOT_PATH+"/plus.gif";

	public static final String MINUS_IMAGE_PATH = IMAGE_ROOT_PATH+"/minus.gif";

	/**
	 * Each icon is read from the classpath when the class is initialized. Class.getResource
	 * returns null for a resource that is not packaged with the class.
	 */
	public static final ImageIcon CLUEGO_SPLASH_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego_splash_image.png"));

	public static final ImageIcon CLUEGO_LOGO_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego_logo.png"));

	public static final ImageIcon CHANGE_COLORS_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/change-colors.png"));

	public static final ImageIcon UPDATE_TERM_LABELS_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/change-labels.png"));
	
	public static final ImageIcon TO_UPDATE_TERM_LABELS_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/change-labels-update.png"));
	
	public static final ImageIcon RESTORE_PANELS_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/restore-panels-logo.png"));

	public static final ImageIcon TRASH_CLUEGO_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/delete_cluego.png"));

	public static final ImageIcon SAVE_CLUEGO_TABLES_IMAGE = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/save-cluego-tables.png"));

	public static final ImageIcon SAVE_XLS_FILE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/save-cluego-tables-xls.png"));
	
	public static final ImageIcon FUSION_EXPLANATION_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/fusion-explanation.png"));

	public static final ImageIcon CLUEPEDIA_GENE_THESHOLD_EXPLANATION_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluepedia_geneVisualizationThreshold.png"));
	
	public static final ImageIcon KAPPA_SCORE_EXPLANATION_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/kappa-score.png"));

	public static final ImageIcon HELP_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/stock_help.png"));

	public static final ImageIcon ABOUT_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/stock_help_green.png"));

	public static final ImageIcon ATTENTION_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/attention_help.png"));
	
	public static final ImageIcon SIGNIFICANCE_LEGEND_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/significance_legend_small.png"));

	public static final ImageIcon GROUP_LEGEND_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/group_legend_small.png"));

	public static final ImageIcon DIFFERENCE_LEGEND_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/difference_legend_small.png"));
	
	public static final ImageIcon POSITIVE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/positive16.png"));
	
	public static final ImageIcon NEGATIVE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/negative16.png"));

	public static final ImageIcon OPEN_FILE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/open-blue16.gif"));

	public static final ImageIcon EDIT_FILE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/edit16.gif"));
	
	/**
	 * Points to the same plus.gif as PLUS_IMAGE_PATH, just as HIDE_ADVANCED_OPTIONS_ICON below
	 * points to the same minus.gif as MINUS_IMAGE_PATH.
	 */
	public static final ImageIcon SHOW_ADVANCED_OPTIONS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/plus.gif"));
	
	public static final ImageIcon HIDE_ADVANCED_OPTIONS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/minus.gif"));
	
	public static final ImageIcon DOWNLOAD_AVAILABLE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/download_available-16.png"));
	
	public static final ImageIcon REFRESH_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/refresh_16.png"));
	
	public static final ImageIcon REFRESH_ICON_ROT = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/refresh_16-rot.png"));

	public static final ImageIcon ONLINE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/greenLight.png"));

	public static final ImageIcon TIMEOUT_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/orangeLight.png"));
	
	public static final ImageIcon OFFLINE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/greyLight.png"));

	public static final ImageIcon NOTAVAILABLE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/redLight.png"));

	public static final ImageIcon PROGRESSION_BAR_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/progression_bar.png"));

	public static final ImageIcon PROGRESSION_BAR_ICON_SHIFT = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/progression_bar_shift.png"));

	public static final ImageIcon PROGRESSION_BAR_YELLOW_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/progression_bar_yellow.png"));

	public static final ImageIcon PROGRESSION_BAR_RED_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/progression_bar_red.png"));

	/**
	 * Uses the same file as LICENSE_IMAGE_PATH; checkLicenses hands this icon to
	 * LicenseHandler.setApplicationIcon.
	 */
	public static final ImageIcon LICENSE_IMAGE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/License16.gif"));

	public static final ImageIcon OPEN_CLUEGO_FILE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/open_cluego_session.png"));

	public static final ImageIcon SAVE_CLUEGO_FILE_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/save_cluego_session.png"));
	
	public static final ImageIcon OPEN_CLUEGO_FILE_ICON_16 = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/open_cluego_session_16.png"));

	public static final ImageIcon SAVE_CLUEGO_FILE_ICON_16 = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/save_cluego_session_16.png"));
	
	public static final ImageIcon SHOW_LABELS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/show-labels.png"));

	public static final ImageIcon HIDE_LABELS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/hide-labels.png"));
	
	public static final ImageIcon CLUEGO_TOOLBAR_FEATURES_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-toolbar-features.png"));
	
	public static final ImageIcon CLUEGO_EVIDENCE_CODE_INFO_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-evidence-code-info.png"));
	
	public static final ImageIcon CLUEGO_GO_HIERARCHY_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-go-hierarchy.png"));
	
	public static final ImageIcon CLUEGO_ANALYSIS_STEPS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/functional-analysis-help.png"));
	
	public static final ImageIcon CLUEGO_ANALYSISP_RESELECTED_FUNCTIONS_STEPS_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/preselected-functions-help.png"));
	
	public static final ImageIcon CLUEGO_NETWORK_SPECIFICITY_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-network-specificity.png"));
	
	public static final ImageIcon CLUEGO_GROUPING_HELP_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-grouping.png"));
	
	public static final ImageIcon CLUEGO_PVALUE_CALCULATION_HELP_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/pvalue-calculation.png"));
	
	public static final ImageIcon CLUEGO_ADD_ORGANISM_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/add_organism.png"));
	
	public static final ImageIcon CLUEGO_CREATE_ORGANISM_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/create_organism.png"));
	
	public static final ImageIcon CLUEGO_ADD_GENE_LIST_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/add_gene_list.png"));
	
	public static final ImageIcon CLUEGO_REMOVE_GENE_LIST_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/remove_gene_list.png"));
	
	public static final ImageIcon CLUEGO_CLUSTER_COLOR_HELP_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/cluego-cluster-coloring-explanation.png"));
	
	public static final ImageIcon CLUEGO_CUSTOM_REFERENCE_SET_HELP_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/custom-reference-explanation.png"));
	
	/**
	 * The data-source icons sit one folder below IMAGE_ROOT_PATH, in data-source-icons.
	 */
	public static final ImageIcon DATASOURCE_GO_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/go.png"));
	
	public static final ImageIcon DATASOURCE_PLANTEOME_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/planteome.png"));
	
	public static final ImageIcon DATASOURCE_KEGG_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/kegg.png"));
	
	public static final ImageIcon DATASOURCE_REACTOME_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/reactome.png"));
	
	public static final ImageIcon DATASOURCE_WIKI_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/wiki.png"));
	
	public static final ImageIcon DATASOURCE_UNIPROT_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/uniprot.png"));
	
	public static final ImageIcon DATASOURCE_INTERPRO_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/interpro.png"));
	
	public static final ImageIcon DATASOURCE_NCBI_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/ncbi.png"));
	
	public static final ImageIcon DATASOURCE_ENSEMBL_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/ensembl.png"));
	
	public static final ImageIcon DATASOURCE_BIOCYC_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/biocyc.png"));
	
	public static final ImageIcon DATASOURCE_CORUM_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/corum.png"));
	
	public static final ImageIcon DATASOURCE_INTACT_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/intact.png"));
	
	public static final ImageIcon DATASOURCE_STRING_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/string.png"));
	
	public static final ImageIcon DATASOURCE_QUICKGO_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/data-source-icons/quickgo.png"));
	
	public static final ImageIcon EGG_NOG_ICON = new ImageIcon(ClueGOProperties.class.getResource(IMAGE_ROOT_PATH+"/eggnog_icon.png"));

	public static final String NETWORK_NAME_PRAEFIX = "Results for Analysis";

	/**
	 * The three visual-style title prefixes end in an underscore, so any suffix appended to them
	 * stays separated from the prefix.
	 */
	public static final String VISUAL_STYLE_GROUPS_TITLE = "ClueGOVisualStyleForGroups_";

	public static final String VISUAL_STYLE_SIGNIFICANCE_TITLE = "ClueGOVisualStyleForSignificance_";

	public static final String VISUAL_STYLE_COMPARISON_TITLE = "ClueGOVisualStyleForComparison_";

	public static final String EVIDENCE_CODE = "EVIDENCE_CODE";

	public static final String EDGE_SUID = "EDGE_UNIQUE_SUID";
	
	/**
	 * visualStyleType starts as SHOW_CLUSTER_DIFFERENCE, one of these three values.
	 */
	public static final String SHOW_GROUP_DIFFERENCE = "ShowGroupDifference";
	
	public static final String SHOW_CLUSTER_DIFFERENCE = "ShowClusterDifference";
	
	public static final String SHOW_SIGNIFICANCE_DIFFERENCE = "ShowSignificanceDifference";
	
	public static final String SPECIFIC_CLUSTER = "Specific for Cluster #";

	public static final String COMMON = "None Specific Cluster";

	public static final String SELECT_TITLE = " ";

	public static final String CLASSE_ID_TITLE = "ID";

	public static final String CLASSE_DESCRIPTION_TITLE = "Term";

	public static final String GENE_TYPE = "GeneType"; 
	
	public static final String CLASSE_GENE_ID_TITLE = "GeneID";

	public static final String CLASSE_GENE_DESCRIPTION_TITLE = "Symbol Name";

	public static final String CLASSE_INPUT_GENE_ID_TITLE = "Input Gene ID";

	public static final String GENE_ALIASE = "Gene Aliases";
	
	public static final String SELECT_ORIGIN = "Selection"; 

	/**
	 * 'Term PValue' is a prefix of CORR_PVAL_TITLE, and GROUP_PVAL_TITLE is a prefix of
	 * CORR_GROUP_PVAL_TITLE. A startsWith test on these titles therefore matches both columns, so
	 * comparisons need the whole string.
	 */
	public static final String PVAL_TITLE = "Term PValue";

	public static final String GROUP_PVAL_TITLE = "Group PValue";

	public static final String COMPARISON_PVAL_TITLE = "ComparisonPValue";

	public static final String GO_LEVELS = "GOLevels";
	
	public static final String GO_GROUPS = "GOGroups";

	public static final String CORR_PVAL_TITLE = "Term PValue Corrected";

	public static final String CORR_GROUP_PVAL_TITLE = "Group PValue Corrected";

	public static final String CORR_COMPARISON_PVAL_TITLE = "ComparisonPValueCorrected";

	public static final String NUMBER_OF_GENES = "Nr. Genes";
	
	public static final String TOTALFRQ_TITLE= "% Associated Genes";

	public static final String CLUSTER_GENES = "Genes Cluster #";
	
	public static final String CLUSTER= "Cluster";

	public static final String COMMON_GENES = "Common Genes";
	
	public static final String CLUSTER_GENE_PERCENTAGE = "%Genes Cluster #";

	public static final String COMMON_GENE_PERCENTAGE = "% Common Gene";

	public static final String ANNOTATED_TITLE = "Associated Genes Found";

	public static final String ALL_ANNOTATED_TITLE = "All Associated Genes";

	public static final String OVERVIEW_TERM = "OverViewTerm";

	public static final String ONTOLOGY_SOURCE = "Ontology Source";

	public static final String OTHER = "Other";

	public static final String REGULATES_SOURCE = "Regulates Source";

	public static final String REGULATES_TARGET = "Regulates Target";

	public static final String SOURCE_SYMBOL_NAME = "SOURCE_SYMBOL_NAME";

	public static final String TARGET_SYMBOL_NAME = "TARGET_SYMBOL_NAME";

	public static final String TARGET_NAME = "TARGET_NAME";

	public static final String SOURCE_NAME = "SOURCE_NAME";
	
	public static final String INITIAL_TARGET_NAME = "INITIAL_TARGET_NAME";

	public static final String INITIAL_SOURCE_NAME = "INITIAL_SOURCE_NAME";

	/**
	 * Display labels for the direction of the hypergeometric test; statisticalTestToUse starts as
	 * TWO_SIDED_TEST.
	 */
	public static final String RIGHT_SIDED_TEST = "Enrichment (Right-sided hypergeometric test)"; 

	public static final String LEFT_SIDED_TEST = "Depletion (Left-sided hypergeometric test)"; 

	public static final String TWO_SIDED_TEST = "Enrichment/Depletion (Two-sided hypergeometric test)";	

	public static final String HEADER = "HEADER";

	public static final String SCORE = "SCORE";

	public static final String SCORE_THRESHOLD = "SCORE_THRESHOLD";
	
	public static final String HEADER_POSITION = "HEADER_POSITION";

	public static final String EDGE_INFO = "EDGE_INFO";

	public static final String UNION = "UNION";

	public static final String INTERSECTION = "INTERSECTION";

	public static final String UNION_INTERSECTION = "UNION-INTERSECTION";

	public static final String SIGNUM = "SIGNUM";
	
	public static final String CEREBRAL_LOCALIZATION_INFO = "CEREBRAL_LOCALIZATION_INFO";
	
	public static final String CEREBRAL_DOWNSTREAM_INFO = "CEREBRAL_DOWNSTRAM_INFO";
	
	public static final String FIND_AUTOMATICALLY_OPTION = "# Automatic #";

	/**
	 * The array puts the two-sided test first, which is the same label statisticalTestToUse starts
	 * with.
	 */
	public static final String[] STATISTICAL_ENRICHMENT_TESTS = {TWO_SIDED_TEST, RIGHT_SIDED_TEST, LEFT_SIDED_TEST};
	
	public static final String UNIQUE_ID = "UNIQUE_ID";
	
	/**
	 * Hidden folder in the user's home. LICENSE_FOLDER and LICENSE_AGREEMENT are derived from it
	 * once during class initialization, so reassigning this field afterwards does not move them.
	 */
	public static String ROOT_PATH_LICENSE = System.getProperty("user.home")+File.separator+ ".cluegoplugin";
	
	/**
	 * The constructor derives rootPathVersion from it, and currentClueGOSessionFilePath copies it
	 * when the instance is built. Both keep that value if this field changes later.
	 */
	public static String ROOT_PATH = System.getProperty("user.home")+File.separator+"ClueGOConfiguration";

	public static final String OBO = ".obo";

	public static final String INIT_ID = "AccessionID";

	public static final String RESULT_TABLE_SPLITTER = "###";
	
	/**
	 * A relative path, so it resolves against the JVM's working directory at the time of use, not
	 * against the user's home.
	 */
	public static final File HOME_DIRECTORY = new File(".");

	/**
	 * clueGORelease, clueGODescription and builtDate are public and set once by the constructor
	 * from the getInstance arguments. The no-argument getInstance leaves all three as empty
	 * strings.
	 */
	public String clueGORelease;
	
	public String clueGODescription;

	public static final String LOG_FILE_NAME = "ClueGOLog.txt";
	
	/**
	 * Values for the INTERACTION edge attribute key. They separate term-term, gene-term and
	 * gene-gene edges, with pos, neg, neut and part-of variants.
	 */
	public static final String INTERACTION = "INTERACTION_TYPE";

	public static final String INTERACTION_TYPE_TERM_TERM_ONTOLOGY = "term-term-ontology";

	public static final String INTERACTION_TYPE_TERM_TERM = "term-term";

	public static final String INTERACTION_TYPE_TERM_TERM_POS = "term-term-pos";

	public static final String INTERACTION_TYPE_TERM_TERM_NEG = "term-term-neg";
	
	public static final String INTERACTION_TYPE_TERM_TERM_NEUT = "term-term-neut";
	
	public static final String INTERACTION_TYPE_TERM_TERM_PARTOF = "term-term-part-of";

	public static final String INTERACTION_TYPE_GENE_TERM = "gene-term";
	
	public static final String INTERACTION_TYPE_GENE_GENE_POS = "gene-gene-pos";

	public static final String INTERACTION_TYPE_GENE_GENE_NEG = "gene-gene-neg";

	public static final String INTERACTION_TYPE_GENE_GENE_NONE = "gene-gene";

	public static final String INTERACTION_LABEL = "edge-label";

	public static final String INTERACTION_TYPE_GENE_GENE_TOTAL_SCORE = "gene-gene-total_score";

	public static final String INTERACTION_TYPE_GENE_GENE_ACTION = "gene-gene-action";

	/**
	 * The four GENE_*ACTION* values cover the direction cases of a gene interaction: no action,
	 * acting, being acted on, or both.
	 */
	public static final String GENE_NO_ACTION = "GENE_NO_ACTION";

	public static final String GENE_ACTS_ON = "GENE_ACTS_ON";

	public static final String GENE_IS_ACTED_ON = "GENE_IS_ACTED_ON";

	public static final String GENE_ACTS_AND_IS_ACTED_ON = "GENE_ACTS_AND_IS_ACTED_ON";

	public static final String ACTIVATION = "activation";

	public static final String INHIBITION = "inhibition";

	public static final String ASSOCIATION = "association";
	
	public static final String POSITIVE = "positive";

	public static final String NEGATIVE = "negative";

	public static final String ACTION = "ACTION";

	public static final String ACTION_TYPE = "ACTION_TYPE";

	public static final String AVAILABLE_ACTION_TYPES = "AVAILABLE_ACTION_TYPES";

	public static final String ACTION_DIRECTION = "ACTION_DIRECTION";

	public static final String ACTION_SCORE = "ACTION_SCORE";

	public static final String ASSOCIATED_GENE = "ASSOCIATED_GENE";
	
	public static final String ASSOCIATED_NEW_GENE = "ASSOCIATED_NEW_GENE";

	public static final String TOTAL_SCORE = "TOTAL_SCORE";
	
	public static final String BINDING = "BINDING";

	public static final String EXPRESSION = "EXPRESSION";

	public static final String REACTION = "REACTION";

	public static final String CATALYSIS = "CATALYSIS";

	public static final String POST_TRANSLATIONAL_MODIFICATION = "POST_TRANSLATIONAL_MODIFICATION";

	public static final String KAPPA_SCORE = "KappaScore";

	public static final String NUMBER_OF_GENES_PER_TERM = "#Genes / Term";

	public static final String PERCENTAGE_OF_GENES_PER_TERM = "%Genes / Term";

	public static final String SMALLEST_PV_PER_TERM = "Highest Significance";
	
	public static final String PERCENTAGE_OF_GENES_PER_TERM_VS_CLUSTER = "%Genes / Term vs Cluster";

	/**
	 * The array order sets the order of the four group-header choices; the last one,
	 * SMALLEST_PV_PER_TERM, displays as 'Highest Significance'.
	 */
	public static final String[] GROUP_HEADER_SELECTIONS = 
		{NUMBER_OF_GENES_PER_TERM, PERCENTAGE_OF_GENES_PER_TERM, PERCENTAGE_OF_GENES_PER_TERM_VS_CLUSTER, SMALLEST_PV_PER_TERM};

	
	public static final String GROUP = "Group";
	
	public static final String NONE = "None";
	
	public static final String NO_ACTION_TYPE = "-";
	
	public static final String PER_TERM = "Per GO Term";
	
	public static final String PER_GROUP = "Per GO Group";
	
	public static final String BONFERRONI = "Bonferroni";
	
	public static final String HOLM = "Bonferroni step down";
	
	public static final String BENJAMINI = "Benjamini-Hochberg";
	
	/**
	 * The order matches the precedence used by getCorrectionMethod: Bonferroni, then Holm, then
	 * Benjamini-Hochberg, with NONE last as the fallback.
	 */
	public static final String[] PVALUE_CORRECTIONS = {BONFERRONI, HOLM, BENJAMINI, NONE};
	
	public static final String HOMO_SAPIENS = "Homo Sapiens";
	
	public static final String MUS_MUSCULUS = "Mus Musculus";
	
	public static final String DROSOPHILA_MELANOGASTER = "Drosophila Melanogaster";
	
	public static final String ARABIDOPSIS_THALIANA = "Arabidopsis Thaliana";
	
	public static final String DICTYOSTELIUM_DISCOIDEUM = "Dictyostelium Discoideum";
	
	public static final String MAGNAPORTHE_GRISEA = "Magnaporthe Grisea";
	
	public static final String GENE2ACCESSION = "gene2accession";
	
	public static final String PROPERTY_SUFFIX = ".properties";
	
	public static final String SELECTED_SCORE = "combined_score";
	
	public static final String SELECTED_ACTION = "expression";
	
	public static final Color NONE_COLOR = Color.LIGHT_GRAY;
	
	public static final String ENSEMBL_ID = "ENSEMBL_GENE_ID";
	
	public static final String ENSEMBL_GENE_ID = "EnsemblGeneID";

	public static final String ENSEMBL_GENE_TRANSCRIPT_ID = "EnsemblGene/TranscriptID";
	
	public static final String UNIPROT_ID = "UniProtKB_AC";
	
	public static final String PROTEIN_ID = "UniProtKB_AC";
	
	public static final String CLUEGO_SESSION_OPEN_DIALOG = "CLUEGO_SESSION_OPEN_DIALOG";
	
	public static final String CLUEGO_SESSION_SAVE_DIALOG = "CLUEGO_SESSION_SAVE_DIALOG";
	
	public static final String CLUEGO_SESSION_FILE_EXTENSION = "cluego";
	
	public static final String CLUEGO_SVG_FILE_EXTENSION = "svg";
	
	public static final String EXTERNAL_ONTOLOGY_PRAEFIX = "AdditionalOntology_";
	
	public static final String UPDATE_DATE_SPLITTER = "---";

	/**
	 * Possible referenceType values; that field starts as GO_REFERENCE.
	 */
	public static final String GO_REFERENCE = "GO_REFERENCE";

	public static final String PRESELECTED_ID_REFERENCE = "PRESELECTED_ID_REFERENCE";

	public static final String CUSTOM_REFERENCE = "CUSTOM_REFERENCE";
	
	public static final String CLUSTER_REFERENCE = "CLUSTER_REFERENCE";

	public static final String CORUM_RELEASE = "3.0";

	public static final String CORUM_RELEASE_DATE = "03.09.2018";
	
	/**
	 * Non-final and mutable. The static block fills it with eight shapes keyed by display name,
	 * and the TreeMap keeps the keys in alphabetical order for any listing built from it.
	 */
	public static SortedMap<String, NodeShape> NODE_SHAPES = new TreeMap<String, NodeShape>();

	/**
	 * Created and filled in the static block with five line types, sorted by display name like
	 * NODE_SHAPES.
	 */
	public static SortedMap<String, LineType> LINE_TYPES;

	/**
	 * Always the first entry returned by getCLDevices, ahead of any device name.
	 */
	public static final String NO_OPENCL_ACCELERATION = "No OpenCL acceleration";

	public static final String CLUEGO_LAYOUT = "ClueGO Layout";

	/**
	 * The references are final, but the TreeSets themselves stay modifiable. The static block
	 * fills each one exactly once during class initialization.
	 */
	public static final SortedSet<String> CUSTOM_GRAPHICS_1;

	public static final SortedSet<String> CUSTOM_GRAPHICS_2;

	public static final SortedSet<String> CUSTOM_GRAPHICS_POSITION_2;

	public static final SortedSet<String> CUSTOM_GRAPHICS_SIZE_2;
	 
	public static final SortedSet<String> LOCK_NODE_SIZE;

	public static final SortedSet<String> FIT_CUSTOM_GRAPHICS;

	public static final SortedSet<String> NODE_LABEL_POSITION;

	public static final SortedSet<String> EDGE_SOURCE_ARROW_UNSELECTED_PAINT;

	public static final SortedSet<String> EDGE_TARGET_ARROW_UNSELECTED_PAINT;

	public static final SortedSet<String> EDGE_LINE_TYPE;

	static {
		// TreeMap.put replaces the value for an equal key, so if two shapes shared a display name
		// only the later one would remain.
		NODE_SHAPES.put(NodeShapeVisualProperty.ELLIPSE.getDisplayName(), NodeShapeVisualProperty.ELLIPSE);
		NODE_SHAPES.put(NodeShapeVisualProperty.DIAMOND.getDisplayName(), NodeShapeVisualProperty.DIAMOND);
		NODE_SHAPES.put(NodeShapeVisualProperty.HEXAGON.getDisplayName(), NodeShapeVisualProperty.HEXAGON);
		NODE_SHAPES.put(NodeShapeVisualProperty.OCTAGON.getDisplayName(), NodeShapeVisualProperty.OCTAGON);
		NODE_SHAPES.put(NodeShapeVisualProperty.PARALLELOGRAM.getDisplayName(), NodeShapeVisualProperty.PARALLELOGRAM);
		NODE_SHAPES.put(NodeShapeVisualProperty.RECTANGLE.getDisplayName(), NodeShapeVisualProperty.RECTANGLE);
		NODE_SHAPES.put(NodeShapeVisualProperty.ROUND_RECTANGLE.getDisplayName(), NodeShapeVisualProperty.ROUND_RECTANGLE);
		NODE_SHAPES.put(NodeShapeVisualProperty.TRIANGLE.getDisplayName(), NodeShapeVisualProperty.TRIANGLE);

		LINE_TYPES = new TreeMap<String, LineType>();
		LINE_TYPES.put(LineTypeVisualProperty.SOLID.getDisplayName(), LineTypeVisualProperty.SOLID);
		LINE_TYPES.put(LineTypeVisualProperty.DASH_DOT.getDisplayName(), LineTypeVisualProperty.DASH_DOT);
		LINE_TYPES.put(LineTypeVisualProperty.DOT.getDisplayName(), LineTypeVisualProperty.DOT);
		LINE_TYPES.put(LineTypeVisualProperty.EQUAL_DASH.getDisplayName(), LineTypeVisualProperty.EQUAL_DASH);
		LINE_TYPES.put(LineTypeVisualProperty.LONG_DASH.getDisplayName(), LineTypeVisualProperty.LONG_DASH);

		// Every set is created before any add, because each final field must be assigned exactly
		// once in this block.
		CUSTOM_GRAPHICS_1 = new TreeSet<String>();
		CUSTOM_GRAPHICS_2 = new TreeSet<String>();
		CUSTOM_GRAPHICS_POSITION_2 = new TreeSet<String>();
		CUSTOM_GRAPHICS_SIZE_2 = new TreeSet<String>();
		LOCK_NODE_SIZE = new TreeSet<String>();
		FIT_CUSTOM_GRAPHICS = new TreeSet<String>();
		NODE_LABEL_POSITION = new TreeSet<String>();
		EDGE_SOURCE_ARROW_UNSELECTED_PAINT = new TreeSet<String>();
		EDGE_TARGET_ARROW_UNSELECTED_PAINT = new TreeSet<String>();
		EDGE_LINE_TYPE = new TreeSet<String>();

		// Each set gathers alternative labels for one visual property, so a membership test
		// succeeds for whichever of those labels a caller holds.
		CUSTOM_GRAPHICS_1.add("Node Custom Graphics 1");
		CUSTOM_GRAPHICS_1.add("Node Image/Chart 1");
		CUSTOM_GRAPHICS_1.add("Image/Chart 1");
		CUSTOM_GRAPHICS_2.add("Node Custom Graphics 2");
		CUSTOM_GRAPHICS_2.add("Node Image/Chart 2");
		CUSTOM_GRAPHICS_2.add("Image/Chart 2");
		CUSTOM_GRAPHICS_POSITION_2.add("Node Custom Graphics Position 2");
		CUSTOM_GRAPHICS_POSITION_2.add("Node Image/Chart Position 2");
		CUSTOM_GRAPHICS_POSITION_2.add("Image/Chart Position 2");
		CUSTOM_GRAPHICS_SIZE_2.add("Node Image/Chart Size 2");
		CUSTOM_GRAPHICS_SIZE_2.add("Image/Chart Size 2");
		LOCK_NODE_SIZE.add("Lock node width and height");
		FIT_CUSTOM_GRAPHICS.add("Fit Custom Graphics to node");
		NODE_LABEL_POSITION.add("Node Label Position");
		NODE_LABEL_POSITION.add("Label Position");

		EDGE_SOURCE_ARROW_UNSELECTED_PAINT.add("Edge Source Arrow Unselected Paint");
		EDGE_SOURCE_ARROW_UNSELECTED_PAINT.add("Source Arrow Unselected Paint");
		EDGE_TARGET_ARROW_UNSELECTED_PAINT.add("Edge Target Arrow Unselected Paint");
		EDGE_TARGET_ARROW_UNSELECTED_PAINT.add("Target Arrow Unselected Paint");

		EDGE_LINE_TYPE.add("Edge Line Type");
		EDGE_LINE_TYPE.add("Line Type");

	}

	/**
	 * Encodes with URLEncoder in UTF-8, then turns each '+' into '%20'. A literal '+' in the input
	 * is already '%2B' at that point, so only spaces are affected. Example: 'a b+c' becomes
	 * 'a+b%2Bc' and then 'a%20b%2Bc'.
	 */
	public static final String urlEncode(String str) {
		try {
			return (URLEncoder.encode(str, "UTF-8")).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch exists only to satisfy the
			// checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the same fixed request text on every call; nothing here depends on state.
	 */
	public static String getRequestOrganismMailBody(){
		String mail_body = "To add a new organism in ClueGO please send us its official name and the taxonomy identifier " +
				"(e.g. Homo sapiens, taxon: 9606). The files will be based on NCBI information or UniProtKB data." +
				"\nIf the organism is not supported in UniProtKB database, we could prepare custom files. " +
				"In this case, we would need the gene/protein identifiers, and their corresponding GO ids in a GAF file or" +
				" in a tab delimited text file. Such custom annotations could be obtained using software like EggNOG" +
				" (http://eggnog-mapper.embl.de/)." +
				"\nThe header of the tab delimited file with custom information should be:\n'Entry' 'Gene names' 'Gene ontology IDs'." +
				"\nThe Entry column contains gene identifiers. If no gene names are available, please duplicate the Entry column." +
				"\nIf KO ids are available, please add them as well in a 'KEGG_ko' column.";

		return mail_body;
	}
		
	/**
	 * Reads the agreement from LICENSE_AGREEMENT under ROOT_PATH_LICENSE. checkLicenses extracts
	 * that file there once the user agrees, so before then it may not exist yet.
	 */
	public static String getLicenseAgreementText() throws IOException {
		
		return ClueGOFileIO.readLicenseAgreement(LICENSE_AGREEMENT);

	}
	
	/**
	 * Loads the about page from the jar and hands it to a LicenseDialog with an 'OK' and a 'Close'
	 * label; no reference to the dialog is kept. An IOException from reading propagates, and
	 * inside checkLicenses it ends in the generic catch as a ClueGOLicenseException.
	 */
	public static void showAbout() throws IOException {
		  
		 String aboutText = ClueGOFileIO.readFileFromJar("AboutClueGO.html","");

		 new LicenseDialog(null, aboutText
					, "About ClueGO:"
					, "About ClueGO:"
					, ""
					, "OK", "Close");
	}

	
	/**
	 * Runs the startup license flow. It configures the static LicenseHandler and decides
	 * IS_COMMERCIAL, either from an existing license folder or from the first-run agreement
	 * dialog. It then installs the matching license matrix and module names and checks the folder.
	 * Every failure leaves this method as a ClueGOLicenseException; a ReRegisterException instead
	 * triggers register and a recursive call to this method.
	 */
	public static void checkLicenses() throws ClueGOLicenseException {
		try{			
		
			LicenseHandler.setCurrentApplicationName(CLUEGO);

			LicenseHandler.setCurrentDownloadURI(CLUEGO_DOWNLOAD_PAGE);

			LicenseHandler.setCurrentLicenseURI(CLUEGO_LICENSE_PAGE);

			LicenseHandler.setApplicationIcon(LICENSE_IMAGE_ICON);
			
			LicenseHandler.setRequiredVersion(0);

			LicenseHandler.setUIEnabled(true);

			LicenseHandler.setDemoModeEnabled(false);
			
			LicenseHandler.setUseRoamingProfileEnabled(false);

			// Installed before any check, so every exit request the handler makes during this flow
			// goes to ExitDelegator.
			LicenseHandler.setExitDelegate(new ExitDelegator());

			//commercial license == true, not commercial license == false
			if(ClueGOProperties.LICENSE_FOLDER.isDirectory()){
				// With a license folder present, the handler's result for the non-free matrix
				// becomes the shared IS_COMMERCIAL flag that checkModulePermission reads later.
				IS_COMMERCIAL = LicenseHandler.checkLicenseMatrix(
						ClueGOProperties.LICENSE_FOLDER, new MatrixClueGOPluginNonFree());
			}
			else{
				//only executed while no license folder exists yet
				String academicLicense = ClueGOFileIO.readFileFromJar(LICENSE_AGREEMENT_FILE,"");

				
				// The first-run dialog shows the academic license text read from the jar, with one
				// button that accepts it and one that asks for a commercial license.
				LicenseDialog licenseDialog = new LicenseDialog(null, academicLicense
						, "License Agreement:"
						, "License Agreement:"
						, "ClueGO and CluePedia"
						, "I agree to an 'Academic License'", "I want to obtain a 'Commercial License'");

				// Agreeing creates the license folder, so the next run takes the isDirectory
				// branch above instead of showing this dialog again.
				if(licenseDialog.isAgreed()){			

					//Writes the license files of ClueGO and CluePedia to ROOT_PATH_LICENSE
					File l = new File(ROOT_PATH_LICENSE+"/License"+"/.l");
					// mkdirs creates LICENSE_FOLDER and the .l folder in one call, and simply
					// returns false, without an exception, if they already exist.
					l.mkdirs();
					// extractFileFromJar copies .lf into .l only when no such file is there yet,
					// so an existing license file is not overwritten.
					ClueGOProperties.extractFileFromJar(l.getAbsolutePath(), ".lf");

					File lc = new File(ROOT_PATH_LICENSE+"/License"+"/.lc");
					lc.mkdirs();
					ClueGOProperties.extractFileFromJar(lc.getAbsolutePath(), ".lcf");
					// Placing the agreement in ROOT_PATH_LICENSE is what lets
					// getLicenseAgreementText find it later through LICENSE_AGREEMENT.
					ClueGOProperties.extractFileFromJar(ROOT_PATH_LICENSE, LICENSE_AGREEMENT_FILE);


					// Setting the flag to true makes the block below install the non-free matrix
					// with two module names.
					IS_COMMERCIAL = true;

					//shows about
					ClueGOProperties.showAbout();

				}
				else{
					// When the user declines, registration is enabled and the handler's alert for
					// module 0 is shown. The folder is then checked again, because only its
					// presence after the dialog lets the flow continue.
					LicenseHandler.setRegistrationEnabled();

					LicenseHandler.showAlertDialog(0);

					if(ClueGOProperties.LICENSE_FOLDER.isDirectory()){
						//if so continue below
					}
					else{
						// This exception is caught by the ClueGOLicenseException handler below and
						// rethrown with the same message.
						throw new ClueGOLicenseException("Please get a license at http://www.plugin-vendor.example/cluego/cluegoLicense.shtml to run ClueGO!");
					}
				}			
			}

			// Commercial mode registers two modules: MODULE_NAME_CLUEGO at index 0 and
			// MODULE_NAME_CLUEPEDIA at index 1. The other mode registers one combined name.
			// register installs the same pairs, so both entry points leave the handler in matching
			// states.
			if(IS_COMMERCIAL){
				MatrixClueGOPluginNonFree licenseMatrix = new MatrixClueGOPluginNonFree();
				LicenseHandler.setLicenseArray(licenseMatrix);
				LicenseHandler.setAppName(licenseMatrix.getApplicationName());
				LicenseHandler.setModuleNames(new String[]{MODULE_NAME_CLUEGO,MODULE_NAME_CLUEPEDIA});
			}
			else{
				MatrixClueGOPlugin licenseMatrix = new MatrixClueGOPlugin();
				LicenseHandler.setLicenseArray(licenseMatrix);
				LicenseHandler.setAppName(licenseMatrix.getApplicationName());
				LicenseHandler.setModuleNames(new String[]{MODULE_NAME_CLUEGOPEDIA});
			}

			// Final check of the stored license. A ReRegisterException or GetLicenseException
			// thrown here lands in the handlers below.
			LicenseHandler.checkLicenseInFolder(ClueGOProperties.LICENSE_FOLDER);
			
		}
		catch (ReRegisterException e) {
			// Re-registers, then runs a full recursive pass of checkLicenses to confirm the
			// result. An exception from either step, including one from the recursive call,
			// becomes a ClueGOLicenseException that carries only its message.
			try{
				ClueGOProperties.register("Re-license");

				//Check if the re-registration was successful
				ClueGOProperties.checkLicenses();

			}
			catch(Exception e2) {
				throw new ClueGOLicenseException(e2.getMessage());
			}
		}
		catch(GetLicenseException e){
			// A license that cannot be obtained is reported as a ClueGOLicenseException with the
			// handler's message.
			throw new ClueGOLicenseException(e.getMessage());
		}
		catch(ClueGOLicenseException e){
			throw new ClueGOLicenseException(e.getMessage());
		}
		catch (Exception ex) {
			// Any other exception, such as an IOException from reading the jar, is printed and
			// rethrown with its message.
			ex.printStackTrace();
			throw new ClueGOLicenseException(ex.getMessage());
		}
	}


	/**
	 * Shows the handler's registration dialog. If the dialog returns a result, this sets
	 * IS_COMMERCIAL and the handler's matrix, application name and module names to match the
	 * chosen license, then validates the license and stores it in LICENSE_FOLDER. Any failure
	 * surfaces as one Exception with a fixed message.
	 */
	public static void register(String title) throws Exception {
		
		try{

			LicenseHandler.setRegistrationEnabled();

			// The returned vector is read by position. Elements 0 and 1 are strings passed
			// together to the check and write calls; element 2 is the LicenseMatrix whose class
			// picks the mode.
			Vector<Object> v = LicenseHandler.runRegistrationDialog(title, new MatrixClueGOPlugin(), new MatrixClueGOPluginNonFree());
			

			// A null result returns normally without touching IS_COMMERCIAL or the handler's
			// settings.
			if(v != null){

				// Compares exact runtime classes, so a subclass of either matrix would fall
				// through to the 'Wrong Matrix File!' branch.
				if(((LicenseMatrix) v.get(2)).getClass() == new MatrixClueGOPlugin().getClass()){

					// The free matrix means non-commercial: IS_COMMERCIAL becomes false and one
					// combined module name is installed, the same state checkLicenses sets up for
					// that mode.
					ClueGOProperties.IS_COMMERCIAL = false;

					MatrixClueGOPlugin licenseMatrix = new MatrixClueGOPlugin();
					LicenseHandler.setLicenseArray(licenseMatrix);
					LicenseHandler.setAppName(licenseMatrix.getApplicationName());
					LicenseHandler.setModuleNames(new String[]{MODULE_NAME_CLUEGOPEDIA});

					// The write below runs only if this check returns without throwing, so a
					// rejected string is never stored in LICENSE_FOLDER.
					LicenseHandler.checkLicenseStringAndUserName(
							(String)v.get(0),
							(String)v.get(1));
					
					LicenseHandler.writeLicenseStringAndUserName(
							ClueGOProperties.LICENSE_FOLDER,							
							(String)v.get(0), 
							(String)v.get(1));
				}
				else if(((LicenseMatrix) v.get(2)).getClass() == new MatrixClueGOPluginNonFree().getClass()){

					// The non-free matrix sets IS_COMMERCIAL to true and installs the two separate
					// module names.
					ClueGOProperties.IS_COMMERCIAL = true;

					MatrixClueGOPluginNonFree licenseMatrix = new MatrixClueGOPluginNonFree();
					LicenseHandler.setLicenseArray(licenseMatrix);
					LicenseHandler.setAppName(licenseMatrix.getApplicationName());
					LicenseHandler.setModuleNames(new String[]{MODULE_NAME_CLUEGO,MODULE_NAME_CLUEPEDIA});

					LicenseHandler.checkLicenseStringAndUserName(
							(String)v.get(0),
							(String)v.get(1));
					
					LicenseHandler.writeLicenseStringAndUserName(
							ClueGOProperties.LICENSE_FOLDER,							
							(String)v.get(0), 
							(String)v.get(1));
				}
				else{
					// Thrown inside the try, so the catch below replaces it with the generic
					// license message.
					throw new Exception("Wrong Matrix File!");
				}
			}

		}
		catch (Exception ex) {
			// Every failure, whatever its cause, reaches the caller with the same message; the
			// original exception is only printed.
			ex.printStackTrace();
			throw new Exception ("There was a problem with the license!");
		}

	}

	
	/**
	 * Public form that always shows the alert on the first check. It never throws and answers
	 * false on any license failure.
	 */
	public static boolean checkModulePermission(String currentApplication){
		
		try {
			
			return checkModulePermission(currentApplication, true);

		} 
		catch (ReRegisterException e) {
			// On a ReRegisterException the user re-registers and checkLicenses runs again. If
			// either step throws, the answer is false and no second check happens.
			try{
				ClueGOProperties.register("Re-license");
				//Check if the re-registration was successful
				ClueGOProperties.checkLicenses();
			}
			catch(Exception e2){
				e2.printStackTrace();
				return false;
			}

			// Makes one retry after re-registration; a second ReRegisterException answers false
			// instead of looping.
			try {
				//check again after the re-registration
				return checkModulePermission(currentApplication, true);

			} catch (ReRegisterException e1) {
				return false;
			} catch (GetLicenseException e1) {
				e1.printStackTrace();
				return false;
			}			
		}
		catch(GetLicenseException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Same flow as checkModulePermission(String), except that the first check shows the alert only
	 * when isChecked is false: passing isChecked as true sends showAlertDialog as false.
	 */
	public static boolean checkModulePermissionIfNotChecked(String currentApplication, boolean isChecked){
		
		try {
			
			// Example: isChecked true calls checkModulePermission(app, false), which can still
			// answer false but shows no alert.
			return checkModulePermission(currentApplication, !isChecked);

		} 
		catch (ReRegisterException e) {
			try{
				ClueGOProperties.register("Re-license");
				//Check if the re-registration was successful
				ClueGOProperties.checkLicenses();
			}
			catch(Exception e2){
				e2.printStackTrace();
				return false;
			}

			// The retry after re-registration passes true regardless of isChecked, so the alert
			// may appear here even when the first check suppressed it.
			try {
				//check again after the re-registration
				return checkModulePermission(currentApplication, true);

			} catch (ReRegisterException e1) {
				return false;
			} catch (GetLicenseException e1) {
				e1.printStackTrace();
				return false;
			}			
		}
		catch(GetLicenseException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Maps the module name to a module index and asks the handler for that module's permission. A
	 * denial counts only in commercial mode. In that mode the alert is optionally shown, and then
	 * the permission is read a second time.
	 */
	private static boolean checkModulePermission(String currentApplication, boolean showAlertDialog) throws ReRegisterException, GetLicenseException{

		// The defaults are module 0 with the main download and license pages. Any name other than
		// MODULE_NAME_CLUEPEDIA, including MODULE_NAME_CLUEGOPEDIA, keeps these defaults.
		int moduleID = 0;
		String currentDownloadURI = ClueGOProperties.CLUEGO_DOWNLOAD_PAGE;
		String currentLicenseURI = ClueGOProperties.CLUEGO_LICENSE_PAGE;

		// equals is called on the argument, so currentApplication must not be null. Only an exact
		// match selects index 1, the position of MODULE_NAME_CLUEPEDIA in the commercial module
		// array, and switches the license page.
		if(currentApplication.equals(ClueGOProperties.MODULE_NAME_CLUEPEDIA)){

			moduleID = 1;
			currentDownloadURI = ClueGOProperties.CLUEGO_DOWNLOAD_PAGE;
			currentLicenseURI = ClueGOProperties.CLUEPEDIA_LICENSE_PAGE;

		}
		
		// permissionOfModule is always queried first. When IS_COMMERCIAL is false its result does
		// not matter, and the else branch answers true even for a denied module.
		if(LicenseHandler.permissionOfModule(moduleID) != LicenseHandler.PERMISSION_YES
				&& ClueGOProperties.IS_COMMERCIAL){

			// Points the handler at this module's name and pages before the optional alert, so the
			// alert is set up for the module being checked.
			LicenseHandler.setCurrentApplicationName(currentApplication);
			LicenseHandler.setCurrentDownloadURI(currentDownloadURI);
			LicenseHandler.setCurrentLicenseURI(currentLicenseURI);
			if(showAlertDialog){
				LicenseHandler.showAlertDialog(moduleID);
			}
			// Permission is read again after the alert, and this second reading is the answer.
			if(LicenseHandler.permissionOfModule(moduleID) == LicenseHandler.PERMISSION_YES){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return true;
		}
	}
	
	/**
	 * Passed to LicenseHandler.setExitDelegate in checkLicenses; exitApplication here only prints
	 * a notice with the download page to standard output.
	 */
	private static class ExitDelegator implements LicenseHandlerExitDelegate {

		@Override
		public void exitApplication() {
			System.out.println("Please get a license at: "+CLUEGO_DOWNLOAD_PAGE);
		}
	}

	
	/**
	 * Lazy singleton: the first getInstance call, whichever overload it uses, builds the instance.
	 * Every later call returns that instance and ignores its arguments.
	 */
	public static ClueGOProperties getInstance(){
		if(clueGOProperties == null){
			// Empty arguments make the property path just File.separator and the version folder
			// ROOT_PATH plus a trailing separator. A path that is not a readable regular file
			// leaves the load with all of its defaults.
			clueGOProperties = new ClueGOProperties("", "", "", "", "", "");
		}
		return clueGOProperties;
	}
	
	/**
	 * Sets only the property-file location; the version, description and built date stay empty.
	 */
	public static ClueGOProperties getInstance(String rootPath, String propertyFileName){
		if(clueGOProperties == null){
			clueGOProperties = new ClueGOProperties(rootPath,"","","","", propertyFileName);
		}
		return clueGOProperties;
	}	
	
	/**
	 * version feeds both clueGORelease and rootPathVersion in the constructor.
	 */
	public static ClueGOProperties getInstance(String rootPath, String name, String version, String description, String builtDate, String propertyFileName){
		if(clueGOProperties == null){
			clueGOProperties = new ClueGOProperties(rootPath,name,version,description,builtDate, propertyFileName);
		}
		return clueGOProperties;
	}

	/**
	 * Instance field initializers, including those declared further down such as fileSavingPath,
	 * run before this body. readPropertiesFromFile therefore overwrites their values rather than
	 * being overwritten by them.
	 */
	private ClueGOProperties(String rootPath, String name, String version, String description, String builtDate, String propertyFileName){
		try {

			this.clueGORelease = version;

			this.builtDate = builtDate;

			this.clueGODescription = description;

			// rootPathVersion is ROOT_PATH, the separator and the version string; with an empty
			// version it ends in a bare separator. fileSourcePath starts as the same path.
			rootPathVersion = ROOT_PATH + File.separator + version;

			fileSourcePath = rootPathVersion;

			// rootPath and propertyFileName are joined with the separator. String concatenation
			// never yields null, so the null branch of readPropertiesFromFile is not taken from
			// here.
			readPropertiesFromFile(rootPath + File.separator + propertyFileName);			

		}
		catch(Exception e){
			// Any load failure is printed and swallowed, so the instance still exists, with the
			// fields assigned before the failure holding their new values.
			e.printStackTrace();
		}
	}
	
	/**
	 * The defaults in this block apply only until readPropertiesFromFile runs in the constructor.
	 * Most are then replaced by the file's value or by that method's own fallback.
	 */
	private String jarSourcePath = "ClueGOSourceFiles";

	private String initialOrganism = HOMO_SAPIENS;
	
	private String initialIDFile = "SymbolID";
	
	private String symbolID = "SymbolID";

	private String geneType = GENE_TYPE;
	
	private String accessionID = "AccessionID";

	/**
	 * Copies accessionID, which must be declared above this line for the initializer to compile; a
	 * later setAccessionID does not change it.
	 */
	private String initialAccessionID = accessionID;
	
	/**
	 * Stays null until setSelectedEvidenceCodes is called; nothing else in this class assigns it.
	 */
	private SortedSet<String> selectedEvidenceCodes;

	/**
	 * Replaced by a new set on every readPropertiesFromFile call, and empty when the
	 * SelectedOntologySources key is missing.
	 */
	private SortedSet<String> ontologySourceList;
	
	private String geneID = "UniqueID";
	
	private String additinalEdgesPraefix = "AdditionalEdges";
	
	private String organismPraefix = "Organism_";

	private String sampleFileDirectory = "ClueGOExampleFiles";

	private String sampleFile1 = "";

	private String sampleFile2 = "";

	private String sampleFile3 = "";

	private String sampleFile4 = "";
	
	/**
	 * Keyed by the name given to addAnnotationsWithOboFile; adding the same name again replaces
	 * its EvidenceCodeVO.
	 */
	private SortedMap<String, EvidenceCodeVO> annotationsWithOboFile = new TreeMap<String, EvidenceCodeVO>();

	private String ontologyPraefix = "Ontology_";

	/**
	 * Stored in regular-expression form: the Java text is a backslash followed by a pipe, which as
	 * a regex matches a literal '|'.
	 */
	private String splitCharacter = "\\|";
	
	/**
	 * The single shared instance, null until the first getInstance call.
	 */
	private static ClueGOProperties clueGOProperties;

	public String builtDate;

	public String rootPathVersion;
	
	public String fileSourcePath;

	private String fileWithIdsToCompare;

	private String finalFile;

	private int numberOfFunctionsToAdd = 2;

	//term level
	private int minLevel = 2;

	private int maxLevel = 8;

	private boolean entireLevel = false;

	//group level
	private int noGenes = 2;

	private boolean getAllGenes = false;

	private float minPercentage = 4f;

	private boolean getAllPercentage = false;

	private boolean goFusion = false;
	
	private boolean goGroup = true;

	private int commonParentsNo = 3;

	private int differentParentsNo = 4;

	//gene settings
	private boolean displayGeneNumber = false;

	private boolean displayGenePercentGOTerm = false;

	private boolean displayGenePercentInitialList = false;

	private boolean displaySmallestPValue = true;

	//fusion settings
	private boolean groupByParents = false;

	private boolean groupByKappaStat = true;

	private double kappaScoreThreshold = 0.4;

	/**
	 * Loaded from the key 'CombineCluster1&2WithOr', with true as the fallback.
	 */
	private boolean orCombine = true;

	//group settings
	private int initialGroupSize = 2;

	//the percentage of shared terms in a certain group in order to merge the group
	private int sharingGroupPercentage = 50;
	
	//the percentage of shared terms between two groups in order to merge the groups
	private int termMergePercentage = 50;
	
	//Correction Method for p-values
	private boolean calculateBonferroni = true;
	
	/**
	 * The correction flags are independent booleans; getCorrectionMethod reports only the first
	 * true one in Bonferroni, Holm, Benjamini order.
	 */
	private boolean calculateHolm = false;
	
	private boolean calculateBenjamini = false;

	//so that we can distinguish between the Analysis
	private int analysisCounter = 0;

	private boolean useRandomColors = false;

	private double clusterThreshold = 66.0;

	private String statisticalTestToUse = TWO_SIDED_TEST;

	private boolean useMidPValues = false;

	private boolean useDoublingForTwoSidedTest = false;

	private boolean showCompareToCluster = false;

	//Input Clue GO PROPERTIES
	private boolean createChartPNGs = false;

	private boolean createEdgeAttributeTable = false;

	private boolean createNodeAttributeTable = false;

	private boolean createKappaScoreMatrix = false;

	private boolean createGeneTermMatrix = false;

	private boolean createListOfAllFoundGenes = false;

	private boolean createLOGFile = false;

	private boolean createGeneFunctionFile = false;

	private String analysisFileName = "MyAnalysis";

	private double edgeScoreThreshold = 0.6;

	private int numberOfGenesToEnrich = 10;

	private String analysisMode = FUNCTION_CENTERED_ANALYSIS;

	/**
	 * Several initial values here differ from the fallbacks readPropertiesFromFile uses, the
	 * Reactome sources among them. After a load, the method's fallbacks are in effect unless the
	 * file sets the keys.
	 */
	private String reactomePathwaysSourceURL = "http://www.reactome.org/download/current/UniProt2Reactome_All_Levels.txt";

	private String reactomeReactionsSourceURL = "http://www.reactome.org/download/current/UniProt2ReactomeReactions.txt";

	private String reactomeRelationsSourceURL = "https://reactome.org/download/current/ReactomePathwaysRelation.txt";
	
	private String corumComplexesSourceURL = "http://mips.helmholtz-muenchen.de/corum/download/allComplexes.txt.zip";

	private String funCatSchemeSourceURL = "ftp://ftpmips.helmholtz-muenchen.de/fungi/1_FunCat_scheme/funcat-2.1_scheme";

	private String complexPortalSourceURL = "ftp://ftp.ebi.ac.uk/pub/databases/intact/complex/current/complextab/";
	
	/**
	 * Holds the property key's own name until a load replaces it with the file value or the
	 * method's fallback.
	 */
	private String interproRelationsURL = "INTERPRO-RELATIONS";

	private String sampleFilesRepository = "http://localhost/cluepedia/";

	private String additionalFilesRepository = "http://localhost/cluepedia/";

	private String newOrganismsRepository = "http://localhost/cluego/";

	private boolean showSignificantOnly = false;

	private String cluePediaLocalWebSite = "http://www.plugin-vendor.example/cluepedia/cluepediaLicense.shtml";

	private String cluePediaCytoscapeWebSite = "http://apps.cytoscape.org/apps/cluepedia";

	private String wikiPathwaysURL = "http://www.pathvisio.org/data/bots/gmt/";

	private String keggREST_URL = "http://rest.kegg.jp/list/pathway/";

	private String biomart_URL = "http://www.biomart.org/biomart/martservice";

	private String uniprot_URL = "http://www.uniprot.org/uniprot";

	private String quickGO_URL = "http://www.ebi.ac.uk/QuickGO/GAnnotation";

	private String obo_URL = "http://www.geneontology.org/ontology/obo_format_1_2/gene_ontology.1_2.obo";
	
	private String ebiUniprotGO_URL = "ftp://ftp.ebi.ac.uk/pub/databases/GO/goa/proteomes/";

	private String clinVarSourceURL = "https://ftp.ncbi.nlm.nih.gov/pub/clinvar/gene_condition_source_id";

	private String ncbiTaxonomyURL = "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/esummary.fcgi?db=taxonomy&id=";

	private String ncbiGeneURL = "https://ftp.ncbi.nlm.nih.gov/gene/DATA/";

	private String keggGenomeURL = "http://rest.kegg.jp/list/genome";

	private String ensemblRESTURL = "https://rest.ensembl.org/";

	private String appStoreURL = "https://apps.cytoscape.org/";

	/**
	 * Created once per instance. readPropertiesFromFile adds to it without clearing it, so entries
	 * from earlier loads remain.
	 */
	private SortedSet<String> goQualifierToExclude = new TreeSet<String>();

	private double pvalueCutoff = 0.05f;

	/**
	 * Starts at 500, but a load without MaxNumberOfGenesPerTermToShow sets it to 1000.
	 */
	private int maxNumberOfGenesPerTermToShow = 500;

	private int maxClusterNumber = 10;

	private String referenceType = GO_REFERENCE;

	private boolean addAllInitialGenes = false;
	
	/**
	 * These three menu-registration flags change only through their setters.
	 */
	private boolean cluePediaNodeMenuItemRegistered = false;

	private boolean cluePediaEdgeMenuItemRegistered = false;

	private boolean cluePediaNetworkMenuItemRegistered = false;
	
	private String visualStyleType = SHOW_CLUSTER_DIFFERENCE;
		
	private String currentClueGOSessionFilePath = ROOT_PATH;

	private boolean isNormalized = false;
	
	//LICENSE
	
	public static String MODULE_NAME_CLUEGO = CLUEGO;

	/**
	 * The private checkModulePermission compares its argument to this value with equals to select
	 * module index 1.
	 */
	public static String MODULE_NAME_CLUEPEDIA = "CluePedia";

	/**
	 * Made of MODULE_NAME_CLUEGO, a '+' and MODULE_NAME_CLUEPEDIA, computed once during class
	 * initialization, so later changes to either part do not update it. It is the only module name
	 * installed in non-commercial mode.
	 */
	public static String MODULE_NAME_CLUEGOPEDIA = MODULE_NAME_CLUEGO+"+"+MODULE_NAME_CLUEPEDIA;

	/**
	 * Shared licensing mode, false until checkLicenses or register sets it. While it is false, the
	 * private checkModulePermission answers true.
	 */
	public static boolean IS_COMMERCIAL = false;
	
	/**
	 * Evaluated once at class initialization from ROOT_PATH_LICENSE; checkLicenses tests
	 * isDirectory on it to tell a first run from later ones.
	 */
	public static final File LICENSE_FOLDER = new File(ROOT_PATH_LICENSE+File.separator+"License");

	public static final String LICENSE_AGREEMENT_FILE = "LicenseAgreement.html";

	public static final String ENSEMBL_MART_MIRROR_FILE = "ensembl-mart-mirrors.txt";

	/**
	 * Private and non-final, derived once from ROOT_PATH_LICENSE and LICENSE_AGREEMENT_FILE;
	 * getLicenseAgreementText reads from it.
	 */
	private static File LICENSE_AGREEMENT = new File(ROOT_PATH_LICENSE+File.separator+LICENSE_AGREEMENT_FILE);
	
	/**
	 * Example: Holm and Benjamini both true with Bonferroni false returns HOLM, whose label is
	 * 'Bonferroni step down'. All three false returns NONE.
	 */
	public String getCorrectionMethod(){
		if(calculateBonferroni){
			return BONFERRONI;
		}
		else if(calculateHolm){
			return HOLM;
		}
		else if(calculateBenjamini){
			return BENJAMINI;
		}
		else{
			return NONE;
		}
	}

	public boolean isEntireLevel() {
		return entireLevel;
	}

	public void setEntireLevel(boolean entireLevel) {
		this.entireLevel = entireLevel;
	}
	
	public String getFinalFile() {
		return finalFile;
	}

	public void setFinalFile(String finalFile) {
		this.finalFile = finalFile;
	}
	
	public boolean isGetAllGenes() {
		return getAllGenes;
	}

	public void setGetAllGenes(boolean getAllGenes) {
		this.getAllGenes = getAllGenes;
	}
	
	public boolean isGetAllPercentage() {
		return getAllPercentage;
	}

	public void setGetAllPercentage(boolean getAllPercentage) {
		this.getAllPercentage = getAllPercentage;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public float getMinPercentage() {
		return minPercentage;
	}

	public void setMinPercentage(float minPercentage) {
		this.minPercentage = minPercentage;
	}

	public int getNoGenes() {
		return noGenes;
	}

	public void setNoGenes(int noGenes) {
		this.noGenes = noGenes;
	}
	
	public boolean isGoFusion() {
		return goFusion;
	}

	public void setGoFusion(boolean goFusion) {
		this.goFusion = goFusion;
	}

	public String getFileWithIdsToCompare() {
		return fileWithIdsToCompare;
	}

	public void setFileWithIdsToCompare(String fileWithIdsToCompare) {
		this.fileWithIdsToCompare = fileWithIdsToCompare;
	}
	
	public boolean isGoGroup() {
		return goGroup;
	}

	public void setGoGroup(boolean goGroup) {
		this.goGroup = goGroup;
	}
	
	public int getCommonParentsNo() {
		return commonParentsNo;
	}

	public void setCommonParentsNo(int commonParentsNo) {
		this.commonParentsNo = commonParentsNo;
	}

	public int getDifferentParentsNo() {
		return differentParentsNo;
	}

	public void setDifferentParentsNo(int differentParentsNo) {
		this.differentParentsNo = differentParentsNo;
	}

	public boolean isDisplayGeneNumber() {
		return displayGeneNumber;
	}

	public void setDisplayGeneNumber(boolean displayGeneNumber) {
		this.displayGeneNumber = displayGeneNumber;
	}

	public boolean isDisplayGenePercentGOTerm() {
		return displayGenePercentGOTerm;
	}

	public void setDisplayGenePercentGOTerm(boolean displayGenePercentGOTerm) {
		this.displayGenePercentGOTerm = displayGenePercentGOTerm;
	}
	
	public boolean isDisplayGenePercentInitialList() {
		return displayGenePercentInitialList;
	}

	public void setDisplayGenePercentInitialList(
			boolean displayGenePercentInitialList) {
		this.displayGenePercentInitialList = displayGenePercentInitialList;
	}

	public boolean isGroupByParents() {
		return groupByParents;
	}

	public void setGroupByParents(boolean groupByParents) {
		this.groupByParents = groupByParents;
	}

	public boolean isGroupByKappaStat() {
		return groupByKappaStat;
	}

	public void setGroupByKappaStat(boolean groupByKappaStat) {
		this.groupByKappaStat = groupByKappaStat;
	}

	public int getInitialGroupSize() {
		return initialGroupSize;
	}

	public void setInitialGroupSize(int initialGroupSize) {
		this.initialGroupSize = initialGroupSize;
	}

	public double getKappaScoreThreshold() {
		return kappaScoreThreshold;
	}

	public void setKappaScoreThreshold(double kappaScoreThreshold) {
		this.kappaScoreThreshold = kappaScoreThreshold;
	}

	public int getSharingGroupPercentage() {
		return sharingGroupPercentage;
	}

	public void setSharingGroupPercentage(int sharingGroupPercentage) {
		this.sharingGroupPercentage = sharingGroupPercentage;
	}

	public int getTermMergePercentage() {
		return termMergePercentage;
	}

	public void setTermMergePercentage(int termMergePercentage) {
		this.termMergePercentage = termMergePercentage;
	}

	/**
	 * Returns the int counter boxed as an Integer; incrementAnalysisCounter and setAnalysisCounter
	 * are its only writers.
	 */
	public Integer getAnalysisCounter() {
		return analysisCounter;
	}
	
	/**
	 * A plain increment; past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
	 */
	public void incrementAnalysisCounter(){
		analysisCounter++;
	}
	
	public boolean isCalculateBenjamini() {
		return calculateBenjamini;
	}

	public void setCalculateBenjamini(boolean calculateBenjamini) {
		this.calculateBenjamini = calculateBenjamini;
	}
	
	public boolean isCalculateBonferroni() {
		return calculateBonferroni;
	}

	/**
	 * Because getCorrectionMethod favours Bonferroni, this flag must be cleared before Holm or
	 * Benjamini can be reported.
	 */
	public void setCalculateBonferroni(boolean calculateBonferroni) {
		this.calculateBonferroni = calculateBonferroni;
	}

	public boolean isCalculateHolm() {
		return calculateHolm;
	}

	public void setCalculateHolm(boolean calculateHolm) {
		this.calculateHolm = calculateHolm;
	}

	/**
	 * Builds the target as rootPathVersion, the separator and fileName, and extracts from the jar
	 * only when that file does not exist, so files already present are never overwritten.
	 */
	public static void extractFileFromJar(String rootPathVersion, String fileName)
	throws IOException {

		File newFile = new File(rootPathVersion + File.separator + fileName);

		//if not there extract the file from the jar
		if (!newFile.exists()) {
			// Uses newFile.getName(), the final path segment of fileName, as both the jar entry
			// name and the target name; for plain names such as '.lf' this is fileName itself.
			ClueGOFileIO.extractFileFromJar(newFile.getName(), rootPathVersion, newFile.getName(), "");
		}
	}

	/**
	 * Loads settings from the given file, or from the classpath resource '/clueGO.props' when the
	 * path is null. It then assigns every setting from its key, using a built-in fallback for keys
	 * the file lacks. Returns true on success. Any exception is printed and rethrown as an
	 * IOException, and the fields assigned before the failing line keep their new values.
	 */
	public boolean readPropertiesFromFile(String propertyFilePath) throws IOException {
		try {
			// A fresh Properties object is created on each call, so keys from an earlier load do
			// not carry over.
			Properties myProperties = new Properties();
			
			if(propertyFilePath == null){
				// If the resource is absent, getResource returns null, and the resulting
				// NullPointerException ends in the outer catch as an IOException.
				try (InputStream propsStream = ClueGOProperties.class.getResource("/clueGO.props").openConnection()
						.getInputStream()) {
					myProperties.load(propsStream);
				}
			}
			else{
				try 
			    { 
				    // try-with-resources closes the stream even when load throws.
				    try (FileInputStream propsFileStream = new FileInputStream(propertyFilePath)) {
				    	myProperties.load(propsFileStream);
				    }
			    } 
			    catch (FileNotFoundException ex) 
			    { 
			        // A missing file is only reported on standard output. Loading continues with
			        // an empty Properties, so every fallback applies and the method still returns
			        // true.
			        System.out.println("File not found: " + ex.getMessage());
			    }
			}

			// getProperty(key, default) returns the default only when the key is absent; a key
			// present with an empty value yields the empty string.
			jarSourcePath = myProperties.getProperty("SourceFilePath", "ClueGOSourceFiles");

			// Unlike most keys, the fallback here is the current field value, so a
			// setInitialOrganism choice survives a reload from a file that lacks this key.
			initialOrganism = myProperties.getProperty("InitialOrganism", initialOrganism);

			// Falls back to accessionID rather than to the current initialAccessionID, so a
			// missing key resets it to whatever setAccessionID last stored.
			initialAccessionID = myProperties.getProperty("InitialAccessionID", accessionID);			
			
			symbolID = myProperties.getProperty("SymbolName", "SymbolID");

			geneType = myProperties.getProperty("GeneType", GENE_TYPE);
			
			geneID = myProperties.getProperty("GeneID", "UniqueID");			

			organismPraefix = myProperties.getProperty("OrganismFolderPraefix", "Organism_");

			sampleFileDirectory = myProperties.getProperty("SampleFileFolder", "ClueGOExampleFiles");
			
			sampleFile1 = myProperties.getProperty("SampleFile1", "GSE6887_Bcell_Healthy_top200UpRegulated.txt");
	
			sampleFile2 = myProperties.getProperty("SampleFile2", "GSE6887_Bcell_Healthy_top200DownRegulated.txt");
	
			sampleFile3 = myProperties.getProperty("SampleFile3", "GSE6887_NKcell_Healthy_top200UpRegulated.txt");
	
			sampleFile4 = myProperties.getProperty("SampleFile4", "GSE6887_NKcell_Healthy_top200DownRegulated.txt");

			ontologyPraefix = myProperties.getProperty("OntologyFilePraefix", "Ontology_");

			// The fallback is the regex form of a pipe; a value from the file is stored exactly as
			// written.
			splitCharacter = myProperties.getProperty("SplitCharacter", "\\|");
			
			//term Level
			minLevel = Integer.valueOf(myProperties.getProperty("MinLevel", "2"));

	 		// Integer.valueOf throws NumberFormatException for text like '8.0' or 'eight'. The
	 		// outer catch turns that into an IOException after the earlier fields have already
	 		// been assigned.
	 		maxLevel = Integer.valueOf(myProperties.getProperty("MaxLevel", "8"));

			// Boolean.valueOf gives true only for 'true' in any letter case; anything else,
			// including 'yes' or '1', gives false without an error.
			entireLevel = Boolean.valueOf(myProperties.getProperty("EntireLevel", "false"));

			//group Level
			noGenes = Integer.valueOf(myProperties.getProperty("NoGenes", "2"));

			getAllGenes = Boolean.valueOf(myProperties.getProperty("GetAllGenes", "false"));

			// Float.valueOf accepts forms such as '4', '4.0' or '4e0'.
			minPercentage = Float.valueOf(myProperties.getProperty("MinPercentage", "4.0"));
			
			getAllPercentage = Boolean.valueOf(myProperties.getProperty("GetAllPercentage", "false"));

			orCombine = Boolean.valueOf(myProperties.getProperty("CombineCluster1&2WithOr", "true"));
			
			clusterThreshold = Double.valueOf(myProperties.getProperty("ClusterThreshold", "66.0"));
			
			goFusion = Boolean.valueOf(myProperties.getProperty("GOFusion", "false"));
			
			goGroup = Boolean.valueOf(myProperties.getProperty("GOGroup", "true"));

			commonParentsNo = Integer.valueOf(myProperties.getProperty("CommonParentsNo", "3"));
			
			differentParentsNo = Integer.valueOf(myProperties.getProperty("DifferentParentsNo", "4"));
			
			//gene settings		
			displayGeneNumber = Boolean.valueOf(myProperties.getProperty("DisplayGeneNumber", "false"));

			displayGenePercentGOTerm = Boolean.valueOf(myProperties.getProperty("DisplayGenePercentGOTerm", "false"));

			displayGenePercentInitialList = Boolean.valueOf(myProperties.getProperty("DisplayGenePercentInitialList", "false"));

			displaySmallestPValue = Boolean.valueOf(myProperties.getProperty("DisplaySmallestPValue", "true"));

			//fusion settings		
			groupByParents = Boolean.valueOf(myProperties.getProperty("GroupByParents", "false"));
			
			groupByKappaStat = Boolean.valueOf(myProperties.getProperty("GroupByKappaStat", "true"));
			
			kappaScoreThreshold = Double.valueOf(myProperties.getProperty("KappaScoreThreshold", "0.4"));
			
			initialGroupSize = Integer.valueOf(myProperties.getProperty("InitialGroupSize", "2"));
			
			// The fallback here is 60, while the field initializer is 50, so after any load
			// without this key the value is 60.
			sharingGroupPercentage = Integer.valueOf(myProperties.getProperty("SharingGroupPercentage", "60"));
			
			termMergePercentage = Integer.valueOf(myProperties.getProperty("TermMergePercentage", "50"));
			
			// The three correction flags are read independently. A file that sets both
			// CalculateBonferroni and CalculateHolm to true still reports Bonferroni through
			// getCorrectionMethod.
			calculateBonferroni = Boolean.valueOf(myProperties.getProperty("CalculateBonferroni", "true"));
			
			calculateHolm = Boolean.valueOf(myProperties.getProperty("CalculateHolm", "false"));

			calculateBenjamini = Boolean.valueOf(myProperties.getProperty("CalculateBenjamini", "false"));			
			
			// A new set replaces the old one even when the key is missing, so a reload without the
			// key empties the ontology selection.
			ontologySourceList = new TreeSet<String>();
			String ontologySource = myProperties.getProperty("SelectedOntologySources");

			if(ontologySource != null){
				// Splits on a literal pipe, so 'A|B' gives {A, B}. An empty value gives a set
				// holding one empty string, and split drops trailing empty pieces.
				String[] ontologySourceListArray = ontologySource.split("\\|");
				for(int i=0; i<ontologySourceListArray.length; i++){
					ontologySourceList.add(ontologySourceListArray[i]);
				}
			}
			else{
				System.out.println("SelectedOntologySources not set in property file!");
			}

			// Both file-dialog paths fall back to the user's home directory when their keys are
			// missing.
			fileOpeningPath = myProperties.getProperty("FileOpeningPath", System.getProperty("user.home"));
			fileSavingPath = myProperties.getProperty("FileSavingPath", System.getProperty("user.home"));

			createChartPNGs = Boolean.valueOf(myProperties.getProperty("CreateChartPNGs", "false"));
			
			createEdgeAttributeTable = Boolean.valueOf(myProperties.getProperty("CreateEdgeAttributeTable", "false"));
			
			createGeneFunctionFile = Boolean.valueOf(myProperties.getProperty("CreateGeneFunctionFile", "false"));

			createGeneTermMatrix = Boolean.valueOf(myProperties.getProperty("CreateGeneTermMatrix", "false"));
			
			createKappaScoreMatrix = Boolean.valueOf(myProperties.getProperty("CreateKappaScoreMatrix", "false"));

			createListOfAllFoundGenes = Boolean.valueOf(myProperties.getProperty("CreateListOfAllFoundGenes", "false"));
			
			createLOGFile = Boolean.valueOf(myProperties.getProperty("CreateLOGFile", "false"));
			
			createNodeAttributeTable = Boolean.valueOf(myProperties.getProperty("CreateNodeAttributeTable", "false"));
			
			numberOfFunctionsToAdd = Integer.valueOf(myProperties.getProperty("NumberOfFunctionsToAdd", "2"));
			
			// Stored as written; any string is accepted, not only the three test labels.
			statisticalTestToUse = myProperties.getProperty("StatisticalTestToUse", TWO_SIDED_TEST);
			
			reactomePathwaysSourceURL = myProperties.getProperty("ReactomePathwaysSourceURL", "https://reactome.org/download/current/NCBI2Reactome_All_Levels.txt");

			reactomeReactionsSourceURL = myProperties.getProperty("ReactomeReactionsSourceURL", "https://reactome.org/download/current/NCBI2ReactomeReactions.txt");
			
			reactomeRelationsSourceURL = myProperties.getProperty("ReactomeRelationsSourceURL", "https://reactome.org/download/current/ReactomePathwaysRelation.txt");

			corumComplexesSourceURL = myProperties.getProperty("CorumComplexesSourceURL", "http://mips.helmholtz-muenchen.de/corum/download/allComplexes.txt.zip");

			funCatSchemeSourceURL = myProperties.getProperty("FunCatSchemeSourceURL", "ftp://ftpmips.helmholtz-muenchen.de/fungi/1_FunCat_scheme/funcat-2.1_scheme");

			complexPortalSourceURL = myProperties.getProperty("ComplexPortalSourceURL", "ftp://ftp.ebi.ac.uk/pub/databases/intact/complex/current/complextab/");

			sampleFilesRepository = myProperties.getProperty("SampleFilesRepository", "http://localhost/cluego/");

			additionalFilesRepository = myProperties.getProperty("AdditionalFilesRepository", "http://localhost/cluego/");

			newOrganismsRepository = myProperties.getProperty("NewOrganismsRepository", "http://www.plugin-vendor.example/cluego/1.5/ClueGORepository/NewOrganisms/");

			showSignificantOnly = Boolean.valueOf(myProperties.getProperty("ShowSignificantTermsOnly", "false"));

			cluePediaLocalWebSite = myProperties.getProperty("CluePediaLocalWebSite", "http://www.plugin-vendor.example/cluepedia/cluepediaLicense.shtml");

			cluePediaCytoscapeWebSite = myProperties.getProperty("CluePediaCytoscapeWebSite", "http://apps.cytoscape.org/apps/cluepedia");		
			
			maxNumberOfGenesPerTermToShow = Integer.valueOf(myProperties.getProperty("MaxNumberOfGenesPerTermToShow", "1000"));
			
			maxClusterNumber = Integer.valueOf(myProperties.getProperty("MaxClusterNumber", "10"));
			
			wikiPathwaysURL = myProperties.getProperty("WikiPathwaysSourceURL", "http://wikipathways.org/wpi/cache/wikipathways_native_data_");

			keggREST_URL = myProperties.getProperty("KEGG-REST-SourceURL", "http://rest.kegg.jp/list/pathway/");

			biomart_URL = myProperties.getProperty("BIO-MART-SourceURL", "http://www.biomart.org/biomart/martservice");

			uniprot_URL = myProperties.getProperty("UNIPROT-SourceURL", "http://www.uniprot.org/uniprot");

			quickGO_URL = myProperties.getProperty("QUICK-GO-SourceURL", "http://www.ebi.ac.uk/QuickGO/GAnnotation");

			ebiUniprotGO_URL = myProperties.getProperty("EBI-UNIPROT-GO-SourceURL", "ftp://ftp.ebi.ac.uk/pub/databases/GO/goa/proteomes/");

			obo_URL = myProperties.getProperty("OBO-SourceURL", "http://www.geneontology.org/ontology/obo_format_1_2/gene_ontology.1_2.obo");

			// The key name is the same text the field started with; after a load the field holds
			// the file value or this fallback.
			interproRelationsURL = myProperties.getProperty("INTERPRO-RELATIONS", "ftp://ftp.ebi.ac.uk/pub/databases/interpro/current/ParentChildTreeFile.txt");

			clinVarSourceURL = myProperties.getProperty("ClinVarSourceURL", "https://ftp.ncbi.nlm.nih.gov/pub/clinvar/gene_condition_source_id");

			ncbiTaxonomyURL = myProperties.getProperty("NCBI-TAXONOMY-SourceURL", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/esummary.fcgi?db=taxonomy&id=");

			ncbiGeneURL = myProperties.getProperty("NCBI-GENE-SourceURL", "https://ftp.ncbi.nlm.nih.gov/gene/DATA/");

			keggGenomeURL = myProperties.getProperty("KEGG-GENOME-SourceURL", "http://rest.kegg.jp/list/genome");

			ensemblRESTURL = myProperties.getProperty("ENSEMBL-REST-SourceURL", "https://rest.ensembl.org/");

			appStoreURL = myProperties.getProperty("AppStoreURL", "https://apps.cytoscape.org/");


			// The fallback 'NOT' gives the set {NOT}, while 'NOT|colocalizes_with' would add both
			// qualifiers.
			String[] goQuaIds = myProperties.getProperty("GOQualifierToExclude", "NOT").split("\\|");
			
			for(String qualifier : goQuaIds){
				// Adds to the existing set and never clears it, so qualifiers from earlier loads
				// stay excluded; duplicates collapse in the TreeSet.
				goQualifierToExclude.add(qualifier);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			// Only the localized message is carried into the IOException; the stack trace was
			// printed on the line above.
			throw new IOException(e.getLocalizedMessage());
		}
		// Reached only on success or after a missing-file report; every other failure has already
		// thrown.
		return true;
	}

	//FILE PATHES
	private String fileOpeningPath = System.getProperty("user.home");

	/**
	 * fileOpeningPath and this field are initialized before the constructor body runs, even though
	 * they are declared after readPropertiesFromFile, so the values that method loads are the ones
	 * kept.
	 */
	private String fileSavingPath = System.getProperty("user.home");

	public String getFileOpeningPath() {
		return fileOpeningPath;
	}

	public void setFileOpeningPath(String fileOpeningPath) {
		this.fileOpeningPath = fileOpeningPath;
	}

	public String getFileSavingPath() {
		return fileSavingPath;
	}

	public void setFileSavingPath(String fileSavingPath) {
		this.fileSavingPath = fileSavingPath;
	}

	
	public String getAccessionID(){
		return accessionID;
	}
	
	public String getGeneID() {
		return geneID;
	}

	public String getAdditinalEdgesPraefix() {
		return additinalEdgesPraefix;
	}

	public String getInitialOrganism() {
		return initialOrganism;
	}

	public String getJarSourcePath() {
		return jarSourcePath;
	}

	public String getOntologyPraefix() {
		return ontologyPraefix;
	}

	public String getOrganismPraefix() {
		return organismPraefix;
	}

	public String getSampleFileDirectory() {
		return sampleFileDirectory;
	}

	public String getSplitCharacter() {
		return splitCharacter;
	}

	public String getSymbolID() {
		return symbolID;
	}

	public String getGeneType() {
		return geneType;
	}

	public boolean isOrCombine() {
		return orCombine;
	}

	public void setOrCombine(boolean orCombine) {
		this.orCombine = orCombine;
	}
	
	/**
	 * Splits ontologyName on underscores and, under the first token, records the first token that
	 * DateHandler.parseDate accepts. A name with no parsable token leaves ontologyDates unchanged.
	 */
	public static void addDatesForGO(SortedMap<String, SortedSet<String>> ontologyDates, String ontologyName){
		
		// Example: for 'Type_Foo_Bar' the map key is 'Type', and the tokens Type, Foo and Bar are
		// tried in that order, so the first token is itself tested as a date too.
		String[] tokens = ontologyName.split("_");
		boolean dateFound = false;
		String ontologyType = tokens[0];
		// The loop stops after the first accepted token, so each call records at most one date.
		for(int cnt=0; !dateFound && cnt<tokens.length; cnt++){
			try{
				// Only whether this line throws matters; the Date object itself is discarded.
				new Date(DateHandler.parseDate(tokens[cnt]));
				// Dates for one ontology type collect in a TreeSet of strings, so they are ordered
				// by string comparison and adding the same date twice keeps one copy.
				if(ontologyDates.containsKey(ontologyType)){
					ontologyDates.get(ontologyType).add(tokens[cnt]);
				}
				else{
					SortedSet<String> dateSet = new TreeSet<String>();
					dateSet.add(tokens[cnt]);
					ontologyDates.put(ontologyType, dateSet);
				}
				dateFound = true;
			}
			//the word was not a date
			catch (NumberFormatException e) {
				//no date found
			}
			catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Joins the entries, each followed by a newline: ['a','b'] gives 'a\nb\n', and an empty list
	 * gives ''.
	 */
	public static String getLogAsText(ArrayList<String> logList){
		
		String log = "";
		
		for(int i=0; i<logList.size(); i++){			
			log+=logList.get(i)+"\n";
		}
		
		return log;
	}
	
	/**
	 * Builds one HTML string in which each entry begins with '<br>'. The first entry, if it is
	 * single-line, is bolded and followed by an extra break. Entries containing newlines are split
	 * into one '<br>' line per piece.
	 */
	public static String getLogAsHTML(ArrayList<String> logList){
		
		String log = "<html>";
		
		for(int i=0; i<logList.size(); i++){				
			
			// split drops trailing empty strings, so 'x\n' yields one element and is handled as a
			// single-line entry.
			String[] array = logList.get(i).split("\\n");
			if(array.length>1){
				for(String s : array){
					log+="<br>"+s;
				}
			}
			else{
				// Example: ['Title', 'x\ny'] gives '<html><br><b>Title</b><br><br>x<br>y</html>'.
				// A first entry that spans several lines is not bolded.
				log+= "<br>"+(i==0 ? "<b>"+logList.get(i)+"</b><br>":logList.get(i));
			}
		}
		
		log+="</html>";
		
		return log;
	}
	
	public String getSampleFile1() {
		return sampleFile1;
	}

	public String getSampleFile2() {
		return sampleFile2;
	}

	public String getSampleFile3() {
		return sampleFile3;
	}

	public String getSampleFile4() {
		return sampleFile4;
	}
	
	public String getFileSourcePath() {
		return fileSourcePath;
	}
	
	public String getClueGODescription() {
		return clueGODescription;
	}

	public void setSampleFile1(String sampleFile1) {
		this.sampleFile1 = sampleFile1;
	}

	public void setSampleFile2(String sampleFile2) {
		this.sampleFile2 = sampleFile2;
	}

	public void setSampleFile3(String sampleFile3) {
		this.sampleFile3 = sampleFile3;
	}

	public void setSampleFile4(String sampleFile4) {
		this.sampleFile4 = sampleFile4;
	}
	
	public boolean isDisplaySmallestPValue() {
		return displaySmallestPValue;
	}

	public void setDisplaySmallestPValue(boolean displaySmallestPValue) {
		this.displaySmallestPValue = displaySmallestPValue;
	}

	/**
	 * Returns the field itself, so a caller's changes to the set show up here until the next load
	 * replaces it.
	 */
	public SortedSet<String> getOntologySourceList() {
		return ontologySourceList;
	}

	/**
	 * Returns null if setSelectedEvidenceCodes has not run yet.
	 */
	public SortedSet<String> getSelectedEvidenceCodes() {
		return selectedEvidenceCodes;
	}

	public double getClusterThreshold() {
		return clusterThreshold;
	}

	public void setClusterThreshold(double clusterThreshold) {
		this.clusterThreshold = clusterThreshold;
	}

	/**
	 * Returns clueGORelease, the version string passed to getInstance.
	 */
	public String getRelease() {
		return clueGORelease;
	}

	public boolean isUseRandomColors() {
		return useRandomColors;
	}

	public void setUseRandomColors(boolean useRandomColors) {
		this.useRandomColors = useRandomColors;
	}

	public String getStatisticalTestToUse() {
		return statisticalTestToUse;
	}

	public void setStatisticalTestToUse(String statisticalTestToUse) {
		this.statisticalTestToUse = statisticalTestToUse;
	}

	public boolean isUseMidPValues() {
		return useMidPValues;
	}

	public void setUseMidPValues(boolean useMidPValues) {
		this.useMidPValues = useMidPValues;
	}
	

	public boolean isUseDoublingForTwoSidedTest() {
		return useDoublingForTwoSidedTest;
	}

	public void setUseDoublingForTwoSidedTest(boolean useDoublingForTwoSidedTest) {
		this.useDoublingForTwoSidedTest = useDoublingForTwoSidedTest;
	}

	public boolean isShowCompareToCluster() {
		return showCompareToCluster;
	}

	public void setShowCompareToCluster(boolean showCompareToCluster) {
		this.showCompareToCluster = showCompareToCluster;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public SortedMap<String, EvidenceCodeVO> getAnnotationsWithOboFile() {
		return annotationsWithOboFile;
	}

	public void addAnnotationsWithOboFile(String annotationWithOboFile){
		annotationsWithOboFile.put(annotationWithOboFile, new EvidenceCodeVO(annotationWithOboFile));
	}

	public String getInitialAccessionID() {
		return initialAccessionID;
	}
	
	public boolean isCreateChartPNGs() {
		return createChartPNGs;
	}

	public boolean isCreateEdgeAttributeTable() {
		return createEdgeAttributeTable;
	}

	public boolean isCreateNodeAttributeTable() {
		return createNodeAttributeTable;
	}

	public boolean isCreateKappaScoreMatrix() {
		return createKappaScoreMatrix;
	}

	public boolean isCreateGeneTermMatrix() {
		return createGeneTermMatrix;
	}

	public boolean isCreateListOfAllFoundGenes() {
		return createListOfAllFoundGenes;
	}

	public boolean isCreateLOGFile() {
		return createLOGFile;
	}

	public boolean isCreateGeneFunctionFile() {
		return createGeneFunctionFile;
	}
	
	public String getAnalysisFileName() {
		return analysisFileName;
	}

	public void setAnalysisFileName(String analysisFileName) {
		this.analysisFileName = analysisFileName;
	}

	public String getInitialIDFile() {
		return initialIDFile;
	}

	public void setInitialIDFile(String initialIDFile) {
		this.initialIDFile = initialIDFile;
	}

	public void setJarSourcePath(String jarSourcePath) {
		this.jarSourcePath = jarSourcePath;
	}

	public void setInitialOrganism(String initialOrganism) {
		this.initialOrganism = initialOrganism;
	}

	public void setSymbolID(String symbolID) {
		this.symbolID = symbolID;
	}

	public void setAccessionID(String accessionID) {
		this.accessionID = accessionID;
	}

	public void setInitialAccessionID(String initialAccessionID) {
		this.initialAccessionID = initialAccessionID;
	}

	public void setSelectedEvidenceCodes(SortedSet<String> selectedEvidenceCodes) {
		this.selectedEvidenceCodes = selectedEvidenceCodes;
	}

	public void setOntologySourceList(SortedSet<String> ontologySourceList) {
		this.ontologySourceList = ontologySourceList;
	}

	public void setGeneID(String geneID) {
		this.geneID = geneID;
	}

	public void setAdditinalEdgesPraefix(String additinalEdgesPraefix) {
		this.additinalEdgesPraefix = additinalEdgesPraefix;
	}
	
	public void setOrganismPraefix(String organismPraefix) {
		this.organismPraefix = organismPraefix;
	}

	public void setSampleFileDirectory(String sampleFileDirectory) {
		this.sampleFileDirectory = sampleFileDirectory;
	}

	public void setOntologyPraefix(String ontologyPraefix) {
		this.ontologyPraefix = ontologyPraefix;
	}

	public void setSplitCharacter(String splitCharacter) {
		this.splitCharacter = splitCharacter;
	}

	public void setCreateChartPNGs(boolean createChartPNGs) {
		this.createChartPNGs = createChartPNGs;
	}

	public void setCreateEdgeAttributeTable(boolean createEdgeAttributeTable) {
		this.createEdgeAttributeTable = createEdgeAttributeTable;
	}
	
	public void setCreateNodeAttributeTable(boolean createNodeAttributeTable) {
		this.createNodeAttributeTable = createNodeAttributeTable;
	}

	public void setCreateKappaScoreMatrix(boolean createKappaScoreMatrix) {
		this.createKappaScoreMatrix = createKappaScoreMatrix;
	}

	public void setCreateGeneTermMatrix(boolean createGeneTermMatrix) {
		this.createGeneTermMatrix = createGeneTermMatrix;
	}
	
	public void setCreateListOfAllFoundGenes(boolean createListOfAllFoundGenes) {
		this.createListOfAllFoundGenes = createListOfAllFoundGenes;
	}

	public void setCreateLOGFile(boolean createLOGFile) {
		this.createLOGFile = createLOGFile;
	}

	public void setCreateGeneFunctionFile(boolean createGeneFunctionFile) {
		this.createGeneFunctionFile = createGeneFunctionFile;
	}

	public int getNumberOfFunctionsToAdd() {
		return numberOfFunctionsToAdd;
	}

	public void setNumberOfFunctionsToAdd(int numberOfFunctionsToAdd) {
		this.numberOfFunctionsToAdd = numberOfFunctionsToAdd;
	}

	public double getEdgeScoreThreshold() {
		return edgeScoreThreshold;
	}

	public void setEdgeScoreThreshold(double edgeScoreThreshold) {
		this.edgeScoreThreshold = edgeScoreThreshold;
	}

	public String getAnalysisMode() {
		return analysisMode;
	}

	public void setAnalysisMode(String analysisMode) {
		this.analysisMode = analysisMode;
	}

	public int getNumberOfGenesToEnrich() {
		return numberOfGenesToEnrich;
	}

	public void setNumberOfGenesToEnrich(int numberOfGenesToEnrich) {
		this.numberOfGenesToEnrich = numberOfGenesToEnrich;
	}

	public String getPanelName() {
		return panelName;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	public String getSampleFilesRepository() {
		return sampleFilesRepository;
	}

	public String getAdditionalFilesRepository() {
		return additionalFilesRepository;
	}

	public String getReactomePathwaysSourceURL() {
		return reactomePathwaysSourceURL;
	}

	public String getReactomeReactionsSourceURL() {
		return reactomeReactionsSourceURL;
	}

	public boolean isShowSignificantOnly() {
		return showSignificantOnly;
	}

	public void setShowSignificantOnly(boolean showSignificantOnly) {
		this.showSignificantOnly = showSignificantOnly;
	}

	public String getCluePediaLocalWebSite() {
		return cluePediaLocalWebSite;
	}

	public void setCluePediaLocalWebSite(String cluePediaLocalWebSite) {
		this.cluePediaLocalWebSite = cluePediaLocalWebSite;
	}

	public String getCluePediaCytoscapeWebSite() {
		return cluePediaCytoscapeWebSite;
	}

	public void setCluePediaCytoscapeWebSite(String cluePediaCytoscapeWebSite) {
		this.cluePediaCytoscapeWebSite = cluePediaCytoscapeWebSite;
	}

	public double getPvalueCutoff() {
		return pvalueCutoff;
	}

	public void setPvalueCutoff(double pvalueCutoff) {
		this.pvalueCutoff = pvalueCutoff;
	}

	public int getMaxNumberOfGenesPerTermToShow() {
		return maxNumberOfGenesPerTermToShow;
	}

	public void setMaxNumberOfGenesPerTermToShow(int maxNumberOfGenesPerTermToShow) {
		this.maxNumberOfGenesPerTermToShow = maxNumberOfGenesPerTermToShow;
	}

	public String getNewOrganismsRepository() {
		return newOrganismsRepository;
	}

	public void setNewOrganismsRepository(String newOrganismsRepository) {
		this.newOrganismsRepository = newOrganismsRepository;
	}

	public boolean isCluePediaNodeMenuItemRegistered() {
		return cluePediaNodeMenuItemRegistered;
	}

	public void setCluePediaNodeMenuItemRegistered(
			boolean cluePediaNodeMenuItemRegistered) {
		this.cluePediaNodeMenuItemRegistered = cluePediaNodeMenuItemRegistered;
	}

	public boolean isCluePediaEdgeMenuItemRegistered() {
		return cluePediaEdgeMenuItemRegistered;
	}

	public void setCluePediaEdgeMenuItemRegistered(
			boolean cluePediaEdgeMenuItemRegistered) {
		this.cluePediaEdgeMenuItemRegistered = cluePediaEdgeMenuItemRegistered;
	}

	public boolean isCluePediaNetworkMenuItemRegistered() {
		return cluePediaNetworkMenuItemRegistered;
	}

	public void setCluePediaNetworkMenuItemRegistered(
			boolean cluePediaNetworkMenuItemRegistered) {
		this.cluePediaNetworkMenuItemRegistered = cluePediaNetworkMenuItemRegistered;
	}

	public String getRootPathVersion() {
		return rootPathVersion;
	}

	public String getBuiltDate() {
		return builtDate;
	}

	public void setAnalysisCounter(int i){
		this.analysisCounter = i;
	}

	/**
	 * Passes this shared instance, together with the caller's cluster panels, to the
	 * ClueGOAnalysisProperties constructor.
	 */
	public ClueGOAnalysisProperties createClueGOAnalysisProperties(SortedMap<Integer, ClueGOClusterPanelVO> selectedClueGOClusterInputPanelVOs){
		return new ClueGOAnalysisProperties(this, selectedClueGOClusterInputPanelVOs);
	}

	public void setVisualStyleType(String visualStyleType) {
		this.visualStyleType = visualStyleType;
	}

	public String getVisualStyleType() {
		return visualStyleType;
	}

	public String getCurrentClueGOSessionFilePath() {
		return currentClueGOSessionFilePath;
	}

	public void setCurrentClueGOSessionFilePath(String currentClueGOSessionFilePath) {
		this.currentClueGOSessionFilePath = currentClueGOSessionFilePath;
	}

	public boolean isAddAllInitialGenes() {
		return addAllInitialGenes;
	}

	public void setAddAllInitialGenes(boolean addAllInitialGenes) {
		this.addAllInitialGenes = addAllInitialGenes;
	}

	public int getMaxClusterNumber() {
		return maxClusterNumber;
	}

	public String getWikiPathwaysURL() {
		return wikiPathwaysURL;
	}

	public String getKeggREST_URL() {
		return keggREST_URL;
	}

	/**
	 * Returns fixed HTML: one 800-pixel-wide table row with the driver notice for OpenCL and a
	 * crash warning in red.
	 */
	public static String getOpenCLInfoInHTML(){
		String html = "<html><table width=\"800\">";

		html+="<tr><td align=\"justify\"><b>OpenCL Options:</b><br/>"
				+"To use OpenCL (Graphic Card) acceleration to speed up the calculation time, "
				+"please install your latest Graphic Card drivers. "
				+"If you don't have the latest drivers Cytoscape can <b><font color=\"red\">crash/freeze</font></b> when you enable the OpenCL option.</td></tr>";



		html+="</table></html>";

		return html;
	}
	
	/**
	 * Returns a new Vector on each call. Its first entry is always NO_OPENCL_ACCELERATION,
	 * followed by the names of the devices in the best context JavaCL finds.
	 */
	public static Vector<String> getCLDevices(){
		
		Vector<String> clDevices = new Vector<String>();
		clDevices.add(NO_OPENCL_ACCELERATION);		
		
		try{
			// A missing native OpenCL library shows up as UnsatisfiedLinkError or
			// ExceptionInInitializerError, and on every later call as NoClassDefFoundError; none is
			// an Exception. That is why the catch lists these Errors, so a machine without drivers
			// still gets the default list.
			CLContext clContext = JavaCL.createBestContext();
			// A null context adds nothing, and only the first entry is returned.
			if(clContext != null){
				// Device names are added in the order getDevices returns them, so two identical
				// devices give two equal entries.
				for (CLDevice device : clContext.getDevices()) {
					clDevices.add(device.getName());
				}
			}
		}
		catch(UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError | Exception e){
			//no OpenCL available, only the default entry is returned
		}				
		
		return clDevices;
	}

	public String getBioMartURL() {
		return biomart_URL;
	}

	public String getUniProtURL() {
		return uniprot_URL;
	}
	
	public String getQuickGOURL() {
		return quickGO_URL;
	}

	public String getOBOURL() {
		return obo_URL;
	}
	
	public void setNormalized(boolean isNormalized) {
		this.isNormalized = isNormalized;
	}

	public boolean isNormalized() {
		return isNormalized;
	}

	public String getInterproRelationsURL() {
		return interproRelationsURL;
	}

	/**
	 * Returns the live set that readPropertiesFromFile keeps adding to.
	 */
	public SortedSet<String> getGOQualifierToExclude() {
		return goQualifierToExclude;
	}

	public String getReactomeRelationsSourceURL() {
		return reactomeRelationsSourceURL;
	}
	
	public String getCorumComplexesSourceURL() {
		return corumComplexesSourceURL;
	}

	public String getFunCatSchemeSourceURL() {
		return funCatSchemeSourceURL;
	}

	public String getComplexPortalSourceURL() {
		return complexPortalSourceURL;
	}

	public String getEBIUniprotGOURL() {
		return ebiUniprotGO_URL;
	}

	public String getClinVarSourceURL() {
		return clinVarSourceURL;
	}

	public String getNCBITaxonomyURL() {
		return ncbiTaxonomyURL;
	}

	public String getNCBIGeneURL() {
		return ncbiGeneURL;
	}

	public String getKEGGGenomeURL() {
		return keggGenomeURL;
	}

	public String getEnsemblRESTURL() {
		return ensemblRESTURL;
	}

	public String getAppStoreURL() {
		return appStoreURL;
	}

	/**
	 * Starts as GO_REFERENCE; setReferenceType accepts any string.
	 */
	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

}
