package fr.jalvanex.ici.cluegoplugin.cluego.api;

import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOLogging;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * One enrichment analysis: its settings, gene maps, selected terms and groups, result tables,
 * charts, log and network, and the tab of the interaction add-on attached to it.
 */
public interface ClueGOManager {

	public ClueGOAnalysisProperties getAnalysisProperties();

	public String getAnalysisType();

	public String getAnalysisMode();

	public String getAnalysisCounterID();

	public OrganismVO getCurrentOrganism();

	public ClueGONetwork getClueGONetwork();

	public CluePediaTab getCluePediaTab();

	public void setCluePediaTab(CluePediaTab cluePediaTab);

	public SortedSet<String> getActionTypesToShow();

	public SortedMap<String, String> getGeneIdentifierMap();

	public SortedMap<String, String> getReferenceGeneMap();

	public SortedMap<String, String> getGeneSymbolMap();

	public SortedMap<String, String> getGeneTypeMap();

	public SortedMap<String, SortedSet<String>> getGeneAliaseMap();

	public SortedMap<String, SortedSet<String>> getMapWithGroups();

	public SortedMap<Integer, ClueGOTermVO> getSortedClueGOObjectMap();

	/**
	 * Maps the given IDs to gene IDs with the identifier files of the current organism.
	 */
	public SortedMap<String, String> getIdentifierMap(SortedSet<String> geneIDSets) throws IOException, ClueGONoIdentifierFoundException;

	public HashMap<String, SortedSet<String>> getListOfGeneIDForIDs(Set<String> geneSet, SortedMap<String, String> geneIdentifierMap);

	public SortedSet<String> getListOfGeneIDsNotFound(Set<String> geneSet, SortedMap<String, String> geneIdentifierMap);

	public KappaScoreGrouping getKappaScoreExplorer();

	public ArrayList<ClueGOChart> getClueGOChartList();

	public ClueGOLogging getClueGOLogging();

	public String getCompleteClueGOLogging();

	/**
	 * The function table as tab separated text.
	 */
	public String getClueGOResultTable();

	/**
	 * The gene table as tab separated text.
	 */
	public String getGeneResultTable();

	public void updateFunctionResultTable();

	public void updateGeneResultTable();

	public void cleanup();
}
