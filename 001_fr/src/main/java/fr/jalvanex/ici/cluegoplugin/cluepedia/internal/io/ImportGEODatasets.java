/*
 * Queries GEO over HTTP in two ways: getGEOPlatforms scrapes a platform listing page line by line
 * for accession and name pairs, and startSearch runs an esearch query to collect dataset IDs, then
 * fetches one esummary per ID and parses selected Item lines into GEODatasetVO objects. Both read
 * responses line by line with string splitting rather than an XML or HTML parser, so each field
 * must sit on one line. The isStop flag, set through setStop, is the only state shared between
 * calls and lets a running search be abandoned with partial results.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaGEOResultsTable;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GEODatasetVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GEOPlatformVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class ImportGEODatasets {

	/**
	 * Checked by startSearch before reading, between lines and before each dataset; setStop is its
	 * only writer.
	 */
	boolean isStop = false;
	
	/**
	 * Only the lowest taxonomy ID is used. An anchor line yields the ID, and the next line
	 * starting with <div> yields the name. Reading stops once numberOfMostUsedPlatforms names are
	 * found; with 0 it stops after the first line, because cnt is still 0.
	 */
	public ArrayList<GEOPlatformVO> getGEOPlatforms(OrganismVO organism, int submitter, int numberOfMostUsedPlatforms) throws SocketTimeoutException, IOException {
		
		ArrayList<GEOPlatformVO> platforms = new ArrayList<>();
		String searchURL = CluePediaProperties.getInstance().getGeoPlatformsLocation() + "?view=platforms&tax=" + 
				new TreeSet<Integer>(organism.getTaxonomyIds()).first() + "&submitter=" + submitter + 
				"&display=500" + 
				"&zsort=samples";
		
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(searchURL)));
		boolean eof = false;
		boolean getName = false;
		String currentID = null, currentName = null;
		int cnt = 0;
		while(!eof){
			String line = buffreader.readLine();
			if(line==null){
				eof = true;
			}
			else{
				if(line.trim().contains("<a href=\"/geo/query/acc.cgi?acc=")){
					// Example: a line holding acc=GPL570" splits to GPL570.
					currentID = line.split("acc=")[1].split("\"")[0];
					getName = true;
				}
				else if(getName){
					if(line.trim().startsWith("<div>")){
						currentName = line.split("<div>")[1].split("</div>")[0];
						platforms.add(new GEOPlatformVO(currentName, currentID));
						getName = false;
						cnt++;
					}
				}
				if(cnt==numberOfMostUsedPlatforms){
					break;
				}
			}
		}
		buffreader.close();
		
		// The "All" entry goes at index 0 after scanning, and startSearch reads id "All" as no
		// platform filter.
		platforms.add(0, new GEOPlatformVO("Platforms", "All"));
		System.out.println(platforms);
		
		return platforms;
	}



	/**
	 * Results go into a sorted set, so order and duplicate handling follow GEODatasetVO's
	 * comparison. A stop during the ID phase returns an empty set.
	 */
	public SortedSet<GEODatasetVO> startSearch(CluePediaGEOResultsTable cluePediaGEOResultTable, String organism, GEOPlatformVO platForm, String searchString, int maxReturnResults, ClueGOProgressPanel progress) throws SocketTimeoutException, IOException {
		
		SortedSet<GEODatasetVO> geoDatasets = new TreeSet<>();
		// Example: "Homo sapiens", GPL570 and "breast cancer" give
		// term=Homo+sapiens[ORGN]+AND+GPL570[ACCN]+AND+breast+cancer+AND+gse[ETYP].
		String searchURL = CluePediaProperties.getInstance().getGeoSearchLocation() + "esearch.fcgi?db=gds&term=" + 			
			organism.replaceAll(" ", "+") + "[ORGN]" + 
			(!(platForm.getId().equals("All")) ? "+AND+" + platForm.getId() + "[ACCN]" : "") +
			"+AND+" + splitSearchStrings(searchString) + 
				"+AND+gse[ETYP]&retmax=" + maxReturnResults +
				"&usehistory=y";

		System.out.print(searchURL);
		
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(searchURL)));
		
		boolean eof = false;
	 	// A TreeSet drops repeated IDs and fixes the ascending order in which summaries are
	 	// fetched.
	 	SortedSet<Integer> geoIDs = new TreeSet<>();
		while(!eof){
			String line = buffreader.readLine();
			if(line==null){
				eof = true;
			}
			else{
				if(line.trim().startsWith("<Id>")){
					// A non-numeric Id body throws NumberFormatException out of the method.
					geoIDs.add(Integer.valueOf(line.trim().replaceAll("<Id>", "").replaceAll("</Id>", "")));
				}
			}
			if(isStop){
				buffreader.close();
				return geoDatasets;
			}
		}	 
		buffreader.close();
				
		String getDetailsURL = CluePediaProperties.getInstance().getGeoSearchLocation() + "esummary.fcgi?db=gds&id=";
		GEODatasetVO geoDatasetVO = null;
		int cnt = 0;
		for (Integer geoID : geoIDs) {
			// Datasets already added stay in the returned set and the table, so a stop yields
			// partial results.
			if(isStop) return geoDatasets;
			geoDatasetVO = new GEODatasetVO();
			buffreader = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(getDetailsURL + geoID)));
			eof = false;
			while(!eof){
				if(isStop){
					buffreader.close();
					return geoDatasets;
				}
				String line = buffreader.readLine();
				if(line==null){
					eof = true;
				}
				else{
					if(line.contains("<Item Name=\"GSE\""))
						geoDatasetVO.setAccessionID("GSE" + getXMLContent(line));
					else if(line.contains("<Item Name=\"title\""))
						geoDatasetVO.setTitle(getXMLContent(line));
					else if(line.contains("<Item Name=\"summary\""))
						geoDatasetVO.setSummary(getXMLContent(line));
					else if(line.contains("<Item Name=\"GPL\"")){
						// GPL values are semicolon separated, so "570;96" adds 570 and 96.
						String[] gpls = getXMLContent(line).split(";");
						for (String gpl : gpls) {
							geoDatasetVO.getGpls().add(Integer.valueOf(gpl));
						}							
					}
					else if(line.contains("<Item Name=\"n_samples\""))
						geoDatasetVO.setSampleNumber(Integer.valueOf(getXMLContent(line)));
					else if(line.contains("<Item Name=\"FTPLink\""))
						geoDatasetVO.setFtpLink(getXMLContent(line));
					else if(line.contains("<Item Name=\"int\" Type=\"Integer\">"))
						geoDatasetVO.getPubmedIds().add(Integer.valueOf(getXMLContent(line)));
					else if(line.contains("<Item Name=\"PDAT\" Type=\"String\">"))
						geoDatasetVO.setDate(Date.valueOf(getXMLContent(line).replaceAll("/", "-")));
				}
			}
			buffreader.close();
			
			// Progress is reported before cnt is incremented, so with 4 IDs it shows 0, 25, 50 and
			// 75 percent.
			if(progress!=null)
				progress.setProgress(((double)cnt/(double)geoIDs.size())*100.0, cnt+"/"+geoIDs.size());
			else
				System.out.println(((double)cnt/(double)geoIDs.size())*100.0);

			geoDatasets.add(geoDatasetVO);
			// The table receives each dataset as soon as it is parsed, not after the whole search.
			if(cluePediaGEOResultTable!=null)
				cluePediaGEOResultTable.addLine(geoDatasetVO);
			
			System.out.println(geoDatasetVO);
			cnt++;
		}
		
		System.out.println(geoIDs);
		
		return geoDatasets;
	}

	/**
	 * Splits on single whitespace characters, skips the empty tokens that runs of spaces produce,
	 * URL-encodes each token and joins them with '+'. For example, " p53  mutation" gives
	 * "p53+mutation", and blank input gives "".
	 */
	private String splitSearchStrings(String searchString) {

		String splitSearchStrings = "";
		for (String token : searchString.trim().split("\\s")) {
			if(!token.trim().equals("")){
				try {
					token = URLEncoder.encode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Java platforms must support UTF-8, so this is not expected to happen in
					// practice.
					throw new IllegalStateException(e);
				}
				splitSearchStrings += (splitSearchStrings.equals("")?"":"+") + token;
			}
		}
		
		return splitSearchStrings;
	}

	/**
	 * Returns the text between the first '>' and the next '<'. For example, <Item Name="title"
	 * Type="String">Foo</Item> gives Foo, and an empty element gives "".
	 */
	private static String getXMLContent(String line) {
		return line.split(">")[1].split("<")[0];
	}

	/**
	 * The flag is never reset by startSearch, so it must be set back to false before a new search,
	 * or that search returns at once.
	 */
	public void setStop(boolean stop) {
		this.isStop = stop;
		
	}
	
}
