/*
 * Declares the REST and Java contract for driving a ClueGO enrichment analysis inside Cytoscape,
 * served under v1/apps/cluego/cluego-manager/. The numbered operations give the intended call
 * order: pick an organism (1.x), load ID lists into numbered Cluster panels and tune them (2.x),
 * choose ontologies, statistics and grouping (3.x), run the analysis and read or delete the
 * resulting networks by SUID (4.x), then save or open sessions (5.x). Setters return nothing, so
 * settings persist in the implementing object between calls and runClueGO reads them. Methods with
 * no HTTP annotation are for Java callers only.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api;

import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * The class-level path is joined to every method path below. The tag groups all operations under
 * one heading in the generated API description.
 */
@Api(tags = { "Apps: ClueGO" })
@Path("/v1/apps/cluego/cluego-manager/")
public interface ClueGOCyPanelManager {

	// The organism is set first because later steps work per organism, such as the ID-type file
	// map and additional-edge maps that take an OrganismVO. An uninstalled name should be checked
	// against get-all-installed-organisms beforehand.
	@ApiOperation(value = "1.0 Select the ClueGO Organism to analyze", notes = "Sets the organim to analyze. Make sure you have installed the organism before you load it!")
	@Path("organisms/set-organism/{organismName}")
	@PUT
	@Consumes({ "application/json" })
	public void selectOrganism(
			@ApiParam(value = "The organism name, like 'Homo Sapiens'", required = true, defaultValue = "Homo Sapiens") @PathParam("organismName") String organismName);

	// Gives only the names. Use get-all-organism-info for the full OrganismVO records, which are
	// keyed by name in sorted order.
	@ApiOperation(value = "1.1 Get ClueGO organisms (optional)", notes = "Returns all installed organism names.", response = String[].class)
	@Path("organisms/get-all-installed-organisms")
	@GET
	@Produces({ "application/json" })
	public String[] getAllInstalledOrganisms();

	// The key is the organism name, so the keys of this map are the values accepted by
	// set-organism.
	@ApiOperation(value = "1.1 Get complete info for installed ClueGO organisms (optional)", notes = "Returns all detailed information about installed organisms", response = SortedMap.class)
	@Path("organisms/get-all-organism-info")
	@GET
	@Produces({ "application/json" })
	public SortedMap<String, OrganismVO> getOrganismMap();

	// A path segment that cannot be converted to int, for example "one", fails JAX-RS parameter
	// conversion and is answered with 404 before the method runs. The index should not exceed the
	// panel count set through cluster/max-input-panel. The body is a JSON array of ID strings, and
	// as a set it drops duplicate IDs.
	@ApiOperation(value = "2.0 Upload IDs for a specific Cluster", notes = "Needs a positive integer number and a list of gene ids (text field).")
	@Path("cluster/upload-ids-list/{inputPanelIndex}")
	@PUT
	@Consumes({ "application/json" })
	public void loadIDsToTextField(
			@ApiParam(value = "The index of the Cluster (ID list panel) like '1'", required = true) @PathParam("inputPanelIndex") int inputPanelIndex,
			@ApiParam(value = "ID list to upload. Input has to be like '[\"23134\",\"42355\", ...]'", required = true) SortedSet<String> idList);

	// Valid names are the values returned by ids/get-all-installed-id-types. The default value
	// makes ClueGO detect the type itself, the same job that findAutomaticallyGeneIdentifiers does
	// on the Java side.
	@ApiOperation(value = "2.1 Select the ClueGO ID type (optional)", notes = "Sets the ID type to load. By default the ID types will be automatically determined!")
	@Path("ids/set-id-type/{idTypeName}")
	@PUT
	@Consumes({ "application/json" })
	public void selectIDType(
			@ApiParam(value = "The ID type name like 'EnsemblGeneID'", required = true, defaultValue = "# Automatic #") @PathParam("idTypeName") String idTypeName);

	// Declares IOException because it rereads annotation files from disk. Call it after adding ID
	// files and before selecting an ID type that depends on them.
	@ApiOperation(value = "2.2 Refresh ClueGO source files (optional)", notes = "Refreshes ClueGO's annotation files. This is only necessary if new ID files were added.")
	@Path("ids/refresh-cluego-id-files")
	@POST
	public void updateOrganismIdentifierLocationMap() throws IOException;

	// Returns the names accepted by ids/set-id-type.
	@ApiOperation(value = "2.3 Get ClueGO ID types (optional)", notes = "Returns all installed ID types.", response = String[].class)
	@Path("ids/get-all-installed-id-types")
	@GET
	@Produces({ "application/json" })
	public String[] getInstalledIdentifierTypes();

	// Sets how many Cluster panels exist. Later calls that take an inputPanelIndex address panels
	// within this count.
	@ApiOperation(value = "2.4 Set the number of Clusters (ID lists) (optional)", notes = "Needs a positive integer number")
	@Path("cluster/max-input-panel/{maxInputPanelNumber}")
	@PUT
	@Consumes({ "application/json" })
	public void setMaxVisiblePanelNumber(
			@ApiParam(value = "The max number of Clusters (ID list panels) to analyze", required = true) @PathParam("maxInputPanelNumber") int maxInputPanelNumber);

	// Example: PUT cluster/set-analysis-properties/1/Rectangle/%238f7bd3/3/4.0/false sets panel 1.
	// The "#" of the hex color must be sent percent-encoded as %23, because a raw "#" in a URL
	// starts the fragment and would cut off the rest of the path. The minimum percentage is a
	// double, so both "4" and "4.0" convert.
	@ApiOperation(value = "2.5 Set analysis properties for a Cluster (optional)", notes = "Needs a positive integer number, a string for the node shape name, a color code in hex (e.g. #8f7bd3), a positive integer for the min number of genes per term, a double value the min % of genes mapped and a boolean (if true no restrictions are applied).")
	@Path("cluster/set-analysis-properties/{inputPanelIndex}/{nodeShape}/{clusterColor}/{minNumberOfGenesPerTerm}/{minPercentageOfGenesMapped}/{noRestrictions}")
	@PUT
	@Consumes({ "application/json" })
	public void setClusterProperties(
			@ApiParam(value = "The index of the Cluster (ID list panel)", required = true) @PathParam("inputPanelIndex") int inputPanelIndex,
			@ApiParam(value = "The node shape name (e.g. Rectangle, see Cytoscape for available shapes)", required = true) @PathParam("nodeShape") String nodeShape,
			@ApiParam(value = "The node color (e.g. #F3A455)", required = true) @PathParam("clusterColor") String clusterColor,
			@ApiParam(value = "The minimum number of genes per term/pathway", required = true) @PathParam("minNumberOfGenesPerTerm") int minNumberOfGenesPerTerm,
			@ApiParam(value = "The minimum percentage of genes mapped per term/pathway", required = true) @PathParam("minPercentageOfGenesMapped") double minPercentageOfGenesMapped,
			@ApiParam(value = "If true, no gene number/percentage restrictions will be applied", required = true, defaultValue = "false") @PathParam("noRestrictions") boolean noRestrictions);

	// Swagger only documents the three allowed values and does not enforce them. Any other string
	// reaches the implementation unchanged.
	@ApiOperation(value = "2.6 Select visual style (optional)", notes = "Changes the network visualization.")
	@Path("cluster/select-visual-style/{visualStyle}")
	@PUT
	@Consumes({ "application/json" })
	public void changeVisualStyle(
			@ApiParam(value = "Visual style", allowableValues = "ShowGroupDifference,ShowSignificanceDifference,ShowClusterDifference", required = true, defaultValue = "ShowGroupDifference") @PathParam("visualStyle") String visualStyle);

	// Each entry joins an ontology index, a semicolon and a Cytoscape node shape, for example
	// "1;Rectangle". The indices are the keys returned by ontologies/get-ontology-info. Under
	// natural String order "10;Ellipse" sorts before "2;Triangle", so the set order does not
	// follow the numeric index.
	@ApiOperation(value = "3.0 Select Ontologies", notes = "Needs a positive integer number and string indicating the node shape like 'Ellipse, Rectangle, Triangle etc.' Selecte one or several ontology indices listed in 2.0 'Get all available Ontologies'. Make sure that several selected GO ontologies match the same date.", response = SortedMap.class)
	@Path("ontologies/set-ontologies")
	@PUT
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	public void selectOntologies(
			@ApiParam(value = "A map with Ontology index (see 'Get all available Ontologies' -> ontologies/get-ontology-info) and Shape (See Cytoscape). Input has to be like '[\"1;Rectangle\",\"2;Triangle\", ...]'", required = true) SortedSet<String> ontologies);

	// Returns the index-to-name map whose keys are used in the entries sent to
	// ontologies/set-ontologies.
	@ApiOperation(value = "3.1 Get all available Ontologies (optional)", notes = "Returns selectable Ontologis and their indices.")
	@Path("ontologies/get-ontology-info")
	@GET
	@Produces({ "application/json" })
	public SortedMap<Integer, String> getSelectableOntologies();

	// Entries must match the strings returned by ontologies/get-evidence-code-info, for example
	// the "IDA (Inferred from Direct Assay)" form shown in the parameter text.
	@ApiOperation(value = "3.2 Select Evidence Codes (optional)", notes = "Needs a list of Evidence Codes (see 2.2 Get all available Evidence Codes). These Evidence Codes apply ony to GO ontologies.", response = SortedSet.class)
	@Path("ontologies/set-evidence-codes")
	@PUT
	@Consumes({ "application/json" })
	public void selectEvidenceCodes(
			@ApiParam(value = "A list with Evidence Codes (See 'Select Evidence Codes'). Input has to be like '[\"IDA (Inferred from Direct Assay)\",\"ISM (Inferred from Sequence Model)\", ...]'", required = true) SortedSet<String> evidenceCodes);

	// The list depends on the ontologies chosen earlier, so call it after
	// ontologies/set-ontologies.
	@ApiOperation(value = "3.3 Get all available Evidence Codes (optional)", notes = "Returns a list of available Evidence Codes when GO ontologies were selected.")
	@Path("ontologies/get-evidence-code-info")
	@GET
	@Produces({ "application/json" })
	public SortedSet<String> getSelectableEvidenceCodes();

	// Example: ontologies/set-min-max-levels/3/8/false limits terms to levels 3 through 8. The min
	// value must not be greater than the max value.
	@ApiOperation(value = "3.4 Set min, max GO tree level (optional)", notes = "Needs a positive integer number for the min and max ontology level and a boolean (if true all levels will be used). Make sure the the max level is bigger or equal to the min level!")
	@Path("ontologies/set-min-max-levels/{minLevel}/{maxLevel}/{allLevels}")
	@PUT
	@Consumes({ "application/json" })
	public void setMinMaxOntologyLevels(
			@ApiParam(value = "The minimum ontology level (0-20)", required = true) @PathParam("minLevel") int minLevel,
			@ApiParam(value = "The maximum ontology level (0-20)", required = true) @PathParam("maxLevel") int maxLevel,
			@ApiParam(value = "If true, all ontology levels will be used", required = true, defaultValue = "false") @PathParam("allLevels") boolean allLevels);

	// Under JAX-RS matching, a template with more literal characters is tried first, so a PUT to
	// ontologies/set-ontologies is routed to 3.0 and not here. The path ontologies/true/0.05 turns
	// the cutoff on at p = 0.05.
	@ApiOperation(value = "3.5 Use GO term significance cutoff (optional)", notes = "Needs a booelan and a positive number (0.0-1.0).")
	@Path("ontologies/{useSignificanceCutoff}/{pValueCutoff}")
	@PUT
	@Consumes({ "application/json" })
	public void setSignificanceCutoff(
			@ApiParam(value = "If true, the p-Value significant cutoff will be applied", required = true, defaultValue = "false") @PathParam("useSignificanceCutoff") boolean useSignificanceCutoff,
			@ApiParam(value = "The p-Value significance cutoff", required = true, defaultValue = "0.05") @PathParam("pValueCutoff") double pValueCutoff);

	// This template is a single variable after "ontologies/". A one-segment PUT such as
	// ontologies/set-evidence-codes goes to its literal route, while ontologies/true lands here.
	@ApiOperation(value = "3.6 Use GO term fusion (optional)", notes = "Related GO terms will be fused to reduce complexity. Needs a booelan value.")
	@Path("ontologies/{useGOTermFusion}")
	@PUT
	@Consumes({ "application/json" })
	public void setGOTermFusion(
			@ApiParam(value = "If true, related GO terms will be fused to reduce complexity", required = true, defaultValue = "false") @PathParam("useGOTermFusion") boolean useGOTermFusion);

	// Six path segments, all required by the template, so fullPathToReferenceSet must still be
	// sent when useCustomReferenceSet is false. A template variable matches one segment only, so
	// any slash in that file path must arrive percent-encoded.
	@ApiOperation(value = "3.7 Set statitical parameters (optional)", notes = "Modifies statistical test options.")
	@Path("stats/{enrichmentType}/{multipleTestingCorrection}/{useMidPvalues}/{useDoubling}/{useCustomReferenceSet}/{fullPathToReferenceSet}")
	@PUT
	@Consumes({ "application/json" })
	public void setStatisticalParameters(
			@ApiParam(value = "Enrichment type", allowableValues = "Enrichment/Depletion (Two-sided hypergeometric test),Enrichment (Right-sided hypergeometric test),Depletion (Left-sided hypergeometric test)", required = true, defaultValue = "Enrichment/Depletion (Two-sided hypergeometric test)") @PathParam("enrichmentType") String enrichmentType,
			@ApiParam(value = "Multiple testing correction", allowableValues = "Bonferroni,Bonferroni step down,Benjamini-Hochberg,None", required = true, defaultValue = "Bonferroni step down") @PathParam("multipleTestingCorrection") String multipleTestingCorrection,
			@ApiParam(value = "Use mid pvalues", required = true, defaultValue = "false") @PathParam("useMidPvalues") boolean useMidPvalues,
			@ApiParam(value = "Use doubling", required = true, defaultValue = "false") @PathParam("useDoubling") boolean useDoubling,
			@ApiParam(value = "Use a custom reference gene set", required = true, defaultValue = "false") @PathParam("useCustomReferenceSet") boolean useCustomReferenceSet,
			@ApiParam(value = "Full path to the reference gene set if option is selected", required = false, defaultValue = "path to reference file") @PathParam("fullPathToReferenceSet") String fullPathToReferenceSet);

	// The double is taken straight from the path, for example
	// ontologies/set-kappa-score-level/0.4. The stated range 0.0 to 1.0 is documentation and is
	// not checked by the annotations.
	@ApiOperation(value = "3.8 Set the Kappa Score level (optional)", notes = "Needs a positive number (0.0-1.0).")
	@Path("ontologies/set-kappa-score-level/{kappaScore}")
	@PUT
	@Consumes({ "application/json" })
	public void setKappaScoreLevel(
			@ApiParam(value = "The kappa score connectivity level (0.0-1.0)", required = true, defaultValue = "0.4") @PathParam("kappaScore") double kappaScore);

	// The two merge percentages are whole numbers from 0 to 100, not fractions, so 50 means half.
	// Text values such as "#Genes / Term" contain "#" and "/" and must be percent-encoded to stay
	// inside one path segment.
	@ApiOperation(value = "3.9 Set grouping parameters (optional)", notes = "Modifies term grouping parameters.")
	@Path("grouping/{doGrouping}/{coloringType}/{groupLeadingTerm}/{groupingType}/{initGroupSize}/{percGroupsForMerge}/{percTermsForMerge}")
	@PUT
	@Consumes({ "application/json" })
	public void setGroupingParameters(
			@ApiParam(value = "Do grouping", required = true, defaultValue = "true") @PathParam("doGrouping") boolean doGrouping,
			@ApiParam(value = "Coloring type", allowableValues = "Fix,Random", required = true, defaultValue = "Random") @PathParam("coloringType") String coloringType,
			@ApiParam(value = "Group leading term", allowableValues = "Highest Significance,#Genes / Term,%Genes / Term,%Genes / Term vs Cluster", required = true, defaultValue = "Highest Significance") @PathParam("groupLeadingTerm") String groupLeadingTerm,
			@ApiParam(value = "Grouping Type", allowableValues = "Kappa Score,Tree", required = true, defaultValue = "Kappa Score") @PathParam("groupingType") String groupingType,
			@ApiParam(value = "Initial group size", allowableValues = "1,2,3,4,5,6,7,8,9,10", required = true, defaultValue = "1") @PathParam("initGroupSize") int initGroupSize,
			@ApiParam(value = "% Genes for group merge, values from 0-100", required = true) @PathParam("percGroupsForMerge") int percGroupsForMerge,
			@ApiParam(value = "% Terms for group merge, values from 0-100", required = true) @PathParam("percTermsForMerge") int percTermsForMerge);

	// Uses every setting stored by the 1.x to 3.x calls and returns the run log as plain text. A
	// runtime failure is documented as a 404 carrying a ClueGORESTErrorMessage body. Because the
	// template is two bare variables, only two-segment GETs that no more literal route matches
	// reach this method.
	@ApiOperation(value = "4.0 Run ClueGO Analysis", notes = "Runs ClueGO with set parameters.")
	@Path("{analysisName}/{analysisOption}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Analysis log in text format."),
			@ApiResponse(code = 404, response = ClueGORESTErrorMessage.class, message = "ClueGO runtime error.") })
	public String runClueGO(
			@ApiParam(value = "ClueGO Analysis name. Make sure the name is unique!", required = true) @PathParam("analysisName") String analysisName,
			@ApiParam(value = "Analysis option in case there are more than 1000 terms found!", allowableValues = "Continue analysis,Skip the grouping,Cancel and refine selection", required = true, defaultValue = "Cancel and refine selection") @PathParam("analysisOption") String analysisOption);

	// The returned Long keys are the SUIDs that every later 4.x call takes as clueGONetworkSUID.
	@ApiOperation(value = "4.1 Get ClueGONetworkIDs (optional)", notes = "Returns all ClueGO CyNetwork SUIDs with name.", response = SortedMap.class)
	@Path("get-all-cluego-networks")
	@GET
	@Produces({ "application/json" })
	public SortedMap<Long, String> getAllClueGONetworks();

	// Takes a SUID from get-all-cluego-networks and returns the results for that network as
	// tab-delimited text.
	@ApiOperation(value = "4.2 Get ClueGO result table (optional)", notes = "Needs a positive integer as CyNetwork SUID. Returns all ClueGO results as tab delimited table.")
	@Path("analysis-results/get-cluego-table/{clueGONetworkSUID}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Result table in tab delimited format.") })
	public String getClueGOResultTable(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID);

	// numberOfFunctionsToAdd sets how many functions are listed for each gene in the returned
	// tab-delimited table.
	@ApiOperation(value = "4.3 Get ClueGO genes and main functions (optional)", notes = "Needs a positive integer as CyNetwork SUID and a positive integer as number of functions to add. Returns a tab delimited table with genes and their major functions.")
	@Path("analysis-results/get-main-functions/{clueGONetworkSUID}/{numberOfFunctionsToAdd}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Result table in tab delimited format.") })
	public String getClueGOGeneMapWithMajorFunctions(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID,
			@ApiParam(value = "Number of functions to add", required = true) @PathParam("numberOfFunctionsToAdd") int numberOfFunctionsToAdd);

	// Covers every loaded gene, not only the genes mapped to terms, so it can show which input IDs
	// were dropped.
	@ApiOperation(value = "4.4 Get gene result table (optional)", notes = "Needs a positive integer as CyNetwork SUID. Returns a tab delimited table with all genes loaded into ClueGO and how they were processed.")
	@Path("analysis-results/get-gene-table/{clueGONetworkSUID}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Result table in tab delimited format.") })
	public String getGeneResultTable(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID);

	// Returns a tab-delimited matrix of kappa scores between terms of the given network.
	@ApiOperation(value = "4.5 Get Kappascore Matrix (optional)", notes = "Needs a positive integer as CyNetwork SUID. Returns the kappa score matrix in tab delimited format.")
	@Path("analysis-results/get-kappascore-matrix/{clueGONetworkSUID}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Data matrix in tab delimited format.") })
	public String getKappascoreMatrix(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID);

	// Each cell shows whether a gene belongs to a term, in tab-delimited text.
	@ApiOperation(value = "4.6 Get binary Gene-Term Matrix", notes = "Needs a positive integer as CyNetwork SUID. Returns the the binary gene vs. term matrix in tab delimited format.")
	@Path("analysis-results/get-binary-gene-term-matrix/{clueGONetworkSUID}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "text/plain" })
	@ApiResponses(value = { @ApiResponse(code = 200, response = String.class, message = "Data matrix in tab delimited format.") })
	public String getBinaryGeneTermMatrix(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID);

	// The response body is raw image bytes. chartType and exportImageType are only listed as
	// allowed values, and a chart that does not exist is documented as a 400.
	@ApiOperation(value = "4.7 ClueGO Result Chart (optional)", notes = "Needs a positive integer as CyNetwork SUID, positive integer as input panel index, the chart type and the image format to export. Returns selected ClueGO chart as byte array to download.")
	@Path("analysis-results/get-cluego-result-chart/{clueGONetworkSUID}/{inputPanelIndex}/{chartType}/{exportImageType}")
	@GET
	@Consumes({ "application/json" })
	@Produces({ "application/octet-stream" })
	@ApiResponses(value = { @ApiResponse(code = 200, message = "PNG/SVG image stream."),
			@ApiResponse(code = 400, message = "Chart does not exist.") })
	public byte[] getClueResultGOChart(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID,
			@ApiParam(value = "The index of the Cluster (ID list panel) like '1,2,3, ...', put '0' for unspecific Cluster", required = true) @PathParam("inputPanelIndex") int inputPanelIndex,
			@ApiParam(value = "Chart Type", allowableValues = "BarChart,PieChart", required = true, defaultValue = "BarChart") @PathParam("chartType") String chartType,
			@ApiParam(value = "Image Type", allowableValues = "png,svg", required = true, defaultValue = "png") @PathParam("exportImageType") String exportImageType);

	// Deletes one network by SUID through HTTP DELETE. It matches removeClueGONetwork on the Java
	// side, which also takes a long SUID.
	@ApiOperation(value = "4.8 Remove ClueGO analysis result (optional)", notes = "Needs a positive integer as CyNetwork SUID for the network to be removed.")
	@Path("remove-cluego-analysis-result/{clueGONetworkSUID}")
	@DELETE
	@Consumes({ "application/json" })
	public void removeClueGOAnalysisResult(
			@ApiParam(value = "ClueGO network SUID", required = true) @PathParam("clueGONetworkSUID") long clueGONetworkSUID);

	// Takes no argument and clears every ClueGO network, after which get-all-cluego-networks has
	// no entries.
	@ApiOperation(value = "4.9 Remove all ClueGO analysis results (optional)", notes = "Removes all ClueGO networks.")
	@Path("remove-all-cluego-analysis-results")
	@DELETE
	public void removeAllClueGOAnalysisResults();

	// The path and the file name are separate segments, and the path is one template variable, so
	// any slashes inside it must be percent-encoded.
	@ApiOperation(value = "5.1 Save ClueGO Session (optional)", notes = "Needs a Session Save File Name and an absolute path. If not set the file ending will be set to '.cluego'.")
	@Path("session/{sessionFileAbsolutPath}/{sessionFileName}")
	@PUT
	@Consumes({ "application/json" })
	public void saveClueGOSession(
			@ApiParam(value = "ClueGO session save file absolute path", required = true, defaultValue = "") @PathParam("sessionFileAbsolutPath") String sessionFileAbsolutPath,
			@ApiParam(value = "ClueGO session save file name", required = true, defaultValue = "NewSessionFileName") @PathParam("sessionFileName") String sessionFileName);

	// The route for opening a session lies under session/save-session/. With the extra literal
	// segment it has four segments and does not collide with the two-variable save route above.
	@ApiOperation(value = "5.2 Open ClueGO Session (optional)", notes = "Needs a Session Open File Name and an absolute path. If not set the file ending will be set to .cluego")
	@Path("session/save-session/{sessionFileAbsolutPath}/{sessionFileName}")
	@PUT
	@Consumes({ "application/json" })
	public void openClueGOSession(
			@ApiParam(value = "ClueGO session open file absolute path", required = true, defaultValue = "") @PathParam("sessionFileAbsolutPath") String sessionFileAbsolutPath,
			@ApiParam(value = "ClueGO session open file name", required = true, defaultValue = "NewSessionFileName") @PathParam("sessionFileName") String sessionFileName);

	// Only for Java callers, with no HTTP annotation. Declares IOException, so it reads ontology
	// source data from files.
	public SortedMap<String, ClueGOOntologyTermVO> getOntologySources()
			throws IOException;

	// Companion to the ID-file refresh, for the additional-edge files. It also throws IOException
	// on read failure.
	public void updateOrganismAdditionalEdgesLocationMap()
			throws IOException;

	// Reports whether a CluePedia manager is attached. See addCluePediaManager and
	// removeCluePediaManager.
	public boolean isCluePedialIsPresent();

	// Removes the session open and save menu items from the desktop UI.
	public void removeOpenSaveClueGOSessionMenuItems();

	// Counterpart to addCluePediaManager. After this call isCluePedialIsPresent should report
	// false.
	public void removeCluePediaManager();

	// Maps each ontology file key to its set of available dates. Multiple selected GO ontologies
	// are expected to share one date.
	public SortedMap<String, SortedSet<String>> getDatesForAllOBOs();

	// Java-side removal of all networks, separate from the REST DELETE
	// removeAllClueGOAnalysisResults.
	public void removeAllNetworks();

	// Takes the same long network SUID as the REST removal of a single result.
	public void removeClueGONetwork(long networkSUID);

	// The full networks are ordered by Long key, while the REST listing returns only their names.
	public SortedMap<Long, ClueGONetwork> getClueGONetworkMap();

	// Resolved for the OrganismVO passed in, not for the currently selected organism.
	public SortedMap<String, String> getAdditionalEdgesLocationMapForOrganism(
			OrganismVO organism);

	// Each ID type maps to the file locations that hold it. The result type matches the
	// idTypeFileLocationMap parameter of findTypeIDs, so it can be passed straight in.
	public SortedMap<String, SortedSet<String>> getIdTypeFileLocationMapForOrganism(
			OrganismVO organism);

	// Three-level nesting ending in HashMap values of Number. Its keys stay sorted at the two
	// outer levels but not at the inner level.
	public SortedMap<String, SortedMap<String, HashMap<String, Number>>> getEdgeDataHeaderInfoLocationMap();

	// The deepest values are String arrays, meaning fields of edge records per organism.
	public SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> getAdditionalEdgesMap(
			OrganismVO organism);

	// Shows a message to the user, for Java callers only.
	public void showMessage(String message);

	// Declares plain Exception, so callers must catch broadly. Values are Sets of term records
	// keyed by String.
	public SortedMap<String, Set<ClueGOOntologyTermVO>> getCerebralLocalizationInfoMap()
			throws Exception;

	// Same shape and exception contract as the localization map above.
	public SortedMap<String, Set<ClueGOOntologyTermVO>> getCerebralDownstreamInfoMap()
			throws Exception;

	// Keyed by Long, unsorted, since a HashMap is returned and not a SortedMap.
	public HashMap<Long, Cerebral> getCerebralMap();

	// Throws IOException because it loads its data from files. The result maps one String to one
	// String.
	public SortedMap<String, String> getEnsemblGeneMap() throws IOException;

	// Unlike the one-to-one gene maps, each key here maps to a sorted set of Strings.
	public SortedMap<String, SortedSet<String>> getProteinsMap()
			throws IOException;

	// Passing false disables the style update buttons and true enables them again.
	public void enableStyleUpdateButtons(boolean enable);

	// Same String-to-String shape and IOException contract as getEnsemblGeneMap.
	public SortedMap<String, String> getGeneSymbolMap() throws IOException;

	// Same shape and exception contract as getGeneSymbolMap.
	public SortedMap<String, String> getGeneTypeMap() throws IOException;

	// Takes one sorted ID set per Cluster panel. When no identifier type can be matched it throws
	// the checked ClueGONoIdentifierFoundException, which callers must handle apart from
	// IOException.
	public SortedMap<String, String> findAutomaticallyGeneIdentifiers(
			ArrayList<SortedSet<String>> idLists)
			throws IOException, ClueGONoIdentifierFoundException;

	// Tells whether the evidence-code option is ticked, which governs whether evidence codes
	// apply.
	public boolean isEvidenceCodeBoxSelected();

	// Returns the network the panel is currently working on.
	public ClueGONetwork getCurrentClueGONetwork();

	// Pulls Cluster and visual-style choices from the given ClueGOManager into the selection
	// controls.
	public void updateClusterAndVisualStyleTypeSelection(
			ClueGOManager clueGOManager);

	// The refresh flag chooses whether the list is rebuilt. Both Exception and IOException are
	// declared.
	public void updateOntologySelectionList(boolean refresh)
			throws Exception, IOException;

	// Returns the layout used for ClueGO networks.
	public LayoutInterface getPreferredLayout();

	// Takes an ontology name as a String and builds a new network from it.
	public void createNewNetworkWithOntology(String ontology);

	// Gives access to the Cytoscape Swing desktop, for example to parent dialogs.
	public CySwingApplication getCySwingApplication();

	// The Dictionary holds service properties passed along with the manager. It may throw
	// InterruptedException, so the caller's thread can be interrupted while it waits.
	public void addCluePediaManager(CluePediaManager cluePediaManager,
			Dictionary<?, ?> properties) throws InterruptedException;

	// Returns the organism last selected, as chosen through set-organism.
	public OrganismVO getCurrentOrganism();

	// Takes one ID set per Cluster panel and the per-type file locations, and the automatic flag
	// chooses detection over a preset type. It returns a CopyOnWriteArraySet, which allows safe
	// concurrent adds and gives iterators a snapshot that never throws
	// ConcurrentModificationException.
	public CopyOnWriteArraySet<String> findTypeIDs(
			ArrayList<SortedSet<String>> idLists,
			SortedMap<String, SortedSet<String>> idTypeFileLocationMap,
			boolean automatic) throws IOException;
}
