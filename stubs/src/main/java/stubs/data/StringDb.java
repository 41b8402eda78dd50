// Stand-in for the STRING download server (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * &lt;kind&gt;.v&lt;version&gt;/&lt;tax id&gt;.&lt;kind&gt;.v&lt;version&gt;.txt.gz (kind
 * protein.links.detailed or protein.actions): the header line and the lines of the taxon from the
 * sample stubs/data/string/&lt;kind&gt;.v&lt;version&gt;.txt, which holds several taxa, gzipped.
 * An unknown kind, version or taxon gets 404, as there is no such file at STRING.
 */
final class StringDb implements HttpHandler {

	private final DataServer dataServer;

	StringDb(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String[] taxonAndFile = name.split("\\.", 2);
		String sample = "string/" + (taxonAndFile.length > 1 ? taxonAndFile[1].replaceFirst("\\.gz$", "") : "");
		if (!name.endsWith(".txt.gz") || dataServer.file(sample) == null) {
			DataServer.send(exchange, 404, "Not found: " + path);
			return;
		}
		List<String> lines = dataServer.lines(sample);
		StringBuilder answer = new StringBuilder(lines.get(0)).append('\n');
		for (String line : lines.subList(1, lines.size())) {
			if (line.startsWith(taxonAndFile[0] + ".")) {
				answer.append(line).append('\n');
			}
		}
		if (answer.length() == lines.get(0).length() + 1) {
			DataServer.send(exchange, 404, "Not found: " + path);
			return;
		}
		DataServer.send(exchange, 200, "application/gzip", DataServer.gzip(answer.toString().getBytes(StandardCharsets.UTF_8)));
	}
}
