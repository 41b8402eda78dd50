// Stand-in for the outside data servers (not the real servers): one local HTTP server for all of them.
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data servers that the app downloads from, on 127.0.0.1: each source is a handler under its
 * own path, answering from the sample files of the resource folder stubs/data (see its README).
 * Settings point the app here: {@link #point(Path)} rewrites the real addresses in a settings file
 * to this server's. A new source is one handler class and one {@link #route} line in the
 * constructor, with its sample files in stubs/data/&lt;source&gt;/.
 */
public final class DataServer {

	private final HttpServer server;
	private final Path root;
	/** Real address -> local URL, in the order of the routes. */
	private final Map<String, String> addresses = new LinkedHashMap<String, String>();

	/**
	 * Starts the server on the port (0: a free port).
	 */
	public DataServer(int port) throws IOException {
		root = dataRoot();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "data server");
			thread.setDaemon(true);
			return thread;
		}));
		StaticFiles files = new StaticFiles(this);
		route("/go/", files, "http://www.geneontology.org/ontology/obo_format_1_2/");
		route("/goa/", files, "ftp://ftp.ebi.ac.uk/pub/databases/GO/goa/proteomes/");
		route("/reactome/", files, "https://reactome.org/download/current/");
		route("/wikipathways/", files, "http://wikipathways.org/wpi/cache/");
		route("/interpro/", files, "ftp://ftp.ebi.ac.uk/pub/databases/interpro/current/");
		route("/corum/", files, "http://mips.helmholtz-muenchen.de/corum/download/");
		route("/funcat/", files, "ftp://ftpmips.helmholtz-muenchen.de/fungi/1_FunCat_scheme/");
		route("/complexportal/", files, "ftp://ftp.ebi.ac.uk/pub/databases/intact/complex/current/complextab/");
		route("/clinvar/", files, "https://ftp.ncbi.nlm.nih.gov/pub/clinvar/");
		route("/ncbi/", files, "https://ftp.ncbi.nlm.nih.gov/gene/DATA/");
		route("/kegg/", new Kegg(this), "http://rest.kegg.jp/");
		route("/biomart/martservice", new BioMart(this), "http://www.biomart.org/biomart/martservice");
		route("/uniprot", new UniProt(this), "http://www.uniprot.org/uniprot");
		route("/eutils/", new Eutils(this), "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
		route("/ensembl/", new Ensembl(this), "https://rest.ensembl.org/");
		route("/repository/", new Repository(this, files), "http://localhost/cluego/=cluego/",
				"http://www.plugin-vendor.example/cluego/1.5/ClueGORepository/NewOrganisms/=NewOrganisms/");
		route("/appstore/", new AppStore(this), "https://apps.cytoscape.org/");
		// the add-on's sources
		route("/cluepedia/", new Repository(this, files), "http://localhost/cluepedia/");
		route("/string/", new StringDb(this), "https://string-db.org/download/");
		route("/intact/", new IntAct(this), "ftp://ftp.ebi.ac.uk/pub/databases/intact/current/psimitab/=psimitab/",
				"https://www.ebi.ac.uk/Tools/webservices/psicquic/intact/webservices=psicquic");
		Geo geo = new Geo(this, files);
		route("/geo/", geo, "https://www.ncbi.nlm.nih.gov/geo/browse/=browse/");
		route("/eutils/esearch.fcgi", geo);
		route("/eutils/esummary.fcgi", geo);
		route("/eutils/efetch.fcgi", new Efetch(this), "https://www.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi");
		server.start();
	}

	/**
	 * Serves path with the handler; each real address (or "address=sub-path" for a sub-path of
	 * path) is pointed here.
	 */
	private void route(String path, HttpHandler handler, String... realAddresses) {
		server.createContext(path, handler);
		for (String address : realAddresses) {
			String[] parts = address.split("=", 2);
			addresses.put(parts[0], url(path + (parts.length > 1 ? parts[1] : "")));
		}
	}

	/**
	 * @return the URL of a path of this server, e.g. url("/kegg/")
	 */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * @return the real addresses, each with the URL of this server that replaces it
	 */
	public Map<String, String> getAddresses() {
		return Collections.unmodifiableMap(addresses);
	}

	/**
	 * Points a settings file (clueGO.props, an organism's .properties) at this server: every real
	 * address in it, also in the escaped form that Properties.store writes, becomes this server's.
	 */
	public void point(Path settingsFile) throws IOException {
		String text = new String(Files.readAllBytes(settingsFile), StandardCharsets.ISO_8859_1);
		for (Map.Entry<String, String> address : addresses.entrySet()) {
			text = text.replace(address.getKey(), address.getValue())
					.replace(address.getKey().replace(":", "\\:"), address.getValue().replace(":", "\\:"));
		}
		Files.write(settingsFile, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * @return the sample file or folder at a path below stubs/data, or null if there is none
	 */
	Path file(String path) {
		Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
		return file.startsWith(root) && Files.exists(file) ? file : null;
	}

	/** The lines of a sample file below stubs/data. */
	List<String> lines(String path) throws IOException {
		return Files.readAllLines(file(path), StandardCharsets.UTF_8);
	}

	/**
	 * The parameters of the query string and, for a POST, of the form-encoded body.
	 */
	static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			query = query == null ? body : query + "&" + body;
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			String[] parts = parameter.split("=", 2);
			parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	/**
	 * Sends an answer with its length (the app reads Content-Length) and closes the exchange.
	 */
	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void send(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The content gzipped, as the sources ship their .gz files. */
	static byte[] gzip(byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream out = new GZIPOutputStream(bytes)) {
			out.write(content);
		}
		return bytes.toByteArray();
	}

	/** The content as the one entry of a zip archive. */
	static byte[] zip(String entryName, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(content);
		}
		return bytes.toByteArray();
	}

	/** The text with &amp;, &lt; and &gt; escaped, for an XML answer. */
	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The sample folder stubs/data, in the class folder or in the jar. */
	private static Path dataRoot() throws IOException {
		try {
			URI uri = DataServer.class.getResource("/stubs/data/README.md").toURI();
			if (uri.getScheme().equals("jar")) {
				try {
					FileSystems.newFileSystem(uri, Collections.<String, Object> emptyMap());
				} catch (FileSystemAlreadyExistsException ex) {
				}
			}
			return Path.of(uri).getParent();
		} catch (java.net.URISyntaxException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * Starts the server: java stubs.data.DataServer [port [settings file...]]. The port defaults
	 * to 8089; the settings files given are pointed at the server first.
	 */
	public static void main(String[] args) throws IOException {
		DataServer dataServer = new DataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		for (int i = 1; i < args.length; i++) {
			dataServer.point(Path.of(args[i]));
			System.out.println("Pointed " + args[i] + " at " + dataServer.url("/"));
		}
		System.out.println("Data servers at " + dataServer.url("/") + " (stop with Ctrl-C)");
	}
}
