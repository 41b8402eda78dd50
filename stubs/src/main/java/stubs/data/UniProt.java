// Stand-in for the UniProt query service (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * ?query=organism:&lt;tax id&gt;[ AND reviewed:yes|no]&amp;format=tab&amp;columns=... on the sample
 * table stubs/data/uniprot/uniprot.tab: its entries of the organism (and status), with a header
 * line, in the columns asked for (id, genes, database(GeneID), organism-id, reviewed).
 */
final class UniProt implements HttpHandler {

	/** Column names of the query -> column titles of the table. */
	private static final Map<String, String> COLUMNS = Map.of("id", "Entry", "genes", "Gene names", "database(GeneID)",
			"Cross-reference (GeneID)", "organism-id", "Organism ID", "reviewed", "Status");

	private final DataServer dataServer;

	UniProt(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = DataServer.parameters(exchange);
		List<String> table = dataServer.lines("uniprot/uniprot.tab");
		List<String> titles = Arrays.asList(table.get(0).split("\t", -1));
		List<Integer> columns = new ArrayList<Integer>();
		for (String column : parameters.getOrDefault("columns", "id").split(",")) {
			if (!COLUMNS.containsKey(column)) {
				DataServer.send(exchange, 400, "Unknown column " + column);
				return;
			}
			columns.add(titles.indexOf(COLUMNS.get(column)));
		}
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < table.size(); i++) {
			String[] cells = table.get(i).split("\t", -1);
			boolean passes = true;
			// the header line, then the entries that pass each term
			for (String term : i == 0 ? new String[0] : parameters.getOrDefault("query", "").split("\\s+AND\\s+")) {
				String[] field = term.trim().split(":", 2);
				if (field[0].equals("organism")) {
					passes &= cells[titles.indexOf("Organism ID")].equals(field[1]);
				} else if (field[0].equals("reviewed")) {
					passes &= cells[titles.indexOf("Status")].equals(field[1].equals("yes") ? "reviewed" : "unreviewed");
				}
			}
			if (passes) {
				List<String> values = new ArrayList<String>();
				for (Integer column : columns) {
					values.add(cells[column]);
				}
				answer.append(String.join("\t", values)).append('\n');
			}
		}
		DataServer.send(exchange, 200, answer.toString());
	}
}
