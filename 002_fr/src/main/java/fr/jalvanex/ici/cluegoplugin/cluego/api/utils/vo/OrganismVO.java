/*
 * Declares the description of one organism that other code queries through this contract. It
 * covers names, taxonomy ids, a local file location, source URLs for several annotation services,
 * column positions for reading annotation files, ontology root maps and a few Boolean switches.
 * The Boolean results use the wrapper type, so an implementation may return null, and a caller
 * that unboxes such a result would then throw a NullPointerException.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 *
 * Cette classe est le VO fournissant les information des organismes
 * 
 *
 */
public interface OrganismVO {

	String getNameInFolder();

	String getName();

	String getFileLocation();

	Set<Integer> getTaxonomyIds();

	String getEnsemblMartURL();

	/**
	 * The void methods are the only setters this interface declares; every other member returns a
	 * value.
	 */
	void setEnsemblOrganism(String string);

	void setEnsemblOrganismDB(String string);

	void setEnsemblVirtualSchema(String string);

	void setEnsemblMartURL(String string);

	SortedMap<String, String> getAdditionalOntologiesLocation();

	String getEnsemblOrganismDB();

	String getGene2EnsemblNCBIUrl();

	SortedMap<String, String> getMiRNA_URLsMap();

	ArrayList<SortedMap<String, String>> getOntologyRootsMapList();

	String getAnnotationFileIDName();

	Boolean isAddAllChildGenesToParent();

	Boolean isAllowRelationsAsParents();

	Boolean isAllowEmptyTerms();

	void setGAF_IDPositions();

	Integer getTaxonomyIDPosition();

	Integer getQualifierPosition();

	Integer getGoIDPosition();

	Integer getEvidenceCodePosition();

	SortedSet<Integer> getIdPositions();

	String getGeneInfoUrl();

	String getGene2AccessionNCBIUrl();

	Boolean getEnableNotFoundIDs();

	String[] getAssociationUrls();

	String[] getOboIds();

	String[] getOboUrls();

	String getReactomeId();
	
	String getOrganismKEGGName();
	
	String getCustomKEGG_MAP_ID_COLUMN();
	
	String getWikiId();
	
	String getEnsemblOrganism();

	String getEnsemblVirtualSchema();

	void setOrganismKEGGName(String keggName);

	SortedMap<String, SortedMap<String, SortedSet<String>>> getCerebralLocalizationCategoriesMap();

	SortedMap<String, SortedMap<String, SortedSet<String>>> getCerebralDownstreamCategoriesMap();

	String getReactomePathwaysSourceURL();

	String getReactomeReactionsSourceURL();

	String getReactomeRelationsSourceURL();
}
