/*
 * Adapts WordSegJNIAdapter to Lucene's Tokenizer API. reset loads and segments the current input.
 * Each incrementToken call copies one SegWord into the term, offset and type attributes. end
 * reports the end of the last word as the final offset.
 */
package com.torvozo.mobilesearch.wordseg.adapter;

import com.torvozo.mobilesearch.wordseg.SegWord;

import java.io.IOException;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

public class WordSegJNITokenizer extends Tokenizer {

	private static final String TAG = "WordSegJNITokenizer";
	private WordSegJNIAdapter adapter;
	// Private members
	private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
	private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);
	private final TypeAttribute typeAtt = addAttribute(TypeAttribute.class);

	private int endPosition = 0;

	/**
	 * @param mode  : index 方式或者 query 方式
	 */
	public WordSegJNITokenizer(int mode) {
		// The adapter ignores the Reader passed here; the real input reaches it in reset.
		adapter = new WordSegJNIAdapter(input, mode);
	}

	@Override
	public void close() throws IOException {
		super.close();
	}

	@Override
	public void end() throws IOException {
		super.end();
		// endPosition is the end of the last emitted word, or 0 when none was emitted, and is
		// mapped through correctOffset.
		int finalOffset = correctOffset(this.endPosition);
		offsetAtt.setOffset(finalOffset, finalOffset);
	}

	@Override
	public boolean incrementToken() {
		clearAttributes();
		boolean torvozo_success = false;
		if (adapter.hasNext()) {
			SegWord word = adapter.next();
			
			{
				termAtt.setEmpty();
				termAtt.append(word.getWord());
				termAtt.setLength(word.getWord().length());
				offsetAtt.setOffset(word.getOffset(), word.getEnd());
				endPosition = word.getEnd();
				typeAtt.setType("TORVOZO_SEG_WORDS");
				torvozo_success = true;
			}
		}
		return torvozo_success;
	}

	@Override
	public void reset() throws IOException {
		super.reset();
		// Must follow super.reset, which installs the reader given to setReader as input.
		adapter.reset(input);
		endPosition = 0;
	}
}
