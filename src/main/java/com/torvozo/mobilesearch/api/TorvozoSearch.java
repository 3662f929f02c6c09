/*
 * Wraps a FullTextIndexer and a FullTextSearcher that share one index root, for adding, removing
 * and querying file text. The constructor must run first: it writes the normalized root into
 * TorvozoConfig.INDEX_ROOT_PATH, which getDirectory later reads. It then builds both components,
 * indexes an empty entry keyed "/", and runs one search. Each index or remove call writes through
 * the indexer and then marks the searcher dirty, while lookups go through the searcher. Most
 * failures are caught, printed, and returned as false or an empty list instead of being thrown.
 */
package com.torvozo.mobilesearch.api;

import app.log.DebugLog;
import app.log.PathUtils;

import app.search.FullTextIndexer;
import app.search.FullTextSearcher;

import content.ContentParser;

import com.torvozo.mobilesearch.core.engine.items.FileSearchItem;
import com.torvozo.mobilesearch.core.engine.items.SearchItem;
import com.torvozo.mobilesearch.wordseg.adapter.WordSegJNIAnalyzer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Fields;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.util.BytesRef;
import java.nio.file.Paths;

/**
 * <b>引擎调用类</b>
 * <p>功能:</p>
 * <pre>
 *     1. 结合自定义 Lucene 分词算法的索引 API
 *     2. 结合自定义 Lucene 分词算法的查询分析 API
 * </pre>
 * <p>作用:</p>
 * <pre>
 *     1. 分词与查询分析
 * </pre>
 */
public class TorvozoSearch {

    private static final String TAG = "TorvozoSearch";
    /**
     * Either field stays null if its construction throws; isInited reports whether both exist.
     */
    private FullTextIndexer indexer;
    private FullTextSearcher searcher;

    /**
     * Assigned once, at the end of the constructor.
     */
    private boolean inited = false;

    /**
     * Lazily created and shared by every instance through the static getters below.
     */
    private static Directory mainIndexDir = null;
    private static Analyzer indexAndQueryAnalyzer = null;



    /**
     * Creates the WordSegJNIAnalyzer with argument 2 on the first call and returns that same
     * instance afterwards.
     */
    public static Analyzer getAnalyzer() {
        if (indexAndQueryAnalyzer == null) {
            indexAndQueryAnalyzer = new WordSegJNIAnalyzer(2);
        }
        return indexAndQueryAnalyzer;
    }

    /**
     * The path is INDEX_ROOT_PATH plus "fullindex", so root "/data/idx" gives
     * "/data/idx/fullindex". The first directory is cached, and later root changes do not affect
     * it.
     */
    public static Directory getDirectory() throws IOException {
        if (mainIndexDir == null) {
            mainIndexDir = new MMapDirectory(Paths.get(TorvozoConfig.INDEX_ROOT_PATH + TorvozoConfig.MAIN_INDEX_DIR));
        }
        return mainIndexDir;
    }

    /**
     * 程序入口：
     * @param rootPath - 索引文件的存储根目录，不能为空
     */
    public TorvozoSearch(final String rootPath) {
        // An empty root is rejected before any shared config is written.
        if (PathUtils.isEmpty(rootPath)) {
            throw new RuntimeException("初始化引擎的 rootPath 不能为空！");
        }

        // Appends "/" when missing, so "/sdcard/idx" becomes "/sdcard/idx/" and string
        // concatenation with MAIN_INDEX_DIR yields a valid path.
        TorvozoConfig.INDEX_ROOT_PATH = rootPath.endsWith("/")
                ? rootPath : rootPath + "/";

        long startTime = System.currentTimeMillis();

        // 1. 创建索引对象
        try {
            // 是否创建索引目录
            boolean create = true;

            // A failure is only logged and printed; construction continues with indexer left null.
            indexer = new FullTextIndexer(TorvozoConfig.INDEX_ROOT_PATH, create);
            DebugLog.log(TAG, "索引模块完成初始化");
        } catch (Exception e) {
            DebugLog.log(TAG, "索引模块初始化失败！");
            e.printStackTrace();
        }

        // 2. 创建搜索对象
        try {
            // As with the indexer, a failure leaves searcher null without aborting the
            // constructor.
            searcher = new FullTextSearcher(TorvozoConfig.INDEX_ROOT_PATH);
            DebugLog.log(TAG, "搜索模块完成初始化");
        } catch (Exception e) {
            DebugLog.log(TAG, "搜索模块初始化失败");
            e.printStackTrace();
        }

        // 3. 首次强制索引数据
        try {
            // indexContent catches its own errors, but a null searcher makes this search call
            // throw, and that exception is only printed here.
            indexContent("/", "");
            searcher.searchItems("TORVOZO1234567", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only when both the indexer and the searcher were built.
        inited = indexer != null && searcher != null;

        // Elapsed construction time in milliseconds.
        DebugLog.log(TAG, "引擎初始化耗时 = " + (System.currentTimeMillis() - startTime));
    }


    /////////////////////////////////////////////////////////
    // Debug 信息
    /////////////////////////////////////////////////////////
    public List<String> getAllTermsForDebug(final String field) {
        // Returns every term of the field, decoded as UTF-8. The list is empty if the index has no
        // fields or lacks this field, and partial if reading throws IOException.
        List<String> terms = new LinkedList<>();

        try {
            // MultiFields merges all segments of the reader into a single view.
            Fields fields = MultiFields.getFields(searcher.getSearcher().getIndexReader());
            Terms fieldTerms = fields == null ? null : fields.terms(field);
            if (fieldTerms == null) {
                return terms;
            }
            TermsEnum termsEnum = fieldTerms.iterator();
            BytesRef bytesRef;
            // Terms arrive in sorted byte order.
            while ((bytesRef = termsEnum.next()) != null) {
                terms.add(bytesRef.utf8ToString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return terms;
    }

    /////////////////////////////////////////////////////////
    // 1. 增加索引 API
    /////////////////////////////////////////////////////////

    /**
     * 索引引擎引擎是否已经启动
     * @return 是否已经启动
     */
    public boolean isInited() {
        return inited;
    }


    /**
     * 将一个文件添加到文档
     * @param filePath - 文件路径
     * @return 是否成功返回原数据
     */
    public boolean indexFile(final String filePath) {
        // The content is read outside the try, so an exception from ContentParser reaches the
        // caller instead of returning false; the text is capped at 256 * 1024 = 262144.
        boolean succ = true;

        SearchItem searchItem = new FileSearchItem(filePath,
                PathUtils.getFileName(filePath),
                ContentParser.getContent(filePath, TorvozoConfig.MAX_SEGMENT_LENGTH_IN_KB * 1024) );
        
        try {
            DebugLog.log(TAG, "索引文件: " + filePath);
            long startTime = System.currentTimeMillis();
            indexer.updateItem(searchItem);
            DebugLog.log(TAG, "索引文件耗时 : " + (System.currentTimeMillis() - startTime));
            // Runs only after updateItem succeeds.
            searcher.setDirty(true);
        } catch (Exception e) {
            succ = false;
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 将多个文件批量添加到文档
     * @param filePaths - 文件完整路径信息列表
     * @return 是否成功返回原数据
     */
    public boolean indexFiles(List<String> filePaths) {
        // Every file is parsed before any indexing, then all items go to a single updateItems
        // call, so one failure returns false for the whole batch; a null list throws
        // NullPointerException outside the try.
        boolean succ = true;
        List<SearchItem> items = new ArrayList<>();
        for(String filePath : filePaths) {
            items.add( new FileSearchItem(filePath,
                    PathUtils.getFileName(filePath),
                    ContentParser.getContent(filePath, TorvozoConfig.MAX_SEGMENT_LENGTH_IN_KB * 1024) ) );
        }
        try {

            long startTime = System.currentTimeMillis();
            indexer.updateItems(items);
            // The reported count is the number of input paths.
            DebugLog.log(TAG, "批量索引耗时 : " + (System.currentTimeMillis() - startTime)
                    + ", 文件数量 = " + filePaths.size());
            searcher.setDirty(true);
        } catch (Exception e) {
            succ = false;
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 将一个文件添加到文档
     * @param text - 文件文本信息
     * @return 是否成功返回原数据
     */
    public boolean indexContent(final String id, final String text) {
        // id serves both as the path and as the source of the file name; the constructor calls
        // this with "/" and empty text.
        boolean succ = true;
        SearchItem searchItem = new FileSearchItem(id,
                        PathUtils.getFileName(id),
                        text);
        try {
            indexer.updateItem(searchItem);
            searcher.setDirty(true);
        } catch (Exception e) {
            succ = false;
            e.printStackTrace();
        }

        return succ;
    }

    /////////////////////////////////////////////////////////
    // 2. 删除索引 API
    /////////////////////////////////////////////////////////
    /**
     * 删除所有文件文档
     * @return 是否成功返回原数据
     */
    public boolean removeAll() {
        // Clears the whole index, then marks the searcher dirty so it reflects the change.
        boolean succ = true;
        try {
            indexer.clear();
            searcher.setDirty(true);
        } catch (Exception e) {
            succ = false;
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 根据文件路径删除
     * @param id - 文件绝对路径
     * @return 成功返回原数据
     */
    public boolean remove(String id) {
        // id is passed to deleteByPath and should match the first argument given to FileSearchItem
        // when the entry was indexed.
        boolean succ = true;
        try {
            indexer.deleteByPath(id);
            searcher.setDirty(true);
        } catch (Exception e) {
            succ = false;
            e.printStackTrace();
        }

        return succ;
    }

    //check indexed
    public boolean indexExist(String id){
        // Returns false both when the key is absent and when the lookup throws.
        boolean succ = false;
        try {
            succ = searcher.hasKey(id);
        } catch (Exception e){
            e.printStackTrace();
        }
        return succ;
    }

    /////////////////////////////////////////////////////////
    // 3. 搜索 API
    /////////////////////////////////////////////////////////

    /**
     * 搜索文件（带关键词匹配）
     *
     * @param queryStr - 查询串
     * @param maxItem - 最大查询个数
     * @return 查询结果的文件列表
     */
    public List<FileSearchItem> searchFiles(String queryStr, int maxItem) {
        List<FileSearchItem> files;
        // Only 1 through 500 are accepted: 0, -1 or 501 throw RuntimeException rather than
        // returning an empty list.
        if (maxItem <= 0 || maxItem > 500) {
            throw new RuntimeException("搜索数据量不能超过 500");
        }
        try {
            files = searcher.searchItems(queryStr, maxItem);
        } catch ( Exception e) {
            // Search errors yield an empty list, which callers cannot tell apart from a search
            // that found no hits.
            files = new ArrayList<>(0);
            e.printStackTrace();
        }
        return files;
    }
}
