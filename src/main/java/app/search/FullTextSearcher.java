/*
 * Answers keyword queries against the index in the shared TorvozoSearch directory. searchItems
 * segments the input, matches the words against FIELD_TEXT_FIELD3 with prefix and fuzzy clauses,
 * collects relevance-ranked doc ids, loads those documents, keeps the first hit per path and
 * highlights each result. The reader and searcher are opened lazily and rebuilt when a caller
 * marks them dirty through setDirty.
 */
package app.search;

import com.torvozo.mobilesearch.api.TorvozoSearch;
import com.torvozo.mobilesearch.core.engine.items.FileSearchItem;
import com.torvozo.mobilesearch.core.engine.items.SearchItem;
import com.torvozo.mobilesearch.wordseg.SegWord;
import com.torvozo.mobilesearch.wordseg.WordSegSegmentor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

import app.log.DebugLog;

public class FullTextSearcher {
    /**
     * Set by callers via setDirty; getSearcher then rebuilds the searcher, and refreshReader
     * reopens the reader if the index changed.
     */
    private volatile boolean dirty = false;
    private volatile IndexSearcher searcher;

    private volatile IndexReader reader;

    public FullTextSearcher(String lucenePath) {
        try {
            File indexpath = new File(lucenePath + "fullindex");
            if (!indexpath.exists()) {
                indexpath.mkdirs();
            }
            // A failure here is only printed, leaving reader null; getSearcher retries the open on
            // first use.
            reader = DirectoryReader.open(TorvozoSearch.getDirectory());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private SearchItem toSearchItem(Document doc, int docid) {
        // The item carries the stored key, path, first and third text fields, and the Lucene doc
        // id is attached to it.
        FileSearchItem item = new FileSearchItem(doc.get("FIELD_KEY")
                , doc.get("FIELD_PATH")
                , doc.get("FIELD_TEXT_FIELD1")
                , doc.get("FIELD_TEXT_FIELD3"), null
        );
        item.setDocId(docid);
        return item;
    }



    private List<Integer> searchDocIds(Query query, int resultLimit) throws IOException {
        // A limit of zero or less is raised to 1, e.g. resultLimit 0 asks for one hit.
        resultLimit = Math.max(resultLimit, 1);
        // getSearcher may reopen the reader first, so the returned ids refer to the reader in use
        // after this call.
        TopDocs topDocs = getSearcher().search(query, resultLimit, ItemSort.relevance);
        int count = Math.min(resultLimit, topDocs.scoreDocs.length);
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(topDocs.scoreDocs[i].doc);
        }
        return result;
    }

    private void refreshReader() {
        try {
            if (reader == null) {
                reader = DirectoryReader.open(TorvozoSearch.getDirectory());
            } else {
                if (dirty) {
                    // openIfChanged returns null when nothing changed; the old reader is closed
                    // only when a new one replaces it, and dirty is cleared in both cases.
                    DirectoryReader newReader = DirectoryReader.openIfChanged((DirectoryReader) reader);
                    if (newReader != null) {
                        reader.close();
                        reader = newReader;
                    }
                    dirty = false;
                }
            }
        } catch (Exception ex) {
            // Errors are swallowed and the previous reader is kept; dirty stays set if the failure
            // came before it was cleared.
            ex.printStackTrace();
        }
    }


    @SneakyThrows
    public List<FileSearchItem> searchItems(final String pKey, int resultLimit) {
        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        /* 进行分词 */
        SegWord[] segWords;
        List<SegWord> queryWordTokens = new ArrayList<>();
        segWords = WordSegSegmentor.tokenize(pKey, 1);
        for (SegWord segWord : segWords) {
            queryWordTokens.add(segWord);
        }

        /* 分词作为PrefixQuery, 较长的分词另作为FuzzyQuery */
        BooleanQuery.Builder wordQueryBuilder = new BooleanQuery.Builder();
        for (SegWord w : queryWordTokens) {
            // Each token adds a prefix clause, e.g. token net matches network; tokens of four or
            // more characters also add a fuzzy clause with edit distance 1, so serch can match
            // search. All clauses are SHOULD, so one matching token is enough.
            wordQueryBuilder.add(new PrefixQuery(new Term("FIELD_TEXT_FIELD3", w.getWord())), BooleanClause.Occur.SHOULD);
            if (w.getWord().length() >= 4) {
                wordQueryBuilder.add(new FuzzyQuery(new Term("FIELD_TEXT_FIELD3", w.getWord()), 1), BooleanClause.Occur.SHOULD);
            }
        }

        Query wordborst = wordQueryBuilder.build();
        wordborst.setBoost(1.0f);
        // The word query is the only SHOULD clause of the outer query.
        queryBuilder.add(wordborst, BooleanClause.Occur.SHOULD);

        Query query = queryBuilder.build();

        List<Integer> docIds = searchDocIds(query, resultLimit);

        DebugLog.log("Searcher", String.format(Locale.CHINA, "输入: %s, Query: %s, 命中: %d", pKey, query.toString(), docIds.size()));

        Map<String, SearchItem> items = new LinkedHashMap<>();
        for (Integer docId : docIds) {
            // Documents are loaded from the reader field, which getSearcher refreshed during
            // searchDocIds, so the ids line up.
            Document doc = reader.document(docId);
            String itemKey = doc.get("FIELD_PATH");
            // Ids arrive in relevance order and the LinkedHashMap keeps insertion order, so the
            // best-ranked hit for a path wins and later ones with the same path are dropped.
            if (!items.containsKey(itemKey)) {
                items.put(itemKey, toSearchItem(doc, docId));
            }
        }
        List<FileSearchItem> result = new ArrayList<>();
        for (SearchItem item : items.values()) {
            // Highlighter rewrites the item's third text field into a tagged snippet and may
            // append to queryWordTokens, a list shared by all items in this loop.
            Highlighter.highlight(item, queryWordTokens);
            // The cast holds because toSearchItem always builds a FileSearchItem.
            result.add((FileSearchItem) item);
        }
        return result;
    }


    public IndexSearcher getSearcher() {
        // A dirty flag or a missing reader forces a refresh and a new IndexSearcher, even when
        // openIfChanged kept the old reader; otherwise the cached searcher is reused.
        if (dirty || reader == null) {
            refreshReader();
            searcher = new IndexSearcher(reader);
        } else {
            if (searcher == null) {
                searcher = new IndexSearcher(reader);
            }
        }
        return searcher;
    }

    public void setDirty(boolean state) {
        dirty = state;
    }

    public boolean hasKey(String path) {
        // Exact term match on FIELD_KEY; an I/O error is reported as absent.
        TermQuery query = new TermQuery(new Term("FIELD_KEY", path));
        try {
            return getSearcher().count(query) > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
