/*
 * Pairs a LocalSearch with an id, title and description, and builds the unified inbox entry, whose
 * search matches the INTEGRATE field equal to "1".
 */
package cn.cj.pe.search;

import android.content.Context;

import cn.cj.recipient.R;

// 封装了具体的搜索条件
public final class SearchEntry
{
	private String id;
	private String description;
	private String title;
	private LocalSearch search;
	
	public SearchEntry(String id, LocalSearch search, String title, String description)
	{
		// Rejects a null search, and the field is set only here, so getSearch never returns null.
		if(search == null) throw new IllegalArgumentException("Provided LocalSearch was null");
		this.id = id;
		this.search = search;
		this.title = title;
		this.description = description;
	}
	
	// 创建收件箱
	public static SearchEntry createUnifiedInbox(Context context)
	{
		String searchTitle = context.getString(R.string.integrated_inbox_title);
		LocalSearch search = new LocalSearch(searchTitle);
		// On a fresh search this single condition becomes the root node.
		search.addCondition(SearchField.INTEGRATE, "1", MatchOperator.EQUALS);
		return new SearchEntry("unified_inbox", search, searchTitle, context.getString(R.string.integrated_inbox_detail));
	}
	
	public LocalSearch getSearch() { return search; }
}
