// Stand-in for the KEGG REST server (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * KEGG REST operations on the samples of stubs/data/kegg: list/pathway/&lt;org&gt; (the pathways of
 * one organism from the file pathway), list/&lt;database&gt; (the file &lt;database&gt;),
 * get/&lt;entry&gt; (one entry of the flat file entries) and link/&lt;org&gt;/&lt;database&gt; (the
 * lines of &lt;database&gt;-genes whose gene belongs to the organism). Like KEGG, an unknown
 * organism or database gets 400 and an unknown entry 404.
 */
final class Kegg implements HttpHandler {

	private final DataServer dataServer;

	Kegg(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] operation = exchange.getRequestURI().getPath().replaceFirst("^/kegg/", "").split("/");
		StringBuilder answer = new StringBuilder();
		if (operation[0].equals("list") && operation.length == 3 && operation[1].equals("pathway")) {
			for (String line : dataServer.lines("kegg/pathway")) {
				if (line.matches(Pattern.quote(operation[2]) + "[0-9]+\t.*")) {
					answer.append(line).append('\n');
				}
			}
		} else if (operation[0].equals("list") && operation.length == 2 && dataServer.file("kegg/" + operation[1]) != null) {
			answer.append(String.join("\n", dataServer.lines("kegg/" + operation[1]))).append('\n');
		} else if (operation[0].equals("get") && operation.length == 2) {
			boolean inEntry = false;
			for (String line : dataServer.lines("kegg/entries")) {
				inEntry |= line.matches("ENTRY\\s+" + Pattern.quote(operation[1]) + "\\s.*");
				if (inEntry) {
					answer.append(line).append('\n');
				}
				inEntry &= !line.equals("///");
			}
			if (answer.length() == 0) {
				DataServer.send(exchange, 404, "");
				return;
			}
		} else if (operation[0].equals("link") && operation.length == 3 && dataServer.file("kegg/" + operation[2] + "-genes") != null) {
			for (String line : dataServer.lines("kegg/" + operation[2] + "-genes")) {
				if (line.contains("\t" + operation[1] + ":")) {
					answer.append(line).append('\n');
				}
			}
		}
		DataServer.send(exchange, answer.length() > 0 ? 200 : 400, answer.toString());
	}
}
