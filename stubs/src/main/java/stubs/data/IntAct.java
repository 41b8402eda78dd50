// Stand-in for the IntAct download server and its PSICQUIC service (not the real servers).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both answer from the MITAB 2.7 sample stubs/data/intact/intact.txt. psimitab/intact.zip: the
 * sample as the entry intact.txt. psicquic/current/search/query/&lt;query&gt;[?format=count]: the
 * interactions matching every "field:value" of the query joined by AND, in MITAB 2.5 (the first 15
 * columns), or their number; species:&lt;tax id&gt; matches the taxon of either interactor,
 * identifier:(a b ...) any identifier, alternative identifier or alias of either interactor (without
 * its database prefix and parenthesised note). Another field gets 400, as an invalid query.
 */
final class IntAct implements HttpHandler {

	private static final String SAMPLE = "intact/intact.txt";
	private static final String QUERY = "/current/search/query/";

	private final DataServer dataServer;

	IntAct(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/psimitab/intact.zip")) {
			DataServer.send(exchange, 200, "application/zip",
					DataServer.zip("intact.txt", String.join("\n", dataServer.lines(SAMPLE)).concat("\n").getBytes(StandardCharsets.UTF_8)));
		} else if (path.contains("/psicquic" + QUERY)) {
			Map<String, List<String>> terms = new HashMap<String, List<String>>();
			for (String term : path.substring(path.indexOf(QUERY) + QUERY.length()).split(" AND ")) {
				String[] field = term.split(":", 2);
				if (field.length < 2 || !field[0].matches("species|identifier")) {
					DataServer.send(exchange, 400, "Invalid query: " + term);
					return;
				}
				terms.put(field[0], Arrays.asList(field[1].replaceAll("[()]", "").toLowerCase().split(" ")));
			}
			StringBuilder interactions = new StringBuilder();
			int count = 0;
			for (String line : dataServer.lines(SAMPLE)) {
				String[] columns = line.split("\t");
				if (!line.startsWith("#") && matches(terms.get("species"), columns, 9, 10) && matches(terms.get("identifier"), columns, 0, 5)) {
					interactions.append(String.join("\t", Arrays.copyOf(columns, 15))).append('\n');
					count++;
				}
			}
			DataServer.send(exchange, 200, "count".equals(DataServer.parameters(exchange).get("format")) ? count + "\n" : interactions.toString());
		} else {
			DataServer.send(exchange, 404, "Not found: " + path);
		}
	}

	/** @return whether no values are asked for, or a value of the columns first to last is one of them */
	private static boolean matches(List<String> values, String[] columns, int first, int last) {
		for (int i = first; values != null && i <= last; i++) {
			for (String value : columns[i].split("\\|")) {
				if (values.contains(value.replaceFirst("^[^:]*:", "").replaceFirst("\\(.*\\)$", "").toLowerCase())) {
					return true;
				}
			}
		}
		return values == null;
	}
}
