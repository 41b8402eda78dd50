/*
 * Builds a tab-separated table that links each gene ID of one organism to its symbol, its aliases
 * and its accession numbers, reading two gzip-compressed tab-separated files. main first calls
 * readEntrezGeneInfo, and passes the resulting map of ID to symbol and aliases into
 * extractEntrezGene2GeneIDs. That method groups the accessions by ID and writes one line per ID
 * next to the source file. Both readers keep only rows whose first column equals the tax id that
 * getTaxIDforOrganism maps from one of the organism constants.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

public    class GeneIDUtils {
    
    /**
     * Organism keys accepted by getTaxIDforOrganism; any other string maps to noID.
     */
    public static final String ORGANISM_RNO = "Rattus_Norvegicus";
    public static final String ORGANISM_HSA = "Homo_Sapiens";
    public static final String ORGANISM_MMU = "Mus_Musculus";
    public static final String ORGANISM_SCE = "Saccaromyces_Cerevisae";
    
    public static void main(String[] args) {
        String organism = GeneIDUtils.ORGANISM_HSA;
        
        try {
            SortedMap<Integer, String> symbolMap = readEntrezGeneInfo("/home/analyst/Paris/uArrays/miRNA-AROS/A977/gene_info.gz", organism);
            extractEntrezGene2GeneIDs("/home/analyst/Paris/uArrays/miRNA-AROS/A977/gene2accession.gz", symbolMap, organism);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Output rows come from this map's keys, so an ID is written only if it has at least one
     * accession other than "-". For an ID missing from geneSymbols, get returns null and the
     * string concatenation writes the text null.
     */
    private static void extractEntrezGene2GeneIDs(String fileFullPathName, SortedMap<Integer, String> geneSymbols, String organismID) throws IOException {
        SortedMap<Integer, SortedSet<String>> map = new TreeMap<Integer, SortedSet<String>>();
        boolean eof = false;
        long startTime = System.currentTimeMillis();
        
        String taxId = getTaxIDforOrganism(organismID);
        
        System.out.println("Start read readEntrezGene2GeneIDs");
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new GZIPInputStream(GeneIDUtils.getAssociationFile(fileFullPathName))));

        String line = null;
        String[] splittedLine = null;
        while (!eof) {
            line = buffreader.readLine();
            if (line == null) {
                eof = true;
                continue;
            }
            splittedLine = line.split("\t");
            
			if ((splittedLine.length > 1) && (splittedLine[0].equals(taxId))) {
				Integer entrezGeneID = new Integer(splittedLine[1]);
				if (!splittedLine[3].equals("-")) {
					if (map.containsKey(entrezGeneID)) {
						// Only the part before the first dot is kept, so ABC.1 and ABC.2 both
						// become ABC, and the sorted set stores it once.
						map.get(entrezGeneID).add(splittedLine[3].split("\\.")[0]);
					} else {
						SortedSet<String> set = new TreeSet<String>();
						set.add(splittedLine[3].split("\\.")[0]);
						map.put(entrezGeneID, set);
					}
				}
			}
        }
        buffreader.close();
        
        // Written next to the input, for example x.gz becomes x.gz.Homo_Sapiens.txt; an existing
        // file of that name is overwritten.
        File file = new File(fileFullPathName+"."+organismID+".txt");
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.write("UniqueID#EntrezGeneID"+"\t"+"HGNCSymbol"+"\t"+"GenbankIDs\n");
        
        Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            // Set toString gives [a, b]; stripping the brackets and turning ", " into | yields
            // a|b.
            fileWriter.write(key + "\t" + geneSymbols.get(key) + "\t" + map.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|") + "\n");
        }
        fileWriter.flush();
        fileWriter.close();
        // Elapsed milliseconds divided by 1000.0 prints seconds with a fraction.
        System.out.println("Stop read readEntrezGene2GeneIDs :" + ((System.currentTimeMillis() - startTime) / 1000.0D));
    }   
    
    private static SortedMap<Integer, String> readEntrezGeneInfo(String filePath, String organismID)  throws Exception {
        SortedMap<Integer, String> map = new TreeMap<Integer, String>();
        System.out.println("Start read readEntrezGeneInfo");
        long startTime = System.currentTimeMillis();
        String line = null;
        
        String[] splittedLine = null;
        boolean eof = false;
        
        String taxId = getTaxIDforOrganism(organismID);
        
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new GZIPInputStream(GeneIDUtils.getAssociationFile(filePath))));

        Integer locusLink = null;
        String geneSymbol = null;
        String geneAliase = null;
        while (!eof) {
            line = buffreader.readLine();
            if (line == null) {
                eof = true;
                continue;
            }
            splittedLine = line.split("\t");
            
			if ((splittedLine.length > 1) && (splittedLine[0].equals(taxId))) {
				locusLink = new Integer(splittedLine[1]);
				geneSymbol = splittedLine[2];
				SortedSet<String> set = new TreeSet<String>();
				// Column 4 holds |-separated aliases; "-" means none, which leaves the set empty,
				// so the stored value ends in a bare |, as in A|.
				geneAliase = splittedLine[4];
				if (!geneAliase.equals("-")) {
					String[] aliase = geneAliase.split("\\|");
					for (int i = 0; i < aliase.length; i++) {
						set.add(aliase[i]);
					}
				}
				// The value is the symbol followed by the aliases in sorted order, e.g. symbol A
				// with aliases Y|X gives A|X|Y; a repeated ID replaces the earlier entry.
				map.put(locusLink,
						geneSymbol
								+ "|"
								+ set.toString().replaceAll("\\[", "")
										.replaceAll("\\]", "")
										.replaceAll(", ", "\\|"));
			}
        }
        buffreader.close();
        System.out.println("Stop read readEntrezGeneInfo :" + ((System.currentTimeMillis() - startTime) / 1000.0D));
        return map;
    }
    
    private static InputStream getAssociationFile(String file) throws IOException {
        return new FileInputStream(new File(file));
    }
    
    /**
     * Any unknown organism gives "noID", so only rows whose first column is literally noID would
     * be kept.
     */
    private static String getTaxIDforOrganism(String organismID) {
        if (organismID.equals(ORGANISM_HSA)) return "9606";
        if (organismID.equals(ORGANISM_MMU)) return "10090";
        if (organismID.equals(ORGANISM_RNO)) return "10116";
        if (organismID.equals(ORGANISM_SCE)) return "4932";
        return "noID";
    }
}
