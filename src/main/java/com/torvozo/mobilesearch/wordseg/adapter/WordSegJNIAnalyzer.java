package com.torvozo.mobilesearch.wordseg.adapter;

import com.torvozo.mobilesearch.wordseg.WordSegSegmentor.MODE;

import org.apache.lucene.analysis.Analyzer;

public class WordSegJNIAnalyzer extends Analyzer {
	/**
	 * The Analyzer keeps the components createComponents returns per thread, so each call builds
	 * its own tokenizer.
	 */
	private int mode;

	public WordSegJNIAnalyzer(int analyzerMode) {
		mode = analyzerMode;
	}

	@Override
	protected TokenStreamComponents createComponents(String arg0) {
		// Only MODE.QUERY selects the search components; any other value gives the index
		// components.
		return new TokenStreamComponents(new WordSegJNITokenizer((mode == MODE.QUERY) ? MODE.QUERY : MODE.INDEX));
	}
}
