/*
 * Exercises each DaoImpl operation against the five seeded staff rows. It checks both the Object[]
 * and bean forms of each query, both ways of passing parameters (varargs name/value pairs and a
 * Map), and edge cases of paging, batching and dialect lookup. Most writes are followed by
 * flushAndClear so that the check reads the database rather than the session cache. Expected
 * counts come from ages 21 to 25: a filter age > n keeps 25 - n rows.
 */
package cn.dravonex.hibernate.sqltool.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.dravonex.hibernate.sqltool.DatabaseTest;
import cn.dravonex.hibernate.sqltool.Staff;
import cn.dravonex.hibernate.sqltool.dao.Dao;
import cn.dravonex.sqltool.data.Page;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.NonUniqueResultException;
import org.junit.Test;

public class DaoImplTest extends DatabaseTest {

	/**
	 * The bracketed filters are dropped when their parameter is missing or null, and ORDER BY id
	 * fixes which rows come first on each page.
	 */
	private static final String SELECT = "SELECT id, name, age FROM staff WHERE 1 = 1 [AND age > :minAge] [AND name = :name] ORDER BY id";

	/**
	 * Same filters as SELECT but with no ORDER BY, for the page overloads that take their own
	 * count script.
	 */
	private static final String COUNT = "SELECT COUNT(*) FROM staff WHERE 1 = 1 [AND age > :minAge] [AND name = :name]";

	/**
	 * singletonMap accepts a null value, which the tests use to drop an optional part.
	 */
	private static Map<String, Object> param(String name, Object value) {
		return Collections.singletonMap(name, value);
	}

	@Test
	public void saveAndGetById() {
		dao.save(new Staff(6, "new", 30));
		flushAndClear();
		assertEquals("new", dao.get(Staff.class, 6).getName());
		// An id with no row gives null rather than an exception.
		assertNull(dao.get(Staff.class, 7));
	}

	@Test
	public void update() {
		Staff staff = dao.get(Staff.class, 1);
		// Clearing detaches staff, so update has to reattach a detached object.
		flushAndClear();
		staff.setName("renamed");
		dao.update(staff);
		flushAndClear();
		assertEquals("renamed", dao.get(Staff.class, 1).getName());
	}

	@Test
	public void saveOrUpdateInsertsNewAndUpdatesExisting() {
		dao.saveOrUpdate(new Staff(6, "new", 30));
		dao.saveOrUpdate(new Staff(1, "renamed", 21));
		flushAndClear();
		assertEquals("new", dao.get(Staff.class, 6).getName());
		assertEquals("renamed", dao.get(Staff.class, 1).getName());
	}

	@Test
	public void deleteObject() {
		assertTrue(dao.delete(dao.get(Staff.class, 1)));
		flushAndClear();
		assertNull(dao.get(Staff.class, 1));
	}

	@Test
	public void deleteByTypeAndId() {
		assertEquals(1, dao.delete(Staff.class, 2));
		assertNull(dao.get(Staff.class, 2));
		// A native COUNT(*) comes back from H2 through Hibernate as a BigInteger, so an Integer 4
		// would not be equal.
		assertEquals(BigInteger.valueOf(4), dao.queryUnique("SELECT COUNT(*) FROM staff"));
	}

	@Test
	public void getOneRowAsArrayAndAsBean() {
		// The row comes back as an Object[] of its columns in select order.
		assertArrayEquals(new Object[] { 3, "staff3" }, dao.get("SELECT id, name FROM staff WHERE id = :id", "id", 3));
		assertEquals(Integer.valueOf(24), dao.get(Staff.class, SELECT, param("name", "staff4")).getAge());
	}

	@Test
	public void queryRowsAndBeans() {
		// no value for either optional part, so both are dropped
		assertEquals(5, dao.query(SELECT).size());
		// minAge 23 keeps ages 24 and 25, so there are 2 rows and the first bean is id 4.
		assertEquals(2, dao.query(SELECT, param("minAge", 23)).size());
		List<Staff> beans = dao.query(Staff.class, SELECT, "minAge", 23);
		assertEquals(Integer.valueOf(4), beans.get(0).getId());
		assertEquals(1, dao.query(Staff.class, SELECT, param("name", "staff1")).size());
	}

	@Test
	public void queryFirstCol() {
		String dsql = "SELECT name FROM staff WHERE 1 = 1 [AND age > :minAge] ORDER BY id";
		assertEquals(Arrays.asList("staff4", "staff5"), dao.queryFirstCol(dsql, "minAge", 23));
		// A null value drops the filter, so all 5 rows come back.
		assertEquals(5, dao.queryFirstCol(dsql, param("minAge", null)).size());
	}

	@Test
	public void queryUniqueValueAndBean() {
		assertEquals("staff5", dao.queryUnique("SELECT name FROM staff WHERE id = :id", param("id", 5)));
		assertEquals(Integer.valueOf(2), dao.queryUnique(Staff.class, SELECT, "name", "staff2").getId());
		assertEquals(Integer.valueOf(3), dao.queryUnique(Staff.class, SELECT, param("name", "staff3")).getId());
	}

	@Test
	public void pageWithCountFromDialect() {
		// All 5 rows pass age > 20; at 2 per page that makes 3 pages, and page 2 holds ids 3 and
		// 4.
		Page<Object[]> page = dao.page(SELECT, 2L, 2, param("minAge", 20));
		assertEquals(5, page.getTotal());
		assertEquals(3, page.getTotalPage());
		assertEquals(2, page.getRows().size());
		assertEquals(3, page.getRows().get(0)[0]);
		// age > 21 leaves ids 2 to 5, so the total is 4 and page 2 starts at id 4.
		Page<Staff> beans = dao.page(Staff.class, SELECT, 2L, 2, "minAge", 21);
		assertEquals(4, beans.getTotal());
		assertEquals(Integer.valueOf(4), beans.getRows().get(0).getId());
	}

	@Test
	public void pageWithCountScript() {
		// age > 22 leaves ids 3, 4 and 5: a total of 3, 2 pages, and 2 rows on page 1.
		Page<Object[]> page = dao.page(SELECT, COUNT, 1L, 2, "minAge", 22);
		assertEquals(3, page.getTotal());
		assertEquals(2, page.getTotalPage());
		assertEquals(2, page.getRows().size());
		// Null pageNo and pageSize fall back to defaults, with the size taken from
		// Dao.DEFAULTE_PAGE_SIZE.
		Page<Staff> beans = dao.page(Staff.class, SELECT, COUNT, null, null, param("name", "staff2"));
		assertEquals(1, beans.getTotal());
		assertEquals(Dao.DEFAULTE_PAGE_SIZE, beans.getPageSize());
		assertEquals("staff2", beans.getRows().get(0).getName());
		// a count that the database gives as INT, not BIGINT
		assertEquals(5, dao.page(SELECT, "SELECT CAST(COUNT(*) AS INT) FROM staff", 1L, 2).getTotal());
	}

	@Test
	public void insertBatch() {
		// Three rows in batches of 2 make one full batch and one single-row batch; 5 + 3 = 8 rows.
		assertTrue(dao.insertBatch(Arrays.asList(new Staff(6, "a", 1), new Staff(7, "b", 2), new Staff(8, "c", 3)), 2));
		flushAndClear();
		assertEquals(BigInteger.valueOf(8), dao.queryUnique("SELECT COUNT(*) FROM staff"));
	}

	@Test
	public void updateBatch() {
		assertTrue(dao.updateBatch(Arrays.asList(new Staff(1, "x", 1), new Staff(2, "y", 2)), 1));
		flushAndClear();
		assertEquals(Arrays.asList("x", "y"), dao.queryFirstCol("SELECT name FROM staff WHERE id < 3 ORDER BY id"));
	}

	@Test
	public void saveOrUpdateBatch() {
		assertTrue(dao.saveOrUpdateBatch(Arrays.asList(new Staff(1, "x", 1), new Staff(6, "new", 6)), 1));
		flushAndClear();
		assertEquals("x", dao.get(Staff.class, 1).getName());
		assertEquals("new", dao.get(Staff.class, 6).getName());
	}

	@Test
	public void excecute() {
		String dsql = "UPDATE staff SET age = 0 [WHERE age > :minAge]";
		// age > 23 changes 2 rows; with a null minAge the WHERE part goes, so all 5 rows change.
		assertEquals(2, dao.excecute(dsql, "minAge", 23));
		assertEquals(5, dao.excecute(dsql, param("minAge", null)));
	}

	@Test(expected = NonUniqueResultException.class)
	public void getOfMoreThanOneRowFails() {
		// All 5 rows match, so a single-row get fails.
		dao.get(SELECT);
	}

	@Test
	public void pageSizeOfZeroOrLessGivesOnePageOfAllRows() {
		// A page size of -1 returns all 5 rows on one page and reports the page size as 5, the
		// number of rows returned.
		Page<Object[]> page = dao.page(SELECT, 1L, -1);
		assertEquals(5, page.getRows().size());
		assertEquals(1, page.getTotalPage());
		assertEquals(5, page.getPageSize());
		page = dao.page(SELECT, 1L, 0);
		assertEquals(5, page.getRows().size());
		assertEquals(1, page.getTotalPage());
		// With no matching rows the page count is 0, not 1, and rows is an empty list rather than
		// null.
		page = dao.page(SELECT, 1L, -1, "minAge", 99);
		assertEquals(0, page.getTotal());
		assertEquals(0, page.getTotalPage());
		assertTrue(page.getRows().isEmpty());
	}

	@Test
	public void batchSizeZeroReturnsFalse() {
		// Each of the three batch methods refuses a batch size of 0 by returning false.
		assertFalse(dao.insertBatch(Arrays.asList(new Staff(6, "a", 1)), 0));
		assertFalse(dao.updateBatch(Arrays.asList(new Staff(1, "x", 1)), 0));
		assertFalse(dao.saveOrUpdateBatch(Arrays.asList(new Staff(2, "y", 2)), 0));
	}

	@Test(expected = IllegalArgumentException.class)
	public void dataSourceOfUnknownDatabaseIsRefused() throws Exception {
		// every call of the data source, its connection and their metadata gives null or another
		// such proxy, and getURL gives a database that no dialect serves
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> type = method.getReturnType();
				if ("getURL".equals(method.getName())) {
					return "jdbc:unknown:test";
				}
				// Every interface-typed result is itself a proxy, so chained calls such as
				// getConnection().getMetaData() do not stop on null before getURL is reached.
				return type.isInterface() ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, this) : null;
			}
		};
		// This is the only call in the test, so the expected exception has to come from
		// setDataSource itself.
		dao.setDataSource((DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class }, handler));
	}

	@Test
	public void showSQLPrintsEachStatementOnlyWhenOn() {
		// System.out is swapped for a buffer and put back in finally, so a failing query does not
		// leave output captured for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			dao.setShowSQL(true);
			dao.query(SELECT, "minAge", 23);
			dao.setShowSQL(false);
			dao.query(SELECT, "name", "staff1");
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The printed statement is the parsed script: brackets are removed, the kept filter is
		// present, and the named parameter stays as :minAge.
		assertTrue(text.startsWith("SELECT id, name, age FROM staff WHERE 1 = 1 AND age > :minAge"));
		// A single SELECT in the output shows that the second query, run with showSQL off, printed
		// nothing.
		assertEquals(text.indexOf("SELECT"), text.lastIndexOf("SELECT"));
	}
}
