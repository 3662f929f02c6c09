package com.torvozo.mobilesearch.wordseg.adapter;

import com.torvozo.mobilesearch.wordseg.WordSegSegmentor.MODE;

import org.apache.lucene.analysis.Analyzer;

public class WordSegJNIAnalyzer extends Analyzer {
	/**
	 * Each analyzer builds both component sets once and returns the same one for every field.
	 */
	private final TokenStreamComponents search_components = new TokenStreamComponents(
			new WordSegJNITokenizer(MODE.QUERY));
	private final TokenStreamComponents index_components = new TokenStreamComponents(
			new WordSegJNITokenizer(MODE.INDEX));
	private int mode;

	public WordSegJNIAnalyzer(int analyzerMode) {
		mode = analyzerMode;
	}

	@Override
	protected TokenStreamComponents createComponents(String arg0) {
		// Only MODE.QUERY selects the search components; any other value gives the index
		// components.
		return (mode == MODE.QUERY) ? search_components : index_components;
	}
}
