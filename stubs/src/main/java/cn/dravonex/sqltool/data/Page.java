/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of query rows, with the row total and the page count.
 *
 * @param <T>
 *            row type
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long currentPage;

	private final int pageSize;

	private long total;

	private long totalPage;

	private List<T> rows;

	public Page(long currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	public long getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

}
