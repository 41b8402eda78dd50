// Stand-in for the Ensembl REST server (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * info/divisions and info/species?division= (XML) from the sample stubs/data/ensembl/species.tsv
 * (division, name, display name, taxon id, assembly).
 */
final class Ensembl implements HttpHandler {

	private final DataServer dataServer;

	Ensembl(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> parameters = DataServer.parameters(exchange);
		List<String> species = dataServer.lines("ensembl/species.tsv");
		StringBuilder answer = new StringBuilder("<opt>\n");
		if (path.endsWith("/info/divisions")) {
			Set<String> divisions = new LinkedHashSet<String>();
			for (String line : species.subList(1, species.size())) {
				divisions.add(line.split("\t")[0]);
			}
			for (String division : divisions) {
				answer.append("  <data>").append(division).append("</data>\n");
			}
		} else if (path.endsWith("/info/species")) {
			answer.append("  <data>\n");
			for (String line : species.subList(1, species.size())) {
				String[] cells = line.split("\t");
				if (cells[0].equals(parameters.get("division"))) {
					answer.append("    <species assembly=\"").append(cells[4]).append("\" display_name=\"").append(cells[2])
							.append("\" division=\"").append(cells[0]).append("\" name=\"").append(cells[1]).append("\" taxon_id=\"")
							.append(cells[3]).append("\" />\n");
				}
			}
			answer.append("  </data>\n");
		} else {
			DataServer.send(exchange, 400, "Not served here: " + path);
			return;
		}
		// The answer is always XML, whatever content type the request asks for, while the Ensembl
		// REST server picks JSON, XML or another format from the requested content type.
		DataServer.send(exchange, 200, "text/xml; charset=UTF-8", answer.append("</opt>\n").toString().getBytes("UTF-8"));
	}
}
