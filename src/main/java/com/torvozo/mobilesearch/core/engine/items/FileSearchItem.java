package com.torvozo.mobilesearch.core.engine.items;

public class FileSearchItem extends SearchItem {
	/**
	 * 文件搜索条目
	 * @param path : 绝对路径 to the file 
	 * @param name : 文件名
	 * @param content : 文件的内容
	 */
	public FileSearchItem(String path, String name, String content) {
		this(null, path, name, content, null);
	}

	/**
	 * 
	 * @param key   : 唯一标识符, 为 null 时使用 path
	 * @param path  : 绝对路径
	 * @param name  : 文件名
	 * @param content : 内容
	 * @param extra : 附加信息
	 */
	public FileSearchItem(String key, String path, String name, String content, String extra) {
        // Path is required because it is the default key and SearchItem bases hashCode and equals
        // on it.
        if (null == path || path.isEmpty()) {
    			throw new RuntimeException("文件路径不能为空");
        }
	    this.key = ( null == key ) ? path : key;
        this.path = path;
        // Name and content are trimmed; null stays null, and the base getters turn it into "".
        this.textField1 = ( null == name ) ? null : name.trim();
        this.textField2 = null;
        this.textField3 = ( null == content ) ? null : content.trim();
        this.category = SearchItem.CATEGORY_FILE;
        this.extra = extra;
	}

	public String getContent() {
	    return textField3;
	}

	public String getName() {
	    return textField1;
	}

	@Override
	public String getPath() {
		return path;
	}

}
