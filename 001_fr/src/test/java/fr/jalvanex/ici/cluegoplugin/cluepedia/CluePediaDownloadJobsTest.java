package fr.jalvanex.ici.cluegoplugin.cluepedia;

import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.B_CELL_GENES;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.awaitDialog;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.awaitTrue;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.button;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.call;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.choose;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.click;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.clickAndWait;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.components;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.dismiss;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.lines;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.select;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.UpdateCluePediaFiles;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices.STRINGUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The add-on's jobs that download, from the tab's buttons and dialogs, against the local stand-in
 * of their servers (the fixture points the add-on's settings at it): edge files from the
 * repository, STRING and IntAct updates (after the STRING check the tab makes when it opens),
 * PSICQUIC interactions, GEO series and PubMed information. The files a test adds to the organism
 * folder are removed after it, as later results would preselect them.
 */
class CluePediaDownloadJobsTest {

	private static final String DATE = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

	private static AddOnFixture fixture;
	private static ClueGONetwork network;
	private static CluePediaTabImpl tab;
	private static ClueGONetwork genes;

	private Set<String> before;

	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		fixture = AddOnFixture.get();
		network = fixture.analyse("Downloads", B_CELL_GENES);
		tab = tab(network);
	}

	@BeforeEach
	void listOrganismFolder() {
		before = new HashSet<String>(Arrays.asList(fixture.organismFolder.list()));
	}

	@AfterEach
	void removeNewFiles() throws Exception {
		for (File file : fixture.organismFolder.listFiles()) {
			if (!before.contains(file.getName())) {
				file.delete();
			}
		}
		fixture.panel.updateOrganismAdditionalEdgesLocationMap();
	}

	private File organismFile(String name) {
		return new File(fixture.organismFolder, name);
	}

	/** @return a gene-centred result of three B-cell genes (whose tab offers the expression and PubMed jobs), made on first use */
	private static ClueGONetwork genes() throws Exception {
		if (genes == null) {
			clickAndWait(button(fixture.panel, "Genes/miRNAs"));
			try {
				genes = fixture.analyse("Genes", "CD19", "CD79A", "BLK");
			} finally {
				clickAndWait(button(fixture.panel, "Functional Analysis"));
			}
		}
		return genes;
	}

	/** @return whether the tab's edge-file table lists the file, as it does once a job has written it */
	private static boolean listed(String file) throws Exception {
		JTable table = call(tab, "getAdditionalEdgesSelectionTable");
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int column = 1; column < 3; column++) {
				Object cell = table.getValueAt(row, column);
				if (file.equals(cell instanceof Component ? ((Component) cell).getName() : cell)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The tab shows that the repository has files for the organism; its icon lists them and downloads the ticked one. */
	@Test
	void downloadsEdgeFilesFromTheRepository() throws Exception {
		AbstractButton available = call(tab, "getDownloadAvailableLabel");
		awaitTrue(available::isVisible);
		assertEquals("1 new edge link file(s) is/are ready to download!", available.getToolTipText());
		click(available);
		Dialog dialog = awaitDialog(d -> d instanceof DownloadNewFilesDialog);
		JTable files = components(dialog, JTable.class).get(0);
		assertEquals("CluePedia_Experimental-Interactions_9606_01.06.2024.txt", files.getModel().getValueAt(0, 3));
		((JCheckBox) files.getModel().getValueAt(0, 1)).setSelected(true);
		click(button(dialog, "Download"));
		awaitTrue(() -> listed("CluePedia_Experimental-Interactions_9606_01.06.2024.txt"));
		assertEquals("930\t973\t0.96", lines(organismFile("CluePedia_Experimental-Interactions_9606_01.06.2024.txt")).get(1));
	}

	/** An organism the repository has no folder for. */
	@Test
	void repositoryWithoutTheOrganismHasNoFiles() {
		String repository = CluePediaProperties.getInstance().getCluePediaRepository() + "/Organism_Danio Rerio/";
		assertThrows(FileNotFoundException.class, () -> ClueGOFileIO.getNewFilesAvailableForDownload(repository, folder.toString(), "files"));
	}

	/** Update with STRING or IntAct selected writes the organism's edge files from the service's download. */
	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
			"STRING;CluePedia_STRING-COMBINED-SCORE_v10.5_9606_%s.txt.gz;ENSP00000263262\tENSP00000269305\t0.999",
			"IntAct;IntAct-mentioned_in-APOPTOSIS_9606_%s.txt.gz;P25445\tQ14790\tphysical association" })
	void updatesEdgeFilesOfTheService(String service, String file, String line) throws Exception {
		JComboBox<?> services = call(tab, "getUpdateServiceComboBox");
		for (int i = 0; i < services.getItemCount(); i++) {
			if (((UpdateServiceVO) services.getItemAt(i)).getUpdateServiceName().equals(service)) {
				int index = i;
				SwingUtilities.invokeAndWait(() -> services.setSelectedIndex(index));
			}
		}
		clickAndWait(call(tab, "getUpdateButton"));
		awaitTrue(() -> listed(String.format(file, DATE)));
		String written = String.join("\n", lines(organismFile(String.format(file, DATE))));
		assertTrue(written.contains(line), written);
	}

	/** The STRING check finds no file for a taxon STRING doesn't have, so the update fails without writing. */
	@Test
	void stringUpdateOfAnUnknownTaxonFails() throws Exception {
		OrganismVOImpl unknownTaxon = new OrganismVOImpl("Homo Sapiens", 7955, fixture.organismFolder.getPath());
		assertThrows(IOException.class, () -> new STRINGUpdateService(unknownTaxon, null).startUpdate(null));
		assertEquals(before, new HashSet<String>(Arrays.asList(fixture.organismFolder.list())));
	}

	/** After an update that fails, the Update button is back and enabled, and a second update runs. */
	@Test
	void updateCanStartAgainAfterAFailedUpdate() throws Exception {
		JComboBox<UpdateServiceVO> services = call(tab, "getUpdateServiceComboBox");
		AbstractButton update = call(tab, "getUpdateButton");
		UpdateServiceVO unknownTaxon = new STRINGUpdateService(new OrganismVOImpl("Homo Sapiens", 7955, fixture.organismFolder.getPath()), null);
		DefaultComboBoxModel<UpdateServiceVO> model = (DefaultComboBoxModel<UpdateServiceVO>) services.getModel();
		SwingUtilities.invokeAndWait(() -> model.addElement(unknownTaxon));
		try {
			SwingUtilities.invokeAndWait(() -> services.setSelectedItem(unknownTaxon));
			clickAndWait(update);
			dismiss("IOError:");
			awaitTrue(() -> "Update".equals(update.getText()) && update.isEnabled());
			// the organism's own STRING service, listed first
			SwingUtilities.invokeAndWait(() -> services.setSelectedIndex(0));
			clickAndWait(update);
			String file = "CluePedia_STRING-COMBINED-SCORE_v10.5_9606_" + DATE + ".txt.gz";
			awaitTrue(() -> organismFile(file).exists() && "Update".equals(update.getText()));
			assertTrue(listed(file));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				services.setSelectedIndex(0);
				model.removeElement(unknownTaxon);
			});
		}
	}

	/** IntAct without interactions of the organism's taxon. */
	@Test
	void intActUpdateOfAnUnknownTaxonFails() {
		OrganismVOImpl unknownTaxon = new OrganismVOImpl("Homo Sapiens", 7955, fixture.organismFolder.getPath());
		assertThrows(OrganismNotFoundException.class, () -> UpdateCluePediaFiles.updateIntActEdgeFile(unknownTaxon, fixture.organismFolder.getParent(), null));
	}

	/**
	 * The enabled service counts the organism's interactions and Get writes one file per
	 * detection method; refreshed with a selected gene, it gets that gene's interactions only.
	 */
	@Test
	void psicquicGetsInteractionsOfTheOrganismAndOfSelectedGenes() throws Exception {
		JComboBox<?> services = call(tab, "getPsicquicComboBox");
		AbstractButton get = call(tab, "getPsicquicServiceUpdateButton");
		select(network);
		clickAndWait(call(tab, "getPsicquicServiceCheckBox"));
		fixture.awaitTasks();
		assertEquals("IntAct - 7 available links", ((PSICQUICServiceVO) services.getSelectedItem()).getLabel());
		clickAndWait(get);
		awaitTrue(() -> listed("PSICQUIC_IntAct-(3)_coimmunoprecipitation_9606_" + DATE + ".txt.gz"));
		assertEquals(4, lines(organismFile("PSICQUIC_IntAct-(3)_coimmunoprecipitation_9606_" + DATE + ".txt.gz")).size());
		assertTrue(listed("PSICQUIC_IntAct-(2)_two hybrid_9606_" + DATE + ".txt.gz"));

		select(network, "973");
		clickAndWait(call(tab, "getPsicquicRefreshLabel"));
		fixture.awaitTasks();
		assertEquals("IntAct - 1 available links", ((PSICQUICServiceVO) services.getSelectedItem()).getLabel());
		clickAndWait(get);
		awaitTrue(() -> listed("PSICQUIC_IntAct-(1)_coimmunoprecipitation_9606_" + DATE + ".txt.gz"));
		assertEquals("P11912\tP40259\t0.78\tpubmed:1004|imex:IM-1004", lines(organismFile("PSICQUIC_IntAct-(1)_coimmunoprecipitation_9606_" + DATE + ".txt.gz")).get(1));
		select(network);
	}

	/** A service that doesn't answer is listed as offline, with no links. */
	@Test
	void psicquicServiceThatDoesNotAnswerIsOffline() {
		PSICQUICServiceVO offline = new PSICQUICServiceVO(fixture.testHost.dataServer.url("/intact/offline"), new TreeSet<String>(), Set.of(9606), 0, 1,
				"Offline", "uniprotkb", "intact-miscore", 1, "0.4", false);
		assertTrue(offline.isAvailable());
		assertFalse(offline.isOnline());
		assertEquals(0, offline.getTotalCountOfLinks());
	}

	/** The GEO button lists the organism's platforms, searches series (a failed search is shown) and saves a series matrix. */
	@Test
	void geoSearchFindsSeriesAndSavesTheirMatrix() throws Exception {
		click(tab(genes()).getOpenExpressionDataSetButton());
		Dialog data = awaitDialog(d -> button(d, "Download GEO data") != null);
		click(button(data, "Download GEO data"));
		Dialog geo = awaitDialog(d -> "CluePedia GEO Data Table".equals(d.getTitle()));
		JComboBox<?> platforms = components(geo, JComboBox.class).get(0);
		assertEquals(List.of("Platforms", "[HG-U133_Plus_2] Affymetrix Human Genome U133 Plus 2.0 Array"),
				List.of(platforms.getItemAt(0).toString(), platforms.getItemAt(1).toString()));
		SwingUtilities.invokeAndWait(() -> {
			components(geo, JTextField.class).get(0).setText("lymphoma");
			platforms.setSelectedIndex(1);
		});
		// a search that the server can't answer says so, and the button is ready again
		Field search = CluePediaProperties.class.getDeclaredField("geoSearchLocation");
		search.setAccessible(true);
		Object served = search.get(CluePediaProperties.getInstance());
		search.set(CluePediaProperties.getInstance(), fixture.testHost.dataServer.url("/geo/offline/"));
		try {
			clickAndWait(button(geo, "Search"));
			assertTrue(dismiss("GEO search error!").startsWith("Cannot read: "));
		} finally {
			search.set(CluePediaProperties.getInstance(), served);
		}
		awaitTrue(() -> button(geo, "Search") != null);
		clickAndWait(button(geo, "Search"));
		JTable results = components(geo, JTable.class).get(0);
		awaitTrue(() -> button(geo, "Search") != null && results.getRowCount() == 1);
		assertEquals("GSE10846", results.getValueAt(0, 0));

		Component save = null;
		for (JLabel label : components((Container) results.getModel().getValueAt(0, 5), JLabel.class)) {
			save = "save".equals(label.getName()) ? label : save;
		}
		Component label = save;
		SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		click(button(awaitDialog(d -> "Data Type Matching".equals(d.getTitle())), "OK"));
		File matrix = folder.resolve("GSE10846_series_matrix.txt.gz").toFile();
		choose(matrix);
		awaitTrue(() -> !geo.isShowing());
		assertTrue(lines(matrix).contains("\"973\"\t9.66\t9.31\t9.80\t6.52\t6.40\t6.77"));
		SwingUtilities.invokeAndWait(() -> data.setVisible(false));
	}

	/** A series whose matrix the server doesn't have. */
	@Test
	void missingSeriesMatrixIsNotFound() {
		String missing = fixture.testHost.dataServer.url("/geo/series/GSE20nnn/GSE20001/matrix/GSE20001-GPL96_series_matrix.txt.gz");
		assertThrows(FileNotFoundException.class, () -> CluePediaFileIO.downloadGEOFile(missing, folder.resolve("m.gz").toString(), null));
	}

	/**
	 * In a gene-centred result, the PubMed button writes each selected gene's information with
	 * its articles, newest first; a gene the server has no record of is left out.
	 */
	@Test
	void pubmedInformationOfSelectedGenes() throws Exception {
		select(genes(), "930", "973", "640");
		click(call(tab(genes()), "getExtractPubmedInfoButton"));
		Dialog dialog = awaitDialog(d -> !components(d, JSpinner.class).isEmpty() && button(d, "Start") != null);
		File info = folder.resolve("pubmed.txt").toFile();
		SwingUtilities.invokeAndWait(() -> {
			components(dialog, JTextField.class).stream().filter(field -> field.getClass() == JTextField.class).findFirst().get().setText(info.getPath());
			components(dialog, JSpinner.class).stream().filter(spinner -> spinner.getValue().equals(500)).findFirst().get().setValue(0);
		});
		click(button(dialog, "Start"));
		awaitTrue(() -> !dialog.isShowing());
		List<String> lines = lines(info);
		assertEquals(4, lines.size(), String.join("\n", lines));
		assertTrue(lines.contains("930\tCD19\tB4|CVID3\tB-lymphocyte antigen CD19\tCell surface molecule of B cells that assembles with the antigen receptor"
				+ " and lowers the threshold for its activation (sample record).\t2\t10000003\tJournal of Sample Immunology\tJ Sample Immunol\t28\tNov\t2021"
				+ "\tCD19 lowers the activation threshold of B cells (sample article).\tSample abstract: without CD19, B cells need more antigen to respond."), String.join("\n", lines));
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("930\tCD19\t\t\t\t\t10000001\t")));
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("973\tCD79A\t")));
	}
}
