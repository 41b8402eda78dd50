// Stand-in for the NCBI E-utilities (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * esummary.fcgi?db=taxonomy&amp;id=&lt;tax id&gt;: the document summary of a taxon, made from the
 * sample of the NCBI taxonomy names stubs/data/ncbi/names.dmp ("tax id | name | unique name |
 * name class |"). An unknown id gets an ERROR element, as at NCBI.
 */
final class Eutils implements HttpHandler {

	private final DataServer dataServer;

	Eutils(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = DataServer.parameters(exchange);
		if (!exchange.getRequestURI().getPath().endsWith("/esummary.fcgi") || !"taxonomy".equals(parameters.get("db"))) {
			DataServer.send(exchange, 400, "Not served here: " + exchange.getRequestURI());
			return;
		}
		String id = parameters.getOrDefault("id", "");
		String scientificName = null;
		String commonName = "";
		for (String line : dataServer.lines("ncbi/names.dmp")) {
			String[] cells = line.split("\t\\|\t?", -1);
			if (cells[0].equals(id) && cells[3].equals("scientific name")) {
				scientificName = cells[1];
			} else if (cells[0].equals(id) && cells[3].equals("genbank common name")) {
				commonName = cells[1];
			}
		}
		StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eSummaryResult>\n");
		if (scientificName == null) {
			answer.append("<ERROR>Invalid uid ").append(id).append(" at position=0</ERROR>\n");
		} else {
			answer.append("<DocSum>\n\t<Id>").append(id).append("</Id>\n\t<Item Name=\"Status\" Type=\"String\">active</Item>\n")
					.append("\t<Item Name=\"ScientificName\" Type=\"String\">").append(scientificName).append("</Item>\n")
					.append("\t<Item Name=\"CommonName\" Type=\"String\">").append(commonName).append("</Item>\n")
					.append("\t<Item Name=\"TaxId\" Type=\"Int\">").append(id).append("</Item>\n</DocSum>\n");
		}
		DataServer.send(exchange, 200, "text/xml; charset=UTF-8", answer.append("</eSummaryResult>\n").toString().getBytes("UTF-8"));
	}
}
