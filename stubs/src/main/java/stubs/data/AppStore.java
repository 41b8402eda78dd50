// Stand-in for the host's app store (not the real store): its list of apps and releases.
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * backend/all_apps: the apps of the sample stubs/data/appstore/releases.tsv (app, version,
 * release date), each with its releases, as JSON.
 */
final class AppStore implements HttpHandler {

	private final DataServer dataServer;

	AppStore(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/backend/all_apps")) {
			DataServer.send(exchange, 404, "");
			return;
		}
		List<String> releases = dataServer.lines("appstore/releases.tsv");
		Map<String, StringJoiner> apps = new LinkedHashMap<String, StringJoiner>();
		for (String line : releases.subList(1, releases.size())) {
			String[] cells = line.split("\t");
			apps.computeIfAbsent(cells[0], app -> new StringJoiner(", ", "[", "]"))
					.add("{\"version\": \"" + cells[1] + "\", \"created_iso\": \"" + cells[2] + "\"}");
		}
		StringJoiner answer = new StringJoiner(",\n ", "[", "]\n");
		for (Map.Entry<String, StringJoiner> app : apps.entrySet()) {
			answer.add("{\"fullname\": \"" + app.getKey() + "\", \"releases\": " + app.getValue() + "}");
		}
		DataServer.send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
	}
}
