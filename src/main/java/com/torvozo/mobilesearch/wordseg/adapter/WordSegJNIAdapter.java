/*
 * Reads a Reader's whole text, segments it once with WordSegSegmentor, then hands out the words
 * one at a time. reset must run before hasNext or next, because words is null until then.
 */
package com.torvozo.mobilesearch.wordseg.adapter;

import com.torvozo.mobilesearch.wordseg.SegWord;
import com.torvozo.mobilesearch.wordseg.WordSegSegmentor;

import java.io.IOException;
import java.io.Reader;

public class WordSegJNIAdapter {
	private static final String TAG = "WordSegJNIAdapter";
	private final Integer mode; //加是 query 还是 index 的分词方式. 
	private String raw = null;
	private SegWord[] words;
	/**
	 * Starts at -1 so that the first call to next returns index 0.
	 */
	private int position = -1;

	public WordSegJNIAdapter(Reader input, int m) {
		mode = m;
	}

	boolean hasNext() {
		return position + 1 < words.length;
	}

	SegWord next() {
		position = position + 1;
		return words[position];
	}

	public void reset(Reader input) {
		try {
			StringBuilder sb = new StringBuilder();
			char cbuf[] = new char[512];
			int c;
			do {
				c = input.read(cbuf, 0, cbuf.length);
				if (c == -1) {
					break;
				}
				sb.append(new String(cbuf, 0, c));
			} while (true);
			raw = sb.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error the adapter yields no words instead of partial text.
			words = new SegWord[0];
			position = -1;
			return;
		}
		words = WordSegSegmentor.tokenize(raw, mode);
		position = -1;
	}
}
