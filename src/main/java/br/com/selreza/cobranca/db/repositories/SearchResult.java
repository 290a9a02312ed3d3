package br.com.selreza.cobranca.db.repositories;

import java.util.List;

/**
 * One page of a search: the rows read with the limit and offset asked for, plus the count of every
 * row matching the search, so callers can tell whether more pages remain.
 */
public class SearchResult<T> {

	private int limit;
	private int offset;
	private int totalRecords;
	private List<T> pageList;

	/**
	 * Values are stored as given. The list is held, not copied.
	 */
	public SearchResult(int limit, int offset, int totalRecords, List<T> pageList) {
		this.limit = limit;
		this.offset = offset;
		this.totalRecords = totalRecords;
		this.pageList = pageList;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Counts every matching row, not just this page. For example, offset 20 with 10 rows out of 35
	 * means more pages remain.
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	public List<T> getPageList() {
		return pageList;
	}
}
