/*
 * Builds the list of evidence-code choices offered for one kind of annotation data, together with
 * a flag telling whether further codes may be added. The constructor picks the content from its
 * type string. GO data gets two aggregate choices and every descriptive label of the static code
 * table. MIRNA data gets the source names split from a pipe-separated constant. Any other type
 * keeps only the catch-all choice. The constructor reads the static constants without changing
 * them, and all instances share them.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 
 * Cette classe est le VO fournissant l'ens. des types d'évidences pour les
 * annotations GO
 *
 */
public class EvidenceCodeVO {
	/**
	 * True only when the constructor's type was neither GO nor MIRNA; callers read it through
	 * doAddAdditionalEvidenceCodes.
	 */
	private boolean addAdditional;
	/**
	 * Natural string ordering puts the catch-all first. For MIRNA the order is All, DIANA-microT,
	 * ElMMo, PicTar(4-way), PicTar(5-way), RNA22, TargetScanS, then the two miRanda names, because
	 * lowercase letters sort after uppercase ones.
	 */
	private SortedSet<String> allEvidenceCodes = new TreeSet<String>();

	public static final String EVIDENCE_ALL = "All";
	public static final String EVIDENCE_ALL_WO_IEA = "All_without_IEA";
	public static final String EVIDENCE_ALL_EXPERIMENTAL = "All_Experimental_(EXP,IDA,IPI,IMP,IGI,IEP)";

	// Evidence codes
	public static final String EVIDENCE_IEA = "IEA";
	public static final String EVIDENCE_EXP = "EXP";
	public static final String EVIDENCE_IDA = "IDA";
	public static final String EVIDENCE_IPI = "IPI";
	public static final String EVIDENCE_IMP = "IMP";
	public static final String EVIDENCE_IGI = "IGI";
	public static final String EVIDENCE_IEP = "IEP";

	// Tous les codes disponibles
	public static final SortedMap<String, String> EVIDENCE_CODE_MAP = new TreeMap<String, String>();
	static {
		// Keys are the short codes and values are the labels; the GO branch of the constructor
		// copies the values, not the keys, so the choice list holds entries such as "IEA (Inferred
		// from Electronic Annotation)".
		EVIDENCE_CODE_MAP.put("IC", "IC (Inferred by Curator)");
		EVIDENCE_CODE_MAP.put("EXP", "EXP (Inferred from Experiment)");
		EVIDENCE_CODE_MAP.put("IDA", "IDA (Inferred from Direct Assay)");
		EVIDENCE_CODE_MAP.put("IEP", "IEP (Inferred from Expression Pattern)");
		EVIDENCE_CODE_MAP.put("IGI", "IGI (Inferred from Genetic Interaction)");
		EVIDENCE_CODE_MAP.put("IGC", "IGC (Inferred from Genomic Context)");
		EVIDENCE_CODE_MAP.put("IMP", "IMP (Inferred from Mutant Phenotype)");
		EVIDENCE_CODE_MAP.put("IPI",
				"IPI (Inferred from Physical Interaction)");
		EVIDENCE_CODE_MAP.put("IBA",
				"IBA (Inferred from Biological Aspect of Ancestor)");
		EVIDENCE_CODE_MAP.put("IBD",
				"IBD (Inferred from Biological Aspect of Descendent)");
		EVIDENCE_CODE_MAP.put("RCA",
				"RCA (Inferred from Reviewed Computational Analysis)");
		EVIDENCE_CODE_MAP.put("ISA",
				"ISA (Inferred from Sequence Alignment)");
		EVIDENCE_CODE_MAP.put("IKR", "IKR (Inferred from Key Residues)");
		EVIDENCE_CODE_MAP.put("ISM", "ISM (Inferred from Sequence Model)");
		EVIDENCE_CODE_MAP.put("ISO", "ISO (Inferred from Sequence Orthology)");
		EVIDENCE_CODE_MAP.put("ISS", "ISS (Inferred from Sequence or Structural Similarity)");
		EVIDENCE_CODE_MAP.put("ND", "ND  (No biological Data available)");
		EVIDENCE_CODE_MAP.put("NAS", "NAS (Non-traceable Author Statement)");
		EVIDENCE_CODE_MAP.put("NR", "NR  (Not Recorded)");
		EVIDENCE_CODE_MAP.put("TAS", "TAS (Traceable Author Statement)");
		EVIDENCE_CODE_MAP.put(EVIDENCE_IEA,"IEA (Inferred from Electronic Annotation)");
	}

	/**
	 * Holds the same six codes that the EVIDENCE_ALL_EXPERIMENTAL label names.
	 */
	public static final Set<String> EXPERIMENTAL_EVIDENCE_CODE_SET = new HashSet<String>(
			Arrays.asList(new String[] { EVIDENCE_EXP, EVIDENCE_IDA,
					EVIDENCE_IPI, EVIDENCE_IMP, EVIDENCE_IGI, EVIDENCE_IEP }));

	public static final String evidenceCodesMIRNA = "miRanda(miRBase)|miRanda(microrna.org)|PicTar(4-way)|PicTar(5-way)|TargetScanS|DIANA-microT|ElMMo|RNA22";

	/**
	 * Constructeur.
	 * @param type
	 *            le type de données
	 * 
	 */
	public EvidenceCodeVO(String type) {
		// Toujours disponible
		allEvidenceCodes.add(EVIDENCE_ALL);
		addAdditional = true;

		// Pour les données GO, on ajoute les codes disponibles
		if (type.equals("GO")) {

			addAdditional = false;

			allEvidenceCodes.add(EVIDENCE_ALL_WO_IEA);
			allEvidenceCodes.add(EVIDENCE_ALL_EXPERIMENTAL);

			for (String key : EVIDENCE_CODE_MAP.keySet()) {
				allEvidenceCodes.add(EVIDENCE_CODE_MAP.get(key));
			}

		}

		// Pour les données miRNA, on ajoute les codes disponibles
		else if (type.equals("MIRNA")) {

			addAdditional = false;
			// split takes a regular expression, so the pipe must be escaped; unescaped, it would
			// match the empty string and split between every character instead of between the
			// eight names.
			String evidenceCodeMIRNAArray[] = evidenceCodesMIRNA.split("\\|");

			for (int i = 0; i < evidenceCodeMIRNAArray.length; i++) {
				allEvidenceCodes.add(evidenceCodeMIRNAArray[i]);

			}

		}
	}

	public SortedSet<String> getAllEvidenceCodes() {
		return allEvidenceCodes;
	}

	public boolean doAddAdditionalEvidenceCodes() {
		return addAdditional;
	}

}
