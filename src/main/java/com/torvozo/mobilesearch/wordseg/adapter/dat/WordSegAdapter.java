/*
 * Reads a whole Reader into a trimmed string and hands it, with the dictionary stream, to
 * DATWordSegmentor.tokenize. It keeps an iterator over the returned word set so callers can walk
 * the words one at a time. reset must run before hasNext or getNextWord, since the iterator is
 * only created there, and each reset replaces it.
 */
package com.torvozo.mobilesearch.wordseg.adapter.dat;

import android.util.Log;

import com.torvozo.mobilesearch.wordseg.SegWord;
import com.torvozo.mobilesearch.wordseg.dat.DATWordSegmentor;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 此类的目的在于隔离分词库，即不引入Lucene依赖
 */
public class WordSegAdapter {
    private final static String TAG = "TORVOZO_WordSeg_Adapter";
    private static final String ignoreWords = "~!@#$%^&*()_-+= {}|:\"<>?,.';\\][\t\u3001/";
    private String raw = null;
    private int position = 0;
    private Iterator<SegWord> iterator;
    private final InputStream inputStream;

    // inputStream 是分词引擎（DATWordSegmentor）分词时所需的词典数据
    public WordSegAdapter(Reader input, InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public SegWord getNextWord() {
        return iterator.next();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public void reset(Reader input) {
        // 初始化，清空上一次的状态
        try {
            StringBuilder total = new StringBuilder();
            char[] str = new char[512];
            // Reads in chunks of up to 512 chars until read returns -1; for instance 1,100 chars
            // may arrive as 512, 512 and 76.
            for (int len = input.read(str, 0, str.length); len != -1; len = input.read(str, 0, str.length)) {
                total.append(new String(str, 0, len));
            }
            raw = total.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed read, tokenizing still runs, over an empty string.
            raw = "";
        }
        // 把分好词集合的iterator暂存起来，这样每次调用getNext就不用重新分词了（不是线程安全的）
        TreeSet<SegWord> segWordSet = DATWordSegmentor.tokenize(raw, inputStream);
        // Being a TreeSet, words that compare equal under SegWord's ordering are kept only once.
        iterator = segWordSet.iterator();
        Log.i(TAG, "分词的数量: " + segWordSet.size());
        position = 0;
    }

}
