/*
 * Declares saving a kappa score matrix and a binary gene-term matrix to given file paths.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.io.IOException;

public interface ClueGOKappaScoreStats {

	public String saveKappaScoreMatrix(String filePath) throws IOException;
	public String saveBinaryGeneTermMatrix(String filePath3) throws IOException;

}
