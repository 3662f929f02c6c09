package com.torvozo.mobilesearch.wordseg.adapter.dat;

import java.io.InputStream;

import org.apache.lucene.analysis.Analyzer;

/**
 * 使用 WordSegTokenizer 分词的 Analyzer
 */
public class WordSegAnalyzer extends Analyzer {
  /**
   * The Analyzer keeps the components createComponents returns per thread, so each call builds
   * its own tokenizer and adapter over this dictionary.
   */
  private final InputStream inputStream;

  public WordSegAnalyzer(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    return new TokenStreamComponents(new WordSegTokenizer(inputStream));
  }
}
