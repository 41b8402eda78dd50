// Stand-in for the outside file servers of the data sources (not the real servers).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves the sample file at the path asked for. A file X.gz or X.zip that is not there is packed
 * from the sample X when asked for, as the sources ship their files packed. Missing files get 404.
 */
final class StaticFiles implements HttpHandler {

	private final DataServer dataServer;

	StaticFiles(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file = dataServer.file(path);
		if (file != null && Files.isRegularFile(file)) {
			DataServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
			return;
		}
		Path unpacked = path.matches(".*\\.(gz|zip)") ? dataServer.file(path.replaceFirst("\\.(gz|zip)$", "")) : null;
		if (unpacked == null || !Files.isRegularFile(unpacked)) {
			DataServer.send(exchange, 404, "Not found: " + path);
			return;
		}
		byte[] content = Files.readAllBytes(unpacked);
		DataServer.send(exchange, 200, "application/octet-stream",
				path.endsWith(".gz") ? DataServer.gzip(content) : DataServer.zip(unpacked.getFileName().toString(), content));
	}
}
