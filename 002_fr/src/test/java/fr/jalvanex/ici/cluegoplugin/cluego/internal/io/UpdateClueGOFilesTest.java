/*
 * Runs organism loading against files on disk. The first test copies the shipped source and sample
 * files out of the jar into a temporary data folder and reads them back in turn: readOrganismMap,
 * the identifier and ontology location maps, the symbol map, one ontology source file and the OBO
 * reader. The second test writes a custom organism from a tab-separated annotation file and checks
 * that the same readers pick it up. Before each test the fileSourcePath field of the shared
 * ClueGOProperties singleton is redirected, and after each test it is restored.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads organisms the way the panel's start does (initClueGOFiles, then initMaps), with the data
 * folder of the shared ClueGOProperties pointed at a temporary folder.
 */
class UpdateClueGOFilesTest {

	private static final String GO_BP = "GO_BiologicalProcess-EBI-UniProt-GOA_01.06.2024_12h00";

	@TempDir
	Path dataFolder;

	/**
	 * The singleton is shared with the other tests, which is why its data folder is saved before
	 * each test and put back after it.
	 */
	private final ClueGOProperties properties = ClueGOProperties.getInstance();
	private String fileSourcePath;
	private String sourcePath;

	@BeforeEach
	void pointDataFolderAtTemporaryFolder() {
		fileSourcePath = properties.fileSourcePath;
		properties.fileSourcePath = dataFolder.toString();
		// The jar's source folder as it lands in the temporary data folder; the first test copies
		// into it and the OBO reader reads from it.
		sourcePath = dataFolder + File.separator + properties.getJarSourcePath();
	}

	@AfterEach
	void restoreDataFolder() {
		properties.fileSourcePath = fileSourcePath;
	}

	@Test
	void shippedOrganismIsReadWithItsIdentifiersAndOntologies() throws Exception {
		// Both copies come before any read: the organism data and the example gene lists are read
		// back from the temporary folder below.
		ClueGOFileIO.copySourceFilesFromJarToLocalFileSystem(properties.getJarSourcePath(), sourcePath, false);
		ClueGOFileIO.copySourceFilesFromJarToLocalFileSystem(properties.getSampleFileDirectory(),
				dataFolder + File.separator + properties.getSampleFileDirectory(), false);

		SortedMap<String, OrganismVO> organismMap = UpdateClueGOFiles.readOrganismMap(false);
		assertEquals(Set.of(ClueGOProperties.HOMO_SAPIENS), organismMap.keySet());
		OrganismVO human = organismMap.get(ClueGOProperties.HOMO_SAPIENS);
		assertEquals(Set.of(9606), human.getTaxonomyIds());
		assertEquals("hsa", human.getOrganismKEGGName());

		// Maps each identifier type of the one organism to its files; the symbol type is among the
		// keys, and its files feed the symbol map below.
		SortedMap<String, SortedSet<String>> idFiles = ClueGOFileIO.readOrganismIdentifierLocationMap(organismMap, false)
				.get(human.getName());
		assertEquals(Set.of("EntrezGeneID", properties.getSymbolID()), idFiles.keySet());
		SortedMap<String, String> ontologyFiles = ClueGOFileIO.readOrganismOntologyLocationMap(organismMap, false)
				.get(human.getName());
		assertEquals(Set.of(GO_BP, "GO_CellularComponent-EBI-UniProt-GOA_01.06.2024_12h00", "KEGG_01.06.2024"), ontologyFiles.keySet());

		SortedMap<String, String> symbols = new TreeMap<String, String>();
		// Fills symbols keyed by identifier with the symbol as value, as the lookup of "930"
		// giving CD19 shows.
		ClueGOFileIO.readHGNCSymbolMap(symbols, null, properties.getSymbolID(), idFiles.get(properties.getSymbolID()), null, false);
		assertEquals("CD19", symbols.get("930"));

		// Every gene of the first example list is known, and most of them share one GO term.
		List<String> sampleGenes = Files.readAllLines(dataFolder.resolve(properties.getSampleFileDirectory()).resolve(properties.getSampleFile1()));
		assertTrue(symbols.values().containsAll(sampleGenes));
		// The term map read here gives each term its levels and its associated gene IDs, which are
		// mapped to symbols to count the sample genes in the term.
		SortedMap<String, ClueGOOntologyTermVO> terms = ClueGOFileIO.readOntologySourceMap(GO_BP, ontologyFiles.get(GO_BP),
				Set.of("All"), null, null, false);
		ClueGOOntologyTermVO bCellReceptorSignaling = terms.get("GO:0050853");
		assertEquals(Set.of(4), bCellReceptorSignaling.getLevels());
		// Counts the term's gene IDs whose symbol is in the example list; IDs without a symbol map
		// to null and are not counted.
		long found = bCellReceptorSignaling.getAssociatedGeneIDs().keySet().stream()
				.filter(id -> sampleGenes.contains(symbols.get(id))).count();
		assertTrue(found >= 8, found + " genes of the example list in the term");

		// The OBO file of the GO ontology's date gives the term's parents.
		OBOReaderDriver oboReader = new OBOReaderDriver(sourcePath, "GO_01.06.2024.obo.gz");
		assertEquals("01.06.2024", oboReader.getDate());
		assertEquals(Set.of("GO:0050851"), oboReader.getAllParentTerms("GO:0050853"));
	}

	@Test
	void customAnnotationsBecomeIdentifierAndGafFiles() throws Exception {
		// A custom organism folder under the jar source path in the temporary data folder, where
		// the later readOrganismMap calls find it.
		Path folder = Files.createDirectories(dataFolder.resolve(properties.getJarSourcePath()).resolve("Organism_Test Species"));
		Path input = dataFolder.resolve("results.emapper.annotations");
		// Two gene rows between "##" lines, under a header starting with "#query_name"; g2's
		// preferred name is "-", and the later check finds g2 itself among the symbols.
		Files.write(input, List.of("## emapper", "#query_name\tseed_ortholog\tPreferred_name\tGOs\tKEGG_ko",
				"g1\ts1\tabcA\tGO:0006096,GO:0005975\tko:K00844", "g2\ts2\t-\tGO:0006096\t-", "## done"));
		String gafPath = folder.resolve("results.gaf").toString();

		OrganismVOImpl organism = new OrganismVOImpl("Test Species", 4242, folder.toString());
		// The organism's properties are written only after the conversion, and both happen before
		// readOrganismMap reads the folder.
		UpdateClueGOFiles.writeCustomGene2AccessionToFile(organism, 4242, input.toString(), gafPath, null);
		organism.writeOutOrganismProperties();

		OrganismVO read = UpdateClueGOFiles.readOrganismMap(false).get("Test Species");
		assertEquals("ko", read.getOrganismKEGGName());
		assertEquals("query_name", read.getAnnotationFileIDName());
		SortedMap<String, SortedSet<String>> idFiles = ClueGOFileIO.readOrganismIdentifierLocationMap(
				UpdateClueGOFiles.readOrganismMap(false), false).get("Test Species");
		// The annotation's ID column name, the symbol type and the custom KEGG column each get
		// their own identifier files.
		assertEquals(Set.of("query_name", properties.getSymbolID(), read.getCustomKEGG_MAP_ID_COLUMN()), idFiles.keySet());
		SortedMap<String, String> symbols = new TreeMap<String, String>();
		ClueGOFileIO.readHGNCSymbolMap(symbols, null, properties.getSymbolID(), idFiles.get(properties.getSymbolID()), null, false);
		assertEquals(Set.of("abcA", "g2"), Set.copyOf(symbols.values()));

		List<String> gaf = Files.readAllLines(Path.of(gafPath));
		// g1 has two GO terms and g2 has one, so there are three annotation rows plus one further
		// line.
		assertEquals(4, gaf.size());
		// Columns are looked up through the positions of the organism as read back, so the check
		// follows whatever layout the GAF writer records.
		String[] row = gaf.get(1).split("\t");
		assertEquals("g1", row[read.getIdPositions().first()]);
		assertEquals("GO:0005975", row[read.getGoIDPosition()]);
		assertEquals("taxon:4242", row[read.getTaxonomyIDPosition()]);
	}
}
