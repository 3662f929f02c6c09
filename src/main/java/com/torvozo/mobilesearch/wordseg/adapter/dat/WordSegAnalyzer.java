package com.torvozo.mobilesearch.wordseg.adapter.dat;

import java.io.InputStream;

import org.apache.lucene.analysis.Analyzer;

/**
 * 使用 WordSegTokenizer 分词的 Analyzer
 */
public class WordSegAnalyzer extends Analyzer {
  /**
   * Built once and returned for every field, so every field reuses the same tokenizer and its
   * adapter.
   */
  private final TokenStreamComponents components;

  public WordSegAnalyzer(InputStream inputStream) {
    this.components = new TokenStreamComponents(new WordSegTokenizer(inputStream));
  }

  /**
   * 所有字段都返回同一个 TokenStreamComponents
   */
  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    return components;
  }
}
