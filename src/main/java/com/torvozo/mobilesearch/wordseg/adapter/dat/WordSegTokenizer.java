/*
 * Lucene Tokenizer that emits words from a WordSegAdapter. reset segments the whole current input,
 * and incrementToken copies one SegWord at a time into the term, offset and type attributes. end
 * then reports the end of the last emitted word as the final offset.
 */
package com.torvozo.mobilesearch.wordseg.adapter.dat;

import com.torvozo.mobilesearch.wordseg.SegWord;

import java.io.IOException;
import java.io.InputStream;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

/**
 * 基于 WordSegAdapter 的 Tokenizer，分词库本身不依赖Lucene；
 *  此分词器，支持下列属性输出：
 *  CharTermAttribute     --->   词语
 *  OffsetAttribute     --->     词语的偏移
 *  TypeAttribute      --->     词语类型
 */
public class WordSegTokenizer extends Tokenizer {
	private final static String TAG = "TORVOZO_WordSeg_Tokenizer";
	private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
	private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);
	private final TypeAttribute typeAtt = addAttribute(TypeAttribute.class);
	private WordSegAdapter adapter;
	private int endPosition = 0;

	public WordSegTokenizer(InputStream inputStream) {
		this.adapter = new WordSegAdapter(input, inputStream);
	}

	@Override
	public void close() throws IOException {
		super.close();
	}

	@Override
	public void end() throws IOException {
		super.end();
		// endPosition is the end of the last emitted word, or 0 if no word was emitted; for
		// example, words ending at 4 and 9 give correctOffset(9) as both the start and the end of
		// the final offset.
		final int final_offset = correctOffset(endPosition);
		offsetAtt.setOffset(final_offset, final_offset);
	}

	/**
	 * 依次取到分好词的Term的入口，返回false代表分词到内容结尾了；
	 * 每次会设置 CharTermAttribute， OffsetAttribute， TypeAttribute 属性
	 */
	@Override
	public boolean incrementToken() {
		// 清理所有的属性
		clearAttributes();
		boolean ret = false;
		// 若分词后还有内容
		if (adapter.hasNext()) {
			// 得到下一个分词元素
			SegWord segWord = adapter.getNextWord();
			// 给属性赋值
			termAtt.setEmpty();
			// 输出词语
			termAtt.append(segWord.word);
			// 设置词语长度
			termAtt.setLength(segWord.word.length());
			// 输出偏移
			offsetAtt.setOffset(segWord.offset, segWord.end);
			endPosition = segWord.end;
			typeAtt.setType("TORVOZO_SEG_WORDS");
			// 返回true，表示输出了一个词
			ret = true;
		}
		return ret;
	}

	/**
	 * 重置到干净状态，并对 input 的内容重新分词
	 */
	@Override
	public void reset() throws IOException {
		// super.reset must come first, because Lucene moves the reader given to setReader into
		// input there; without it the adapter would read a previous or unset reader.
		super.reset();
		endPosition = 0;
		adapter.reset(input);
	}

}
