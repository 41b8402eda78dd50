/*
 * Builds the list of evidence-code choices for one annotation type and records whether more codes
 * may be added to it. The constructor always adds the All entry. For type "GO" it also adds the
 * two summary entries and each GO code with its description. For "MIRNA" it adds each miRNA target
 * source, and for any other type the set holds only All. The addAdditional flag starts true and is
 * set to false for GO and MIRNA, and doAddAdditionalEvidenceCodes returns it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class EvidenceCodeObject {

	
	public static final String EVIDENCE_ALL ="All";
	public static final String EVIDENCE_ALL_WO_IEA ="All_without_IEA";
	/**
	 * The codes listed in its parentheses are the members of EXPERIMENTAL_EVIDENCE_CODE_SET.
	 */
	public static final String EVIDENCE_ALL_EXPERIMENTAL ="All_Experimental_(EXP,IDA,IPI,IMP,IGI,IEP)";

	
	public static final String EVIDENCE_IEA ="IEA";
	public static final String EVIDENCE_EXP ="EXP";
	public static final String EVIDENCE_IDA ="IDA";
	public static final String EVIDENCE_IPI ="IPI";
	public static final String EVIDENCE_IMP ="IMP";
	public static final String EVIDENCE_IGI ="IGI";
	public static final String EVIDENCE_IEP ="IEP";


	/**
	 * Pipe-separated entries, split in the constructor. Each entry keeps its description, so set
	 * members are strings such as "IDA (Inferred from Direct Assay)" rather than the bare codes
	 * above.
	 */
	public static final String evidenceCodesGO=
			"IC (Inferred by Curator)|"+
					"EXP (Inferred from Experiment)|"+
					"IDA (Inferred from Direct Assay)|"+
					"IEP (Inferred from Expression Pattern)|"+
					"IGI (Inferred from Genetic Interaction)|"+
					"IGC (Inferred from Genomic Context)|"+
					"IMP (Inferred from Mutant Phenotype)|"+
					"IPI (Inferred from Physical Interaction)|"+
					"IBA (Inferred from Biological Aspect of Ancestor)|"+
					"IBD (Inferred from Biological Aspect of Descendent)|"+
					"RCA (Inferred from Reviewed Computational Analysis)|"+
					"ISA (Inferred from Sequence Alignment)|"+
					"IKR (Inferred from Key Residues)|"+
					"ISM (Inferred from Sequence Model)|"+
					"ISO (Inferred from Sequence Orthology)|"+
					"ISS (Inferred from Sequence or Structural Similarity)|"+	
					"ND  (No biological Data available)|"+
					"NAS (Non-traceable Author Statement)|"+
					"NR  (Not Recorded)|"+
					"TAS (Traceable Author Statement)|"+
					"IEA (Inferred from Electronic Annotation)";

	public static final String evidenceCodesMIRNA=
			"miRanda(miRBase)|"+
					"miRanda(microrna.org)|"+
					"PicTar(4-way)|"+
					"PicTar(5-way)|"+
					"TargetScanS|"+
					"DIANA-microT|"+
					"ElMMo|"+
					"RNA22";


	private boolean addAdditional;

	/**
	 * TreeSet keeps entries in natural string order, not the order they were added; for example
	 * "All" comes before "All_Experimental_..." and then "All_without_IEA", because 'E' sorts
	 * before 'w'.
	 */
	private SortedSet<String> allEvidenceCodes;
	public static final Set<String> EXPERIMENTAL_EVIDENCE_CODE_SET = new HashSet<String>(Arrays.asList(new String[]  {
			"EXP", //Inferred from Experiment
			"IDA", //Inferred from Direct Assay
			"IPI", //Inferred from Physical Interaction
			"IMP", //Inferred from Mutant Phenotype
			"IGI", //Inferred from Genetic Interaction
			"IEP" //Inferred from Expression Pattern
	}));


	public EvidenceCodeObject(String type){

		allEvidenceCodes = new TreeSet<String>();
		allEvidenceCodes.add(EvidenceCodeObject.EVIDENCE_ALL);
		addAdditional=true;
		// A null type throws NullPointerException here, and the match is case-sensitive, so "go"
		// falls through to the All-only set.
		if(type.equals("GO")){
			// The pipe is escaped because split takes a regular expression, and a bare | would
			// split the text into single characters.
			String[] evidenceCodeGOArray=evidenceCodesGO.split("\\|");

			addAdditional=false;

			allEvidenceCodes.add(EvidenceCodeObject.EVIDENCE_ALL_WO_IEA);
			allEvidenceCodes.add(EvidenceCodeObject.EVIDENCE_ALL_EXPERIMENTAL);

			for (int i = 0; i < evidenceCodeGOArray.length; i++) {
				allEvidenceCodes.add(evidenceCodeGOArray[i]);

			}

		}else if(type.equals("MIRNA")){
			addAdditional=false;
			String[] evidenceCodeMIRNAArray=evidenceCodesMIRNA.split("\\|");

			for (int i = 0; i < evidenceCodeMIRNAArray.length; i++) {
				allEvidenceCodes.add(evidenceCodeMIRNAArray[i]);

			}
		}



	}



	public SortedSet<String> getAllEvidenceCodes() {
		return allEvidenceCodes;
	}


	public boolean doAddAdditionalEvidenceCodes(){

		return addAdditional;
	}


}
