// Stand-in for the app's file repositories (not the real servers): example, additional and organism files.
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A repository is a folder below stubs/data/repository. Its update-info.txt lists the files in it
 * and, as "&lt;name&gt;---&lt;dd.MM.yyyy&gt;.tar.gz", each sub-folder Organism_&lt;name&gt;
 * that holds &lt;name&gt;.properties, dated by its newest file. Such an archive is packed from
 * the folder when asked for; other files are served as they are.
 */
final class Repository implements HttpHandler {

	private static final String ORGANISM_PREFIX = "Organism_";
	private static final String UPDATE_INFO = "update-info.txt";
	private static final String ARCHIVE = ".tar.gz";

	private final DataServer dataServer;
	private final StaticFiles files;

	Repository(DataServer dataServer, StaticFiles files) {
		this.dataServer = dataServer;
		this.files = files;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String folderPath = path.substring(0, path.lastIndexOf('/') + 1);
		String name = path.substring(folderPath.length());
		Path folder = dataServer.file(folderPath);
		if (folder != null && name.equals(UPDATE_INFO)) {
			StringBuilder list = new StringBuilder();
			for (Path child : children(folder)) {
				if (Files.isRegularFile(child)) {
					list.append(name(child)).append('\n');
				} else if (isOrganism(child)) {
					list.append(name(child).substring(ORGANISM_PREFIX.length())).append("---").append(new SimpleDateFormat("dd.MM.yyyy").format(new Date(newest(child))))
							.append(ARCHIVE).append('\n');
				}
			}
			DataServer.send(exchange, 200, list.toString());
		} else if (folder != null && name.endsWith(ARCHIVE) && isOrganism(folder.resolve(ORGANISM_PREFIX + name.split("---")[0]))) {
			DataServer.send(exchange, 200, "application/gzip", tarGz(folder.resolve(ORGANISM_PREFIX + name.split("---")[0])));
		} else {
			files.handle(exchange);
		}
	}

	private static List<Path> children(Path folder) throws IOException {
		try (Stream<Path> children = Files.list(folder)) {
			return children.sorted().collect(Collectors.toList());
		}
	}

	private static String name(Path path) {
		return path.getFileName().toString().replaceAll("/$", "");
	}

	private static boolean isOrganism(Path folder) {
		String name = name(folder);
		return Files.isDirectory(folder) && name.startsWith(ORGANISM_PREFIX)
				&& Files.isRegularFile(folder.resolve(name.substring(ORGANISM_PREFIX.length()) + ".properties"));
	}

	private static long newest(Path folder) throws IOException {
		long newest = 0;
		for (Path file : children(folder)) {
			newest = Math.max(newest, Files.getLastModifiedTime(file).toMillis());
		}
		return newest;
	}

	/** The folder as a tar.gz archive: the folder entry, then its files. */
	private static byte[] tarGz(Path folder) throws IOException {
		ByteArrayOutputStream tar = new ByteArrayOutputStream();
		String folderName = name(folder) + "/";
		writeEntry(tar, folderName, '5', new byte[0], newest(folder));
		for (Path file : children(folder)) {
			writeEntry(tar, folderName + name(file), '0', Files.readAllBytes(file), Files.getLastModifiedTime(file).toMillis());
		}
		tar.write(new byte[1024]);
		return DataServer.gzip(tar.toByteArray());
	}

	/** One POSIX tar (ustar) entry: a 512-byte header, then the content padded to 512 bytes. */
	private static void writeEntry(OutputStream out, String name, char type, byte[] content, long modified) throws IOException {
		byte[] header = new byte[512];
		put(header, 0, name);
		put(header, 100, "0000644");
		put(header, 108, "0000000");
		put(header, 116, "0000000");
		put(header, 124, String.format("%011o", content.length));
		put(header, 136, String.format("%011o", modified / 1000));
		Arrays.fill(header, 148, 156, (byte) ' ');
		header[156] = (byte) type;
		put(header, 257, "ustar");
		put(header, 263, "00");
		int checksum = 0;
		for (byte b : header) {
			checksum += b & 0xff;
		}
		put(header, 148, String.format("%06o", checksum));
		header[154] = 0;
		out.write(header);
		out.write(content);
		out.write(new byte[(512 - content.length % 512) % 512]);
	}

	private static void put(byte[] header, int offset, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, header, offset, bytes.length);
	}
}
