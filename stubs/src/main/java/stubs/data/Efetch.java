// Stand-in for the NCBI E-utility efetch of genes and PubMed articles (not the real server).
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * efetch.fcgi?db=gene|pubmed&amp;id=&lt;id&gt;[,&lt;id&gt;...]&amp;retmode=xml: the records as
 * Entrezgene-Set or PubmedArticleSet XML, made from the samples stubs/data/efetch/gene.tsv (gene id,
 * symbol, synonyms, protein name, summary, PubMed ids) and efetch/pubmed.tsv (PubMed id, journal,
 * its abbreviation, year, month, day, title, abstract). Another database, or an id without a
 * record, gets 400.
 */
final class Efetch implements HttpHandler {

	private final DataServer dataServer;

	Efetch(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = DataServer.parameters(exchange);
		// Only db and id are read here; retmode and any rettype are ignored, so the answer is
		// always this XML, whereas NCBI efetch also serves text and other formats for these
		// databases.
		String db = parameters.getOrDefault("db", "");
		if (!db.matches("gene|pubmed")) {
			DataServer.send(exchange, 400, "Not served here: db=" + db);
			return;
		}
		StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" ?>\n").append(db.equals("gene") ? "<Entrezgene-Set>\n" : "<PubmedArticleSet>\n");
		List<String> records = dataServer.lines("efetch/" + db + ".tsv");
		for (String id : parameters.getOrDefault("id", "").split(",")) {
			String[] record = null;
			for (String line : records) {
				record = line.startsWith(id + "\t") ? line.split("\t", -1) : record;
			}
			if (record == null) {
				DataServer.send(exchange, 400, "Invalid id " + id);
				return;
			}
			// Each record carries only the elements written below, filled from the sample columns;
			// a real Entrezgene or PubmedArticle record from NCBI holds many more, such as the
			// gene's source and locus or the article's authors and its PubmedData part.
			if (db.equals("gene")) {
				answer.append("  <Entrezgene>\n    <Entrezgene_track-info>\n      <Gene-track>\n        <Gene-track_geneid>").append(record[0])
						.append("</Gene-track_geneid>\n      </Gene-track>\n    </Entrezgene_track-info>\n    <Entrezgene_gene>\n      <Gene-ref>\n")
						.append("        <Gene-ref_locus>").append(DataServer.xml(record[1])).append("</Gene-ref_locus>\n        <Gene-ref_syn>\n");
				for (String synonym : record[2].isEmpty() ? new String[0] : record[2].split("\\|")) {
					answer.append("          <Gene-ref_syn_E>").append(DataServer.xml(synonym)).append("</Gene-ref_syn_E>\n");
				}
				answer.append("        </Gene-ref_syn>\n      </Gene-ref>\n    </Entrezgene_gene>\n    <Entrezgene_prot>\n      <Prot-ref>\n")
						.append("        <Prot-ref_desc>").append(DataServer.xml(record[3])).append("</Prot-ref_desc>\n      </Prot-ref>\n    </Entrezgene_prot>\n")
						.append("    <Entrezgene_summary>").append(DataServer.xml(record[4])).append("</Entrezgene_summary>\n    <Entrezgene_comments>\n");
				for (String pubmedId : record[5].isEmpty() ? new String[0] : record[5].split("\\|")) {
					answer.append("      <Gene-commentary_refs>\n        <Pub>\n          <Pub_pmid>\n            <PubMedId>").append(pubmedId)
							.append("</PubMedId>\n          </Pub_pmid>\n        </Pub>\n      </Gene-commentary_refs>\n");
				}
				answer.append("    </Entrezgene_comments>\n  </Entrezgene>\n");
			} else {
				answer.append("  <PubmedArticle>\n    <MedlineCitation Status=\"MEDLINE\" Owner=\"NLM\">\n      <PMID Version=\"1\">").append(record[0])
						.append("</PMID>\n      <Article PubModel=\"Print\">\n        <Journal>\n          <JournalIssue CitedMedium=\"Print\">\n")
						.append("            <PubDate>\n              <Year>").append(record[3]).append("</Year>\n              <Month>").append(record[4])
						.append("</Month>\n              <Day>").append(record[5]).append("</Day>\n            </PubDate>\n          </JournalIssue>\n")
						.append("          <Title>").append(DataServer.xml(record[1])).append("</Title>\n          <ISOAbbreviation>").append(DataServer.xml(record[2]))
						.append("</ISOAbbreviation>\n        </Journal>\n        <ArticleTitle>").append(DataServer.xml(record[6])).append("</ArticleTitle>\n")
						.append("        <Abstract>\n          <AbstractText>").append(DataServer.xml(record[7])).append("</AbstractText>\n        </Abstract>\n")
						.append("      </Article>\n    </MedlineCitation>\n  </PubmedArticle>\n");
			}
		}
		answer.append(db.equals("gene") ? "</Entrezgene-Set>\n" : "</PubmedArticleSet>\n");
		DataServer.send(exchange, 200, "text/xml; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
