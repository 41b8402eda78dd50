// Stand-in for the GEO web site, its E-utilities database gds and its series files (not the real servers).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On the samples of stubs/data/geo: browse/?view=platforms&amp;tax=&lt;tax id&gt;&amp;display=n
 * lists the platforms of the taxon from platforms.tsv (accession, title, tax id, samples) as an
 * HTML table, most samples first. esearch.fcgi?db=gds&amp;term=... gives the ids of the entries of
 * gds.tsv (uid, accession, type, taxon, platforms, samples, date, PubMed ids, title, summary) that
 * match every term joined by AND: "name[ORGN]" the taxon, "acc[ACCN]" the accession or a platform,
 * "type[ETYP]" the type, other words the title or summary; esummary.fcgi?db=gds&amp;id=&lt;uid&gt;
 * the summary of one entry, whose FTP link is this server's series/ folder, where the series
 * files lie. Other databases go to the E-utilities stand-in.
 */
final class Geo implements HttpHandler {

	private static final Pattern FIELD = Pattern.compile("(.+)\\[(\\w+)\\]");

	private final DataServer dataServer;
	private final StaticFiles files;

	Geo(DataServer dataServer, StaticFiles files) {
		this.dataServer = dataServer;
		this.files = files;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> parameters = DataServer.parameters(exchange);
		StringBuilder answer = new StringBuilder();
		if (path.startsWith("/geo/browse")) {
			List<String[]> platforms = new ArrayList<String[]>();
			for (String line : dataServer.lines("geo/platforms.tsv")) {
				String[] platform = line.split("\t");
				if (platform[2].equals(parameters.get("tax"))) {
					platforms.add(platform);
				}
			}
			platforms.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
			answer.append("<html>\n<body>\n<table id=\"geo_data\">\n");
			for (String[] platform : platforms.subList(0, Math.min(platforms.size(), Integer.parseInt(parameters.getOrDefault("display", "20"))))) {
				answer.append("<tr>\n<td><a href=\"/geo/query/acc.cgi?acc=").append(platform[0]).append("\">").append(platform[0])
						.append("</a></td>\n<td>\n<div>").append(platform[1]).append("</div>\n</td>\n<td>").append(platform[3]).append("</td>\n</tr>\n");
			}
			DataServer.send(exchange, 200, "text/html; charset=UTF-8", answer.append("</table>\n</body>\n</html>\n").toString().getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.startsWith("/geo/")) {
			files.handle(exchange);
			return;
		} else if (!"gds".equals(parameters.get("db"))) {
			new Eutils(dataServer).handle(exchange);
			return;
		}
		answer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		if (path.endsWith("/esearch.fcgi")) {
			List<String> ids = new ArrayList<String>();
			for (String line : dataServer.lines("geo/gds.tsv")) {
				String[] entry = line.split("\t");
				boolean matches = true;
				for (String term : parameters.getOrDefault("term", "").split(" AND ")) {
					Matcher field = FIELD.matcher(term.trim());
					if (!field.matches()) {
						for (String word : term.trim().toLowerCase().split("\\s+")) {
							matches &= (entry[8] + " " + entry[9]).toLowerCase().contains(word);
						}
					} else if (field.group(2).equals("ORGN")) {
						matches &= entry[3].equalsIgnoreCase(field.group(1));
					} else if (field.group(2).equals("ACCN")) {
						matches &= entry[1].equalsIgnoreCase(field.group(1)) || ("GPL" + entry[4].replace(";", ";GPL") + ";").contains(field.group(1).toUpperCase() + ";");
					} else {
						matches &= field.group(2).equals("ETYP") && entry[2].equalsIgnoreCase(field.group(1));
					}
				}
				if (matches && ids.size() < Integer.parseInt(parameters.getOrDefault("retmax", "20"))) {
					ids.add(entry[0]);
				}
			}
			answer.append("<eSearchResult>\n<Count>").append(ids.size()).append("</Count>\n<RetMax>").append(ids.size()).append("</RetMax>\n<RetStart>0</RetStart>\n<IdList>\n");
			for (String id : ids) {
				answer.append("<Id>").append(id).append("</Id>\n");
			}
			answer.append("</IdList>\n</eSearchResult>\n");
		} else {
			answer.append("<eSummaryResult>\n");
			String[] entry = null;
			for (String line : dataServer.lines("geo/gds.tsv")) {
				entry = line.startsWith(parameters.get("id") + "\t") ? line.split("\t") : entry;
			}
			if (entry == null) {
				answer.append("<ERROR>Invalid uid ").append(parameters.get("id")).append(" at position=0</ERROR>\n");
			} else {
				String accession = entry[1];
				answer.append("<DocSum>\n\t<Id>").append(entry[0]).append("</Id>\n").append(item("Accession", "String", accession))
						.append(item("title", "String", entry[8])).append(item("summary", "String", entry[9]))
						.append(item("GPL", "String", entry[4])).append(item("GSE", "String", accession.substring(3)))
						.append(item("taxon", "String", entry[3])).append(item("entryType", "String", entry[2]))
						.append(item("PDAT", "String", entry[6])).append(item("n_samples", "Integer", entry[5]))
						.append("\t<Item Name=\"PubMedIds\" Type=\"List\">\n");
				for (String pubmedId : entry[7].split(";")) {
					answer.append(pubmedId.isEmpty() ? "" : "\t" + item("int", "Integer", pubmedId));
				}
				String series = accession.substring(0, Math.max(3, accession.length() - 3)) + "nnn/" + accession + "/";
				answer.append("\t</Item>\n").append(item("FTPLink", "String", dataServer.url("/geo/series/" + series))).append("</DocSum>\n");
			}
			answer.append("</eSummaryResult>\n");
		}
		DataServer.send(exchange, 200, "text/xml; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String item(String name, String type, String value) {
		return "\t<Item Name=\"" + name + "\" Type=\"" + type + "\">" + DataServer.xml(value) + "</Item>\n";
	}
}
