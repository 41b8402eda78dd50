/*
 * Finds which ID types in idTypeFileLocationMap have at least one of the given gene IDs in their
 * mapping files, and adds each such type to the shared foundTypeIDs set. Each file is read from
 * the JAR or from the file system as tab-separated lines: the first line picks the type's column,
 * and later lines are searched for a match. Each file is closed even on error, and an I/O failure
 * is rethrown as a RuntimeException.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.CopyOnWriteArraySet;

public class FindTypeIDTask implements Runnable {

	private final boolean readFromJARArchive;
	private final SortedSet<String> geneIDSet;
	private final CopyOnWriteArraySet<String> foundTypeIDs;
	private final SortedMap<String, SortedSet<String>> idTypeFileLocationMap;

	public FindTypeIDTask(SortedMap<String, SortedSet<String>> idTypeFileLocationMap, CopyOnWriteArraySet<String> foundTypeIDs, SortedSet<String> geneIDSet, boolean readFromJARArchive) {
		this.readFromJARArchive = readFromJARArchive;
		this.geneIDSet = geneIDSet;
		this.foundTypeIDs = foundTypeIDs;
		this.idTypeFileLocationMap = idTypeFileLocationMap;
	}

	@Override
	public void run() {
		try {
			for (String selectedTypeID : idTypeFileLocationMap.keySet()) {
				SortedSet<String> fileLocationSet = idTypeFileLocationMap.get(selectedTypeID);
				for (String fileLocation : fileLocationSet) {
					BufferedReader bufferedReader = null;
					if (readFromJARArchive) {
						bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.jarInputStreamReader(fileLocation)));
					} else {
						bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(fileLocation)));
					}

					try {
					boolean eof = false;
					int cnt = 0;
					int columnPosition = -1;

					String[] splittedLine = null;
					while (!eof) {
						String line = bufferedReader.readLine();
						if (line == null) {
							eof = true;
						} else {
							splittedLine = line.split("\t");
							if (cnt == 0) {
								String columnName = splittedLine[0];
								// If the first header cell does not start with the gene ID
								// property, columnPosition stays -1, so the rest of the file is
								// read but never matched.
								if (columnName.startsWith(ClueGOProperties.getInstance().getGeneID())) {
									for (int i = 0; i < splittedLine.length; i++) {
										String currentID = splittedLine[i];
										if (i == 0) {
											// The first header cell must contain '#'; its type
											// name is the part after the first '#', and a cell
											// without '#' throws.
											currentID = currentID.split("#")[1];
										}
										if (currentID.equals(selectedTypeID)) {
											columnPosition = i;
											break;
										}
									}
								}
							} else {
								if (columnPosition >= 0 && (splittedLine.length - 1) >= columnPosition) {
									// A cell can hold several aliases joined by the configured
									// split character, which String.split treats as a regex.
									String[] aliase = splittedLine[columnPosition].split(ClueGOProperties.getInstance().getSplitCharacter());
									for (int i = 0; i < aliase.length; i++) {
										if (geneIDSet.contains(aliase[i])) {
											if (!foundTypeIDs.contains(selectedTypeID)) {
												foundTypeIDs.add(selectedTypeID);
												// The first match ends the reading of this file; if
												// the type is already in the set, the loop reads on
												// to the end of the file.
												eof = true;
												break;
											}
										}
									}
								}
							}
						}
						cnt++;
					}
					} finally {
						bufferedReader.close();
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

}
