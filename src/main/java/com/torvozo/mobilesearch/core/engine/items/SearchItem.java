/*
 * Holds one searchable record as plain fields that subclasses in this package set directly, as
 * FileSearchItem does in its constructor. The FIELD_ constants name those fields, and the
 * CATEGORY_ constants are values for category. The text, category and extra getters turn null into
 * an empty string, while getKey and getPath return the raw value. Identity rests on path alone, so
 * hashing or comparing an item needs a non-null path.
 */
package com.torvozo.mobilesearch.core.engine.items;

public abstract class SearchItem {
	public static final String FIELD_TEXT_FIELD1 = "FIELD_TEXT_FIELD1";
	public static final String FIELD_TEXT_FIELD2 = "FIELD_TEXT_FIELD2";
	public static final String FIELD_TEXT_FIELD3 = "FIELD_TEXT_FIELD3";
	public static final String FIELD_PATH = "FIELD_PATH";
	public static final String FIELD_KEY = "FIELD_KEY";
	public static final String FIELD_CATEGORY = "FIELD_CATEGORY";
	public static final String FIELD_EXTRA = "FIELD_EXTRA";
	public static final String FIELD_STRING_FIELD2 = "FIELD_STRING_FIELD2";
	// category
	public static final String CATEGORY_FILE = "CATEGORY_FILE";
	public static final String CATEGORY_CONTACTS = "CATEGORY_CONTACTS";
    // internal indentifier
	int docId;
	String path;
	String key;
	String textField1;
	String textField2;
	String textField3;
	// categories
	String category;
	// extra data
	String extra;
	// string field
	String stringField2;


	// get unique identifier
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTextField1() {
		// Null reads as empty, so callers can append or compare without a null check.
		return textField1 == null ? "" : textField1;
	}

	public void setTextField1(String text1) {
		textField1 = text1;
	}

	public String getTextField2() {
		return textField2 == null ? "" : textField2;
	}
	public void setTextField2(String text2) {
		textField2 = text2;
	}

	public String getTextField3() {
		return textField3 == null ? "" : textField3;
	}
	public void setTextField3(String text3) {
		textField3 = text3;
	}

	public String getStringField2() {
		return stringField2 == null ? "" : stringField2;
	}
	public void setStringField2(String field3) {
		stringField2 = field3;
	}


	public String getCategory() {
		return category == null ? "" : category;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	public String getExtra() {
		return extra == null ? "" : extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getDocId() {
		return docId;
	}
	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String a_path) {
		path = a_path;
	}



	@Override
	public int hashCode() {
		// Throws NullPointerException when path is null. Two items with the same path but
		// different keys hash and compare as equal, so a HashSet keeps only one of them.
		return this.path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality follows the path; only other SearchItems can be equal.
		if (!(obj instanceof SearchItem)) {
			return false;
		}
		return this.path.equals(((SearchItem) obj).path);
	}
}
