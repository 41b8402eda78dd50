/*
 * Checks two ways of building an OrganismVOImpl. Properties set on an organism and written with
 * writeOutOrganismProperties into a temporary folder are read back by a second instance built from
 * the same name and folder. An organism combined with extra ontology Properties keeps the
 * organism's taxonomy ids but takes its obo ids and roots from those Properties, without changing
 * the organism it came from.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OrganismVOImplTest {

	@Test
	void propertiesWrittenAreReadBack(@TempDir Path folder) throws Exception {
		OrganismVOImpl organism = new OrganismVOImpl("Oryza Sativa", 4530, folder.toString());
		organism.setOboId("GO");
		organism.setOboUrl("http://127.0.0.1/go.obo");
		organism.setAssociationUrl("file:///data/results.gaf");
		organism.setOrganismKEGGName("ko");
		organism.setEnsemblOrganismDB("plants_mart");
		organism.writeOutOrganismProperties();

		// This constructor takes no taxonomy id, so the 4530 checked below can only come from the
		// file the first instance wrote under the same name and folder.
		OrganismVO read = new OrganismVOImpl("Oryza Sativa", folder.toString());
		assertEquals(Set.of(4530), read.getTaxonomyIds());
		assertArrayEquals(new String[] { "GO" }, read.getOboIds());
		assertArrayEquals(new String[] { "http://127.0.0.1/go.obo" }, read.getOboUrls());
		assertArrayEquals(new String[] { "file:///data/results.gaf" }, read.getAssociationUrls());
		assertEquals("ko", read.getOrganismKEGGName());
		assertEquals("plants_mart", read.getEnsemblOrganismDB());
		// Values that were never set come back as null and false.
		assertNull(read.getReactomeId());
		assertEquals(false, read.getEnableNotFoundIDs());
		// Without ontology.roots, GO gets its three roots.
		assertEquals(List.of(Map.of("GO:0008150", "BiologicalProcess", "GO:0005575", "CellularComponent",
				"GO:0003674", "MolecularFunction")), read.getOntologyRootsMapList());
	}

	@Test
	void additionalOntologyReplacesTheOrganismsOboSettings(@TempDir Path folder) {
		OrganismVOImpl organism = new OrganismVOImpl("Oryza Sativa", 4530, folder.toString());
		organism.setOboId("GO");
		Properties additionalOntology = new Properties();
		additionalOntology.setProperty("ontology.name", "Plant Ontology");
		additionalOntology.setProperty("obo.ids", "PO");
		// Each comma-separated "id|name" pair becomes one entry of the roots map, as the assertion
		// below shows.
		additionalOntology.setProperty("ontology.roots", "PO:0009011|PlantStructure,PO:0009012|PlantGrowth");

		OrganismVO plantOntology = new OrganismVOImpl(organism, additionalOntology);
		assertEquals(Set.of(4530), plantOntology.getTaxonomyIds());
		assertArrayEquals(new String[] { "PO" }, plantOntology.getOboIds());
		assertEquals(List.of(Map.of("PO:0009011", "PlantStructure", "PO:0009012", "PlantGrowth")),
				plantOntology.getOntologyRootsMapList());
		// The source organism still has its own obo id GO.
		assertArrayEquals(new String[] { "GO" }, organism.getOboIds());
	}
}
