/*
 * Named Lucene sort orders: relevance, index order, and string order on FIELD_TEXT_FIELD1 or
 * FIELD_TEXT_FIELD3, each kept in the public sort field.
 */
package app.search;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

public class ItemSort extends Sort {
    public static final ItemSort relevance = new ItemSort(Sort.RELEVANCE);
    public static final ItemSort indexOrder = new ItemSort(Sort.INDEXORDER);
    public static final ItemSort textField1Order = new ItemSort(new Sort(new SortField("FIELD_TEXT_FIELD1", SortField.Type.STRING)));
    public static final ItemSort textField3Order = new ItemSort(new Sort(new SortField("FIELD_TEXT_FIELD3", SortField.Type.STRING)));

    public final Sort sort;

    ItemSort(Sort sort) {
        this.sort = sort;
    }
}
