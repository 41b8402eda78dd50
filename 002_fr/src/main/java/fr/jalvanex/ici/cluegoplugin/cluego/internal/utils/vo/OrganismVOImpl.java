package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The organism of one source folder Organism_<name>. Its settings are the keys of the file
 * <name>.properties in that folder. Lists are comma-separated, e.g. "obo.ids = GO". An absent key
 * makes its getter return null, except where a default is named below.
 */
public class OrganismVOImpl implements OrganismVO {

	private static final String TAXONOMY_IDS = "organism.taxonomy.ids";
	private static final String KEGG_NAME = "organism.kegg.name";
	private static final String KEGG_MAP_ID_COLUMN = "organism.kegg.map.id.column";
	private static final String REACTOME_ID = "organism.reactome.id";
	private static final String WIKIPATHWAY_ID = "organism.wikipathway.id";
	private static final String GENE_INFO_URL = "gene.info.url";
	private static final String GENE2ACCESSION_URL = "gene2accession.url";
	private static final String GENE2ENSEMBL_URL = "gene2ensembl.url";
	private static final String MIRNA_URLS = "mirna.urls";
	private static final String OBO_IDS = "obo.ids";
	private static final String OBO_URLS = "obo.urls";
	private static final String ASSOCIATION_URLS = "association.urls";
	private static final String ONTOLOGY_ROOTS = "ontology.roots";
	private static final String ANNOTATION_FILE_ID_NAME = "annotation.file.id.name";
	private static final String ENABLE_NOT_FOUND_IDS = "enable.not.found.ids";
	private static final String ADD_ALL_CHILD_GENES_TO_PARENT = "add.all.child.genes.to.parent";
	private static final String ALLOW_RELATIONS_AS_PARENTS = "allow.relations.as.parents";
	private static final String ALLOW_EMPTY_TERMS = "allow.empty.terms";
	private static final String ID_POSITIONS = "association.id.positions";
	private static final String TAXONOMY_ID_POSITION = "association.taxonomy.id.position";
	private static final String QUALIFIER_POSITION = "association.qualifier.position";
	private static final String GO_ID_POSITION = "association.go.id.position";
	private static final String EVIDENCE_CODE_POSITION = "association.evidence.code.position";
	private static final String ENSEMBL_ORGANISM = "ensembl.organism";
	private static final String ENSEMBL_MART_DB = "ensembl.mart.db";
	private static final String ENSEMBL_MART_VIRTUAL_SCHEMA = "ensembl.mart.virtual.schema";
	private static final String ENSEMBL_MART_URL = "ensembl.mart.url";
	private static final String REACTOME_PATHWAYS_URL = "reactome.pathways.url";
	private static final String REACTOME_REACTIONS_URL = "reactome.reactions.url";
	private static final String REACTOME_RELATIONS_URL = "reactome.relations.url";
	private static final String CEREBRAL_LOCALIZATION_CATEGORIES = "cerebral.localization.categories";
	private static final String CEREBRAL_DOWNSTREAM_CATEGORIES = "cerebral.downstream.categories";

	/**
	 * Roots used for an obo id "GO" when ontology.roots is not set: one ontology file is made per
	 * root, named after the root's value.
	 */
	private static final String GO_ROOTS = "GO:0008150|BiologicalProcess,GO:0005575|CellularComponent,GO:0003674|MolecularFunction";

	private final String name;
	private final String fileLocation;
	private final Properties properties = new Properties();

	/**
	 * A new organism with only its taxonomy id; nothing is read from its folder.
	 */
	public OrganismVOImpl(String name, int taxonomyID, String organismFolderPath) {
		this.name = name;
		this.fileLocation = organismFolderPath;
		properties.setProperty(TAXONOMY_IDS, String.valueOf(taxonomyID));
	}

	/**
	 * Reads <name>.properties of the folder. A folder without that file gives an organism with no
	 * settings.
	 */
	public OrganismVOImpl(String name, String organismFolderPath) throws IOException {
		this.name = name;
		this.fileLocation = organismFolderPath;
		File propertiesFile = getPropertiesFile();
		if (propertiesFile.exists()) {
			InputStream in = new FileInputStream(propertiesFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} else {
			System.out.println("No " + propertiesFile + " found!");
		}
	}

	/**
	 * The organism seen through an additional ontology: the keys of additionalOntologyProperties
	 * (obo.ids, obo.urls, association.urls, ontology.roots, ...) replace the organism's own.
	 */
	public OrganismVOImpl(OrganismVO organism, Properties additionalOntologyProperties) {
		this.name = organism.getName();
		this.fileLocation = organism.getFileLocation();
		properties.putAll(((OrganismVOImpl) organism).properties);
		properties.putAll(additionalOntologyProperties);
	}

	private File getPropertiesFile() {
		return new File(fileLocation + File.separator + name + ".properties");
	}

	/**
	 * Writes the settings to <name>.properties in the organism's folder, replacing that file.
	 */
	public void writeOutOrganismProperties() throws IOException {
		OutputStream out = new FileOutputStream(getPropertiesFile());
		try {
			properties.store(out, "Settings of the organism " + name);
		} finally {
			out.close();
		}
	}

	/**
	 * Looks up the organism in KEGG, REACTOME and Ensembl and keeps what is found. A database that
	 * cannot be reached or does not know the organism is left unset. NCBI Gene's files of all taxa,
	 * in the folder of clueGO.props, give the genes of its taxonomy id; its GO annotation is the
	 * UniProt GOA file that the GO update finds for that id.
	 */
	public void checkDBs() {
		properties.setProperty(GENE_INFO_URL, ClueGOProperties.getInstance().getNCBIGeneURL() + "gene_info.gz");
		properties.setProperty(GENE2ACCESSION_URL, ClueGOProperties.getInstance().getNCBIGeneURL() + "gene2accession.gz");
		try {
			SortedMap<String, String[]> keggOrganisms = ClueGOFileIO.getKEGGOrganismName(this);
			// Only an unambiguous match is kept; otherwise the KEGG services ask later.
			if (keggOrganisms.size() == 1) {
				setOrganismKEGGName(keggOrganisms.firstKey());
			}
		} catch (IOException ex) {
			System.out.println("KEGG organism of " + name + " not found: " + ex.getMessage());
		}
		String reactomeOrganism = null;
		try {
			reactomeOrganism = ClueGOFileIO.getReactomeOrganism(name);
		} catch (IOException ex) {
			System.out.println("REACTOME organism of " + name + " not found: " + ex.getMessage());
		}
		if (reactomeOrganism != null) {
			properties.setProperty(REACTOME_ID, reactomeOrganism);
		}
		try {
			ClueGOFileIO.setEnsemblOrganismDatabase(this);
		} catch (IOException ex) {
			System.out.println("Ensembl organism of " + name + " not found: " + ex.getMessage());
		}
	}

	public void setOboId(String oboId) {
		properties.setProperty(OBO_IDS, oboId);
	}

	public void setOboUrl(String oboUrl) {
		properties.setProperty(OBO_URLS, oboUrl);
	}

	public void setAssociationUrl(String associationUrl) {
		properties.setProperty(ASSOCIATION_URLS, associationUrl);
	}

	public void setAnnotationFileIDName(String annotationFileIDName) {
		properties.setProperty(ANNOTATION_FILE_ID_NAME, annotationFileIDName);
	}

	public void setCustomKEGG_MAP_ID_COLUMN(String column) {
		properties.setProperty(KEGG_MAP_ID_COLUMN, column);
	}

	private String[] getList(String key, String separator) {
		String value = properties.getProperty(key);
		if (value == null || value.trim().equals("")) {
			return null;
		}
		return value.trim().split("\\s*" + separator + "\\s*");
	}

	private Integer getInteger(String key) {
		String value = properties.getProperty(key);
		return value != null ? Integer.valueOf(value.trim()) : null;
	}

	private Boolean getBoolean(String key) {
		return Boolean.valueOf(properties.getProperty(key, "false").trim());
	}

	/**
	 * Entries "ontology|category|term,term" separated by ";" become ontology -> category -> terms.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> getCategoriesMap(String key) {
		SortedMap<String, SortedMap<String, SortedSet<String>>> map = new TreeMap<String, SortedMap<String, SortedSet<String>>>();
		String[] entries = getList(key, ";");
		if (entries != null) {
			for (String entry : entries) {
				String[] parts = entry.split("\\|");
				if (!map.containsKey(parts[0])) {
					map.put(parts[0], new TreeMap<String, SortedSet<String>>());
				}
				SortedSet<String> terms = new TreeSet<String>();
				for (String term : parts[2].split("\\s*,\\s*")) {
					terms.add(term);
				}
				map.get(parts[0]).put(parts[1], terms);
			}
		}
		return map;
	}

	@Override
	public String getNameInFolder() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFileLocation() {
		return fileLocation;
	}

	/**
	 * In the order written, so the first id is the organism's main taxonomy id.
	 */
	@Override
	public Set<Integer> getTaxonomyIds() {
		Set<Integer> taxonomyIds = new LinkedHashSet<Integer>();
		String[] ids = getList(TAXONOMY_IDS, ",");
		if (ids != null) {
			for (String id : ids) {
				taxonomyIds.add(Integer.valueOf(id));
			}
		}
		return taxonomyIds;
	}

	/**
	 * Defaults to the BioMart URL of clueGO.props.
	 */
	@Override
	public String getEnsemblMartURL() {
		return properties.getProperty(ENSEMBL_MART_URL, ClueGOProperties.getInstance().getBioMartURL());
	}

	@Override
	public void setEnsemblOrganism(String ensemblOrganism) {
		properties.setProperty(ENSEMBL_ORGANISM, ensemblOrganism);
	}

	@Override
	public void setEnsemblOrganismDB(String ensemblOrganismDB) {
		properties.setProperty(ENSEMBL_MART_DB, ensemblOrganismDB);
	}

	@Override
	public void setEnsemblVirtualSchema(String ensemblVirtualSchema) {
		properties.setProperty(ENSEMBL_MART_VIRTUAL_SCHEMA, ensemblVirtualSchema);
	}

	@Override
	public void setEnsemblMartURL(String ensemblMartURL) {
		properties.setProperty(ENSEMBL_MART_URL, ensemblMartURL);
	}

	/**
	 * The AdditionalOntology_<name>.properties files of the organism's folder, by name.
	 */
	@Override
	public SortedMap<String, String> getAdditionalOntologiesLocation() {
		return ClueGOFileIO.getExternalOntologyLocationMap(fileLocation);
	}

	@Override
	public String getEnsemblOrganismDB() {
		return properties.getProperty(ENSEMBL_MART_DB);
	}

	@Override
	public String getGene2EnsemblNCBIUrl() {
		return properties.getProperty(GENE2ENSEMBL_URL);
	}

	/**
	 * Entries "name|url", e.g. "mirna.urls = TargetScan|http://host/file.txt".
	 */
	@Override
	public SortedMap<String, String> getMiRNA_URLsMap() {
		String[] entries = getList(MIRNA_URLS, ",");
		if (entries == null) {
			return null;
		}
		SortedMap<String, String> map = new TreeMap<String, String>();
		for (String entry : entries) {
			String[] parts = entry.split("\\|", 2);
			map.put(parts[0], parts[1]);
		}
		return map;
	}

	/**
	 * One map root id -> ontology name per obo id, from entries "id|name" separated by "," and
	 * maps separated by ";". Without ontology.roots, the obo id GO gets the three GO roots and
	 * any other obo id an empty map.
	 */
	@Override
	public ArrayList<SortedMap<String, String>> getOntologyRootsMapList() {
		ArrayList<SortedMap<String, String>> list = new ArrayList<SortedMap<String, String>>();
		String[] maps = getList(ONTOLOGY_ROOTS, ";");
		if (maps == null) {
			String[] oboIds = getOboIds();
			if (oboIds == null) {
				return list;
			}
			maps = new String[oboIds.length];
			for (int i = 0; i < oboIds.length; i++) {
				maps[i] = oboIds[i].equals("GO") ? GO_ROOTS : "";
			}
		}
		for (String roots : maps) {
			SortedMap<String, String> map = new TreeMap<String, String>();
			for (String root : roots.split("\\s*,\\s*")) {
				if (!root.equals("")) {
					map.put(root.split("\\|")[0], root.split("\\|")[1]);
				}
			}
			list.add(map);
		}
		return list;
	}

	@Override
	public String getAnnotationFileIDName() {
		return properties.getProperty(ANNOTATION_FILE_ID_NAME);
	}

	/**
	 * The three flags are false unless set to true.
	 */
	@Override
	public Boolean isAddAllChildGenesToParent() {
		return getBoolean(ADD_ALL_CHILD_GENES_TO_PARENT);
	}

	@Override
	public Boolean isAllowRelationsAsParents() {
		return getBoolean(ALLOW_RELATIONS_AS_PARENTS);
	}

	@Override
	public Boolean isAllowEmptyTerms() {
		return getBoolean(ALLOW_EMPTY_TERMS);
	}

	/**
	 * Sets the column positions of a GAF file: IDs in columns 2 and 10, qualifier 3, GO id 4,
	 * evidence code 6 and taxonomy 12 (counted from 0).
	 */
	@Override
	public void setGAF_IDPositions() {
		properties.setProperty(ID_POSITIONS, "2,10");
		properties.setProperty(QUALIFIER_POSITION, "3");
		properties.setProperty(GO_ID_POSITION, "4");
		properties.setProperty(EVIDENCE_CODE_POSITION, "6");
		properties.setProperty(TAXONOMY_ID_POSITION, "12");
	}

	@Override
	public Integer getTaxonomyIDPosition() {
		return getInteger(TAXONOMY_ID_POSITION);
	}

	@Override
	public Integer getQualifierPosition() {
		return getInteger(QUALIFIER_POSITION);
	}

	@Override
	public Integer getGoIDPosition() {
		return getInteger(GO_ID_POSITION);
	}

	@Override
	public Integer getEvidenceCodePosition() {
		return getInteger(EVIDENCE_CODE_POSITION);
	}

	@Override
	public SortedSet<Integer> getIdPositions() {
		String[] positions = getList(ID_POSITIONS, ",");
		if (positions == null) {
			return null;
		}
		SortedSet<Integer> set = new TreeSet<Integer>();
		for (String position : positions) {
			set.add(Integer.valueOf(position));
		}
		return set;
	}

	@Override
	public String getGeneInfoUrl() {
		return properties.getProperty(GENE_INFO_URL);
	}

	@Override
	public String getGene2AccessionNCBIUrl() {
		return properties.getProperty(GENE2ACCESSION_URL);
	}

	@Override
	public Boolean getEnableNotFoundIDs() {
		return getBoolean(ENABLE_NOT_FOUND_IDS);
	}

	/**
	 * The association, obo id and obo URL lists go together by index.
	 */
	@Override
	public String[] getAssociationUrls() {
		return getList(ASSOCIATION_URLS, ",");
	}

	@Override
	public String[] getOboIds() {
		return getList(OBO_IDS, ",");
	}

	@Override
	public String[] getOboUrls() {
		return getList(OBO_URLS, ",");
	}

	@Override
	public String getReactomeId() {
		return properties.getProperty(REACTOME_ID);
	}

	@Override
	public String getOrganismKEGGName() {
		return properties.getProperty(KEGG_NAME);
	}

	/**
	 * The ID-file column that holds the KEGG orthology ids when the KEGG name is "ko".
	 */
	@Override
	public String getCustomKEGG_MAP_ID_COLUMN() {
		return properties.getProperty(KEGG_MAP_ID_COLUMN);
	}

	@Override
	public String getWikiId() {
		return properties.getProperty(WIKIPATHWAY_ID);
	}

	@Override
	public String getEnsemblOrganism() {
		return properties.getProperty(ENSEMBL_ORGANISM);
	}

	@Override
	public String getEnsemblVirtualSchema() {
		return properties.getProperty(ENSEMBL_MART_VIRTUAL_SCHEMA);
	}

	@Override
	public void setOrganismKEGGName(String keggName) {
		properties.setProperty(KEGG_NAME, keggName);
	}

	@Override
	public SortedMap<String, SortedMap<String, SortedSet<String>>> getCerebralLocalizationCategoriesMap() {
		return getCategoriesMap(CEREBRAL_LOCALIZATION_CATEGORIES);
	}

	@Override
	public SortedMap<String, SortedMap<String, SortedSet<String>>> getCerebralDownstreamCategoriesMap() {
		return getCategoriesMap(CEREBRAL_DOWNSTREAM_CATEGORIES);
	}

	/**
	 * The three REACTOME sources default to those of clueGO.props.
	 */
	@Override
	public String getReactomePathwaysSourceURL() {
		return properties.getProperty(REACTOME_PATHWAYS_URL, ClueGOProperties.getInstance().getReactomePathwaysSourceURL());
	}

	@Override
	public String getReactomeReactionsSourceURL() {
		return properties.getProperty(REACTOME_REACTIONS_URL, ClueGOProperties.getInstance().getReactomeReactionsSourceURL());
	}

	@Override
	public String getReactomeRelationsSourceURL() {
		return properties.getProperty(REACTOME_RELATIONS_URL, ClueGOProperties.getInstance().getReactomeRelationsSourceURL());
	}

	/**
	 * The organism combo box shows this.
	 */
	@Override
	public String toString() {
		return name;
	}
}
