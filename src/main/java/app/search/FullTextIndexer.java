/*
 * Writes search items into a Lucene index through one IndexWriter opened at construction, in
 * create or append mode. Each item is copied into a static, shared Document whose field values are
 * overwritten per item, then written with updateDocument keyed on the item's path. Every public
 * mutator commits before returning, and updateItems commits once for a whole batch.
 */
package app.search;

import com.torvozo.mobilesearch.api.TorvozoSearch;
import com.torvozo.mobilesearch.core.engine.items.SearchItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.lucene.codecs.Codec;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;

public class FullTextIndexer {
    private final IndexWriter writer;
    /**
     * Shared by every instance; indexItem overwrites the field values in place before each write,
     * so field objects are reused rather than allocated per item.
     */
    private static Document reusableDoc = new Document();
    private static Field reusableKeyField = new StringField("FIELD_KEY", "", Field.Store.YES);
    private static Field reusableTextField1 = new StringField("FIELD_TEXT_FIELD1", "", Field.Store.YES);
    private static Field reusableTextField2 = new TextField("FIELD_TEXT_FIELD2", "", Field.Store.YES);
    private static Field reusableTextField3 = new TextField("FIELD_TEXT_FIELD3", "", Field.Store.YES);
    private static Field reusableStringField = new StringField("FIELD_PATH", "", Field.Store.YES);
    private static Field reusableStringFieldC = new StringField("FIELD_STRING_FIELD2", "", Field.Store.YES);
    private static Field reusableExtra = new StoredField("FIELD_EXTRA", "");
    private static Field reusableCategory = new StoredField("FIELD_CATEGORY", "");

    static {
        // Each written document consists of these four field instances, so their values at the
        // moment of updateDocument are what gets stored.
        reusableDoc.add(reusableKeyField);
        reusableDoc.add(reusableTextField1);
        reusableDoc.add(reusableTextField3);
        reusableDoc.add(reusableStringField);
    }

    public FullTextIndexer(String lucenePath, boolean isAppend) throws IOException {
        // No separator is inserted, so lucenePath needs a trailing one for fullindex to be a
        // subdirectory; the writer below opens TorvozoSearch.getDirectory().
        File indexpath = new File(lucenePath + "fullindex");

        if (!indexpath.exists()) {
            indexpath.mkdirs();
        }
        IndexWriterConfig iwConfig = new IndexWriterConfig(TorvozoSearch.getAnalyzer());
        // Buffers up to 100 MB of changes in RAM before flushing, and writes segments as compound
        // files.
        iwConfig.setRAMBufferSizeMB(100);
        iwConfig.setUseCompoundFile(true);
        // Append mode keeps existing documents; CREATE replaces any existing index when the writer
        // opens.
        if (isAppend) {
            iwConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
        } else {
            iwConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
        }
        iwConfig.setCodec(Codec.getDefault());
        writer = new IndexWriter(TorvozoSearch.getDirectory(), iwConfig);
    }

    private void indexItem(SearchItem item) throws IOException {
        // Caps the third text at 256*1024 = 262144 characters before trimming, e.g. a
        // 300000-character text keeps only its first 262144.
        String textField3 = item.getTextField3().length() > 256 * 1024 ? item.getTextField3().substring(0, 256 * 1024) : item.getTextField3();
        reusableKeyField.setStringValue(item.getPath());
        reusableTextField1.setStringValue(item.getTextField1());
        reusableTextField2.setStringValue(item.getTextField2());
        reusableTextField3.setStringValue(textField3.trim());
        reusableStringField.setStringValue(item.getPath());
        reusableStringFieldC.setStringValue(item.getStringField2());
        reusableExtra.setStringValue(item.getExtra());
        reusableCategory.setStringValue(item.getCategory());
        // updateDocument deletes any document whose FIELD_KEY equals the path and then adds this
        // one, so re-indexing a path replaces it instead of duplicating it.
        writer.updateDocument(new Term("FIELD_KEY", item.getPath()), reusableDoc);
    }

    public void clear() throws IOException {
        writer.deleteAll();
        writer.commit();
    }

    public void deleteByPath(String path) throws IOException {
        // Matches on FIELD_PATH, which indexItem fills with the same path as FIELD_KEY.
        writer.deleteDocuments(new Term("FIELD_PATH", path));
        writer.commit();
    }

    public void updateItem(SearchItem item) throws IOException {
        indexItem(item);
        writer.commit();
    }

    /**
     * All items are indexed first and a single commit covers the whole list.
     */
    public void updateItems(List<SearchItem> items) throws IOException {
        for (SearchItem item : items) {
            indexItem(item);
        }
        writer.commit();
    }

}
