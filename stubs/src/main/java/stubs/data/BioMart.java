// Stand-in for the Ensembl BioMart server (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A BioMart martservice on the samples of stubs/data/biomart: each folder is a mart, its file
 * datasets lists the datasets (name, display name, assembly), and &lt;dataset&gt;.tsv holds one
 * column per attribute, named in its first line. Answers type=registry, type=datasets&amp;mart=
 * and query=&lt;Query XML&gt; (by GET or form-encoded POST): the rows of the dataset that pass the
 * filters, cut to the attributes asked for, as TSV.
 */
final class BioMart implements HttpHandler {

	private static final Pattern DATASET = Pattern.compile("<Dataset[^>]*\\sname\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern ATTRIBUTE = Pattern.compile("<Attribute[^>]*\\sname\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern FILTER = Pattern.compile("<Filter[^>]*\\sname\\s*=\\s*\"([^\"]*)\"[^>]*\\svalue\\s*=\\s*\"([^\"]*)\"");

	private final DataServer dataServer;

	BioMart(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = DataServer.parameters(exchange);
		StringBuilder answer = new StringBuilder();
		if ("registry".equals(parameters.get("type"))) {
			answer.append("<MartRegistry>\n");
			for (Path mart : marts()) {
				String name = mart.getFileName().toString().replaceAll("/$", "");
				answer.append("<MartURLLocation database=\"").append(name.toLowerCase()).append("\" default=\"1\" displayName=\"")
						.append(name).append("\" host=\"127.0.0.1\" name=\"").append(name).append("\" path=\"/biomart/martservice\" port=\"")
						.append(exchange.getLocalAddress().getPort()).append("\" serverVirtualSchema=\"default\" visible=\"1\" />\n");
			}
			answer.append("</MartRegistry>\n");
		} else if ("datasets".equals(parameters.get("type"))) {
			Path datasets = dataServer.file("biomart/" + parameters.get("mart") + "/datasets");
			for (String line : datasets != null ? Files.readAllLines(datasets) : new ArrayList<String>()) {
				String[] dataset = line.split("\t");
				// Every dataset gets the same fixed counts and date, whatever its sample file
				// holds, unlike BioMart, which reports each dataset's own.
				answer.append("TableSet\t").append(dataset[0]).append('\t').append(dataset[1]).append("\t1\t").append(dataset[2])
						.append("\t200\t50000\tdefault\t2024-06-01 00:00:00\n");
			}
		} else if (parameters.containsKey("query")) {
			answer.append(query(parameters.get("query")));
		} else {
			answer.append("Query ERROR: no query given\n");
		}
		DataServer.send(exchange, 200, answer.toString());
	}

	private String query(String xml) throws IOException {
		Matcher dataset = DATASET.matcher(xml);
		Path table = null;
		if (dataset.find()) {
			for (Path mart : marts()) {
				table = Files.exists(mart.resolve(dataset.group(1) + ".tsv")) ? mart.resolve(dataset.group(1) + ".tsv") : table;
			}
		}
		if (table == null) {
			return "Query ERROR: caught BioMart::Exception::Usage: Dataset not found in " + xml + "\n";
		}
		List<String> rows = Files.readAllLines(table);
		List<String> columns = Arrays.asList(rows.get(0).split("\t", -1));
		List<String> names = new ArrayList<String>();
		for (Matcher attribute = ATTRIBUTE.matcher(xml); attribute.find(); names.add(attribute.group(1))) {
			if (!columns.contains(attribute.group(1))) {
				return "Query ERROR: caught BioMart::Exception::Usage: Attribute " + attribute.group(1) + " NOT FOUND\n";
			}
		}
		List<String> answer = new ArrayList<String>();
		if (xml.matches("(?s).*\\sheader\\s*=\\s*\"1\".*")) {
			answer.add(String.join("\t", names));
		}
		Collection<String> answerRows = xml.matches("(?s).*\\suniqueRows\\s*=\\s*\"1\".*") ? new LinkedHashSet<String>()
				: new ArrayList<String>();
		for (String row : rows.subList(1, rows.size())) {
			String[] cells = row.split("\t", -1);
			boolean passes = true;
			// A filter is read only when its name comes before its value in the tag, and it must
			// match one comma-separated value exactly, so an excluded= filter is ignored; a filter
			// on an unknown column drops every row, whereas BioMart answers with an error.
			for (Matcher filter = FILTER.matcher(xml); filter.find();) {
				int column = columns.indexOf(filter.group(1));
				passes &= column != -1 && Arrays.asList(filter.group(2).split(",")).contains(cells[column]);
			}
			if (passes) {
				List<String> values = new ArrayList<String>();
				for (String name : names) {
					values.add(cells[columns.indexOf(name)]);
				}
				answerRows.add(String.join("\t", values));
			}
		}
		answer.addAll(answerRows);
		return answer.isEmpty() ? "" : String.join("\n", answer) + "\n";
	}

	private List<Path> marts() throws IOException {
		try (Stream<Path> marts = Files.list(dataServer.file("biomart"))) {
			return marts.filter(Files::isDirectory).sorted().collect(Collectors.toList());
		}
	}
}
