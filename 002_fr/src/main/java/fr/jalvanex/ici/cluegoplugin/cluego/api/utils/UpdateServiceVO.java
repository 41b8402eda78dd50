/*
 * Serves as the abstract base for a data update service tied to one organism. Subclasses implement
 * the download through startUpdate, say whether they can run and give a tooltip, while this class
 * holds the shared fields. The constructor fixes sourcePath from the global properties singleton,
 * so those properties must be loaded before any service is built. Services sort alphabetically by
 * a label that joins name and description, and the protected methods hand subclasses fixed license
 * texts for the data they serve.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.io.File;
import java.io.IOException;

public abstract class UpdateServiceVO implements Comparable<UpdateServiceVO>{
	
	/**
	 * Organism passed in at construction; the base class only stores it for subclasses.
	 */
	protected OrganismVO organism;
	
	/**
	 * Name and description are never set here, so they stay null until a subclass assigns them;
	 * getLabel and compareTo read both.
	 */
	protected String updateServiceName;
	
	protected String description;
	
	/**
	 * Root directory for source files, built once per instance from two configured paths.
	 */
	protected String sourcePath;
	
	
	public UpdateServiceVO(OrganismVO organism){
		this.organism = organism;
		// Joins the file source path and the jar source path with the platform separator, e.g.
		// "data" and "jar" give "data/jar" on Unix; later changes to the properties do not reach a
		// service already built.
		sourcePath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath();
	}
	

	/**
	 * Runs the update and reports progress to the listener; memory exhaustion, missing
	 * identifiers, I/O failures and unknown symbol IDs go to the caller rather than being handled
	 * here.
	 */
	public abstract void startUpdate(ClueGOUpdateProgressListener pl) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException;
	
	/**
	 * Tells callers whether this service can be offered; each subclass defines the check.
	 */
	public abstract boolean isAvailable();
	
	public abstract String getToolTip();

	public String getDescription() {
		return this.description;
	}
	
	public String getUpdateServiceName() {
		return this.updateServiceName;
	}

	@Override
	public int compareTo(UpdateServiceVO vo) {
		// String.compareTo on the labels is case-sensitive, so "Zebra - x" sorts before "apple -
		// x" because uppercase letters have lower char values.
		return this.getLabel().compareTo(vo.getLabel());	//wir wollen das alphabetisch sortieren
	}
	
	
	public String getLabel(){
		// String concatenation turns a null name or description into the text "null", so unset
		// fields give a label such as "null - null" instead of throwing.
		return updateServiceName	+ " - " + description;
	}
	
	
	/**
	 * Returns the Creative Commons License
	 */
	protected String getCreativeCommonsLicense(){
		// Built anew on each call; the text is fixed and does not depend on the organism or the
		// service.
		String text =	"The data you download is distributed under the:\n\n"
						+"CREATIVE COMMONS (CC BY 4.0) License!\n\n" +
						 "Get full license information here:\n    " +
						 "https://creativecommons.org/licenses/by/4.0/legalcode\n\n" +
						 "You are free to:\n" +
						 "\n    Share — copy and redistribute the material in any medium or format"+
						 "\n    Adapt — remix, transform, and build upon the material"+
						 "\n    for any purpose, even commercially.\n"+
						 "\nThis license is acceptable for Free Cultural Works.\n" +
						 "\n    The licensor cannot revoke these freedoms as long as you follow the" +
						 "\n    license terms.\n" +
						 "\nUnder the following terms:\n" +
						 "\n    Attribution — You must give appropriate credit, provide a link to the" +
						 "\n    license, and indicate if changes were made. You may do so in any"+
						 "\n    reasonable manner, but not in any way that suggests the licensor"+
						 "\n    endorses you or your use."+
						 
						 "\n    No additional restrictions — You may not apply legal terms or" +
						 "\n    technological measures that legally restrict others from doing" +
						 "\n    anything the license permits.\n" +
						 "\nNotices:\n" +
						 "\n    You do not have to comply with the license for elements of the " +
						 "\n    material in the public domain or where your use is permitted by" +
						 "\n    an applicable exception or limitation. No warranties are given."+
						 "\n    The license may not give you all of the permissions necessary"+
						 "\n    for your intended use. For example, other rights such as publicity,"+
						 "\n    privacy, or moral rights may limit how you use the material.";
		
		return text;
	}

	
	
	/**
	 * Returns the KEGG License/Disclaimer.
	 */
	protected String getKEGGLicense(){
		// Indentation relies on leading spaces inside the text, so it only lines up in a display
		// that keeps whitespace.
		String kegglicense =   "The data you download has following Copyright and Disclaimer:\n\n"
							+ "KEGG: Kyoto Encyclopedia of Genes and Genomes\n"
							+ "KEGG is an original database product, copyright Kanehisa Laboratories.\n"
							+ "Although best efforts are always applied when developing KEGG products,\n"
							+ "Kanehisa Laboratories makes no warrant nor assumes any legal responsibility\n"
							+ "for the accuracy or usefulness of KEGG or any information contained therein.\n"
							 + "\nKEGG website\n    "
							 + "Academic users may freely use the KEGG website at http://www.kegg.jp/\n   "
							 + " or its mirror site at GenomeNet http://www.genome.jp/kegg/. Academic\n   "
							 + " users may also freely link to the KEGG website. Non-academic users\n   "
							 + " may use the KEGG website as end users for non-commercial purposes,\n    "
							 + "but any other use requires a license agreement (see below)."
							 + "\n\nKEGG ftp site\n    "
							 + "Academic users may subscribe to the KEGG ftp site managed by NPO\n    "
							 + "Bioinformatics Japan for downloading the entire KEGG data set."
							 
							 + "\n\nAcademic license\n    "
							 + "Academic users who utilize KEGG for providing free academic\n    "
							 + "services are requested to obtain a KEGG FTP subscription for\n    "
							 + "organizational use, which includes a proper license agreement."
							 
							 + "\n\nCommercial license\n    "
							 + "Non-academic users and Academic users intending to use KEGG\n    "
							 + "for commercial purposes are requested to obtain a license\n    "
							 + "agreement through Pathway Solutions."
							 
							 + "\n\nCopyright permission for academic publications\n    "
							 + "Copyright permision of KEGG pathway maps, etc. in academic\n    "
							 + "publications may be obtained through the copyright permission\n    "
							 + "request form."
							 
							 + "\n\nAnnouncement: KEGG API for non-academic users:\n\n   "
							 + " In order to promote wider usage of KEGG in real-world applications,\n  "
							 + "  the KEGG API subscription service is made available at kegg.net.\n "
							 + "   In contrast to the existing KEGG API service, which is limited to\n "
							 + "   academic users, this new service is intended for commercial users\n   "
							 + " developing and maintaining products, such as application, programs\n   "
							 + " and data analysis services.\n"
							 + "\nPosted on August 1, 2017";
		return kegglicense;
	}
	
	
	
	/**
	 * Returns the Reactome License.
	 */
	protected String getReactomeLicense(){
		// Fixed text, returned unchanged on every call like the other license getters.
		String text = 	  "The data you download has following License Agreement:\n\n"
				+ "Creative Commons Attribution 4.0 International License\n\n\n"
				+ "Reactome is a free and open-source project, and you are free to download\n"
				+ "Reactome software and data. The contents of Reactome are copyright\n"
				+ "(c) 2003-2016 Cold Spring Harbor Laboratory (CSHL), Ontario Institute\n"
				+ "for Cancer Research (OICR) and the European Bioinformatics Institute (EBI).\n"
				+ "The software and information contents are distributed under the terms of\n"
				+ "the Creative Commons Attribution 4.0 International License, which grants\n"
				+ "parties the non-exclusive right to use, distribute and create derivative\n"
				+ "works based on Reactome, provided that the software and information is\n"
				+ "correctly attributed to CSHL, OICR and EBI.\n\n"
				+ "More details about the Creative Commons License is available here.\n"
				+ "KEGG data in Reactome\n\n\n"
				+ "KEGG gene and pathway annotations, used to construct the Reactome\n"
				+ "Functional Interaction (FI) Network, are provided under license to OICR\n"
				+ "by Pathway Solutions, Inc. The Reactome FI Network data set is intended\n"
				+ "for use only by the original recipient. The recipient may not distribute\n"
				+ "this data to other users without a license from Pathway Solutions, Inc.";
		return text;
	}
}
