/*
 * Runs dynamic SQL scripts through Hibernate native queries and entity sessions. Each public query
 * method has the DSQLFactory parse the script and its arguments into a NamedSQL, then hands the
 * script and its named parameters to a createSQLQuery overload. That overload binds them on an
 * SQLQuery from the current session and may print the SQL. The result is read as a list, a unique
 * value or an affected row count. The page methods also run a count query, either given by the
 * caller or derived from the parsed script through the dialect detected in setDataSource.
 */
package cn.dravonex.hibernate.sqltool.dao.impl;

import cn.dravonex.hibernate.sqltool.dao.Dao;
import cn.dravonex.hibernate.sqltool.utils.DaoUtils;
import cn.dravonex.sqltool.DSQLFactory;
import cn.dravonex.sqltool.data.Page;
import cn.dravonex.sqltool.dsql.NamedSQL;
import cn.dravonex.sqltool.sql.SQLDialect;
import cn.dravonex.sqltool.sql.utils.SQLUtils;
import cn.dravonex.sqltool.utils.CollectionUtils;
import cn.dravonex.sqltool.utils.JdbcUtils;
import cn.dravonex.sqltool.utils.SQLDialectUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.transform.Transformers;

public class DaoImpl implements Dao {

	/**
	 * Every method here obtains its session through getSession with isCurrent true, so all calls
	 * share the session bound to the current context.
	 */
	protected SessionFactory sessionFactory;

	protected DSQLFactory dsqlFactory;

	protected DataSource dataSource;
	
	/**
	 * When true, each createSQLQuery overload prints the final SQL to standard output before
	 * binding parameters.
	 */
	private boolean showSQL = true;

	/**
	 * Set only by setDataSource. The page overloads without a count script need it to build their
	 * count SQL, so the data source must be set before they are called.
	 */
	private SQLDialect sqlDialect;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setDsqlFactory(DSQLFactory dsqlFactory) {
		this.dsqlFactory = dsqlFactory;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Opens one connection only to read the JDBC URL, from which SQLDialectUtils picks the
	 * dialect. The finally block closes the connection even when reading metadata fails, and the
	 * failure still propagates to the caller.
	 */
	public void setDataSource(DataSource dataSource) throws Exception {
		this.dataSource = dataSource;
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			sqlDialect = SQLDialectUtils.getSQLDialect(conn.getMetaData().getURL());
		} finally {
			JdbcUtils.close(conn);
		}
	}
	
	public boolean isShowSQL() {
		return showSQL;
	}

	public void setShowSQL(boolean showSQL) {
		this.showSQL = showSQL;
	}

	/**
	 * Null until setDataSource has run.
	 */
	public SQLDialect getSQLDialect() {
		return sqlDialect;
	}

	/**
	 * Returns null for a null or empty list and the sole element for a list of one. Two or more
	 * elements throw NonUniqueResultException carrying the size. Unlike uniqueResult below, it
	 * checks a list that has already been fetched in full.
	 */
	private <T> T getUnique(List<T> list) {
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		int size = list.size();
		if (size == 1) {
			return list.get(0);
		} else {
			throw new NonUniqueResultException(size);
		}
	}

	protected NamedSQL parseSQL(String dsql, Object... params) {
		return dsqlFactory.parse(dsql, params);
	}

	protected NamedSQL parseSQL(String dsql, Map<String, Object> params) {
		return dsqlFactory.parse(dsql, params);
	}

	/**
	 * True gives the context-bound session, which needs a current-session context configured and
	 * active. False opens a new session that the caller must close. Every call in this class
	 * passes true.
	 */
	protected Session getSession(SessionFactory sessionFactory, boolean isCurrent) {
		return isCurrent ? sessionFactory.getCurrentSession() : sessionFactory.openSession();
	}

	/**
	 * Takes params as alternating names and values, for example "ids", a list of 1 and 2, "name",
	 * "a". A Collection value is bound with setParameterList so it can expand an IN list, and any
	 * other value with setParameter. An odd-length array binds nothing at all.
	 */
	protected SQLQuery createSQLQuery(String sql, Object... params) {
		SQLQuery sqlQuery = getSession(sessionFactory, true).createSQLQuery(sql);
		if (showSQL) {
			System.out.println(sql);
		}
		if (params != null && params.length % 2 == 0) {
			Object value;
			for (int i = 0; i < params.length; i += 2) {
				value = params[i + 1];
				if (value instanceof Collection<?>) {
					sqlQuery.setParameterList(params[i].toString(), (Collection<?>) value);
				} else {
					sqlQuery.setParameter(params[i].toString(), value);
				}
			}
		}
		return sqlQuery;
	}

	/**
	 * Same binding rule as the array form, driven by the map entries; a null map binds nothing.
	 */
	protected SQLQuery createSQLQuery(String sql, Map<String, Object> params) {
		SQLQuery sqlQuery = getSession(sessionFactory, true).createSQLQuery(sql);
		if (showSQL) {
			System.out.println(sql);
		}
		if (params != null) {
			Object value;
			for (Map.Entry<String, Object> param : params.entrySet()) {
				value = param.getValue();
				if (value instanceof Collection<?>) {
					sqlQuery.setParameterList(param.getKey(), (Collection<?>) value);
				} else {
					sqlQuery.setParameter(param.getKey(), value);
				}
			}
		}
		return sqlQuery;
	}

	/**
	 * aliasToBean sets, for each column alias, the property of type with that same name, so the
	 * script's aliases must match the bean's properties.
	 */
	protected SQLQuery createSQLQuery(Class<?> type, String sql, Object... params) {
		return createSQLQuery(Transformers.aliasToBean(type), sql, params);
	}

	/**
	 * Sets the transformer before binding; apart from that it binds exactly like the plain array
	 * overload.
	 */
	protected SQLQuery createSQLQuery(ResultTransformer transformer, String sql, Object... params) {
		SQLQuery sqlQuery = getSession(sessionFactory, true).createSQLQuery(sql);
		if (showSQL) {
			System.out.println(sql);
		}
		sqlQuery.setResultTransformer(transformer);
		if (params != null && params.length % 2 == 0) {
			Object value;
			for (int i = 0; i < params.length; i += 2) {
				value = params[i + 1];
				if (value instanceof Collection<?>) {
					sqlQuery.setParameterList(params[i].toString(), (Collection<?>) value);
				} else {
					sqlQuery.setParameter(params[i].toString(), value);
				}
			}
		}
		return sqlQuery;
	}

	protected SQLQuery createSQLQuery(Class<?> type, String sql, Map<String, Object> params) {
		return createSQLQuery(Transformers.aliasToBean(type), sql, params);
	}

	protected SQLQuery createSQLQuery(ResultTransformer transformer, String sql, Map<String, Object> params) {
		SQLQuery sqlQuery = getSession(sessionFactory, true).createSQLQuery(sql);
		if (showSQL) {
			System.out.println(sql);
		}
		sqlQuery.setResultTransformer(transformer);
		if (params != null) {
			Object value;
			for (Map.Entry<String, Object> param : params.entrySet()) {
				value = param.getValue();
				if (value instanceof Collection<?>) {
					sqlQuery.setParameterList(param.getKey(), (Collection<?>) value);
				} else {
					sqlQuery.setParameter(param.getKey(), value);
				}
			}
		}
		return sqlQuery;
	}

	/**
	 * The unchecked cast lets each caller choose the element type, so a wrong type surfaces only
	 * where the elements are used.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> query(Query query) {
		return query.list();
	}

	protected int executeUpdate(Query query) {
		return query.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	protected <T> T uniqueResult(Query query) {
		return (T) query.uniqueResult();
	}

	/**
	 * Fetches every matching row first and then uses getUnique to require at most one.
	 */
	protected Object[] getBySQL(String sql, Map<String, Object> params) {
		return getUnique(queryBySQL(sql, params));
	}

	protected <T> T getBySQL(Class<T> type, String sql, Map<String, Object> params) {
		return getUnique(queryBySQL(type, sql, params));
	}

	protected List<Object[]> queryBySQL(String sql, Map<String, Object> params) {
		return query(createSQLQuery(sql, params));
	}

	protected <T> List<T> queryBySQL(Class<?> type, String sql, Map<String, Object> params) {
		return query(createSQLQuery(type, sql, params));
	}

	/**
	 * queryFirstCol passes SimpleResultTransformer here, so each row is reduced to its first
	 * column.
	 */
	protected <T> List<T> queryBySQL(ResultTransformer transformer, String sql, Map<String, Object> params) {
		return query(createSQLQuery(transformer, sql, params));
	}

	protected <T> T queryUniqueBySQL(String sql, Map<String, Object> params) {
		return uniqueResult(createSQLQuery(sql, params));
	}

	protected <T> T queryUniqueBySQL(Class<T> type, String sql, Map<String, Object> params) {
		return uniqueResult(createSQLQuery(type, sql, params));
	}

	@SuppressWarnings("deprecation")
	protected Page<Object[]> page(NamedSQL sql, NamedSQL cntSql, Long currentPage, Integer pageSize) {
		// Null arguments fall back to page 1 and to 20 rows, taken from the interface constants.
		currentPage = currentPage == null ? DEFAULTE_PAGE : currentPage;
		pageSize = pageSize == null ? DEFAULTE_PAGE_SIZE : pageSize;
		// The count script must return one numeric value, of whatever type the database gives.
		Number count = queryUniqueBySQL(cntSql.getScript(), cntSql.getParams());
		long total = count.longValue();
		SQLQuery sqlQuery = createSQLQuery(sql.getScript(), sql.getParams());
		// Row offset: page 3 with 20 rows starts at (3 - 1) * 20 = 40, and page 1 starts at 0. The
		// product is computed as a long and then cast to int.
		sqlQuery.setFirstResult((int) ((currentPage - 1) * pageSize));
		sqlQuery.setMaxResults(pageSize);
		// Hibernate sets no limit for a pageSize of 0 or less, which is replaced by the total only
		// after the query limits are set. It affects the Page object and the page count, giving one
		// page, or none when there are no rows.
		pageSize = pageSize <= 0 ? (int) total : pageSize;
		Page<Object[]> page = new Page<Object[]>(currentPage, pageSize);
		// This is ceiling division. Example: a total of 45 with pageSize 20 gives 2 with remainder
		// 5, so 3 pages. A total of 40 gives exactly 2 pages, and a total of 0 gives none.
		page.setTotalPage(total == 0 ? 0 : total % pageSize == 0 ? total / pageSize : total / pageSize + 1);
		page.setTotal(total);
		page.setRows(query(sqlQuery));
		return page;
	}

	/**
	 * Follows the same steps as the Object[] overload, except that the rows pass through
	 * aliasToBean into type.
	 */
	@SuppressWarnings("deprecation")
	protected <T extends Serializable> Page<T> page(Class<T> type, NamedSQL sql, NamedSQL cntSql, Long currentPage,
			Integer pageSize) {
		currentPage = currentPage == null ? DEFAULTE_PAGE : currentPage;
		pageSize = pageSize == null ? DEFAULTE_PAGE_SIZE : pageSize;
		Number count = queryUniqueBySQL(cntSql.getScript(), cntSql.getParams());
		long total = count.longValue();
		SQLQuery sqlQuery = createSQLQuery(type, sql.getScript(), sql.getParams());
		sqlQuery.setFirstResult((int) ((currentPage - 1) * pageSize));
		sqlQuery.setMaxResults(pageSize);
		pageSize = pageSize <= 0 ? (int) total : pageSize;
		Page<T> page = new Page<T>(currentPage, pageSize);
		page.setTotalPage(total == 0 ? 0 : total % pageSize == 0 ? total / pageSize : total / pageSize + 1);
		page.setTotal(total);
		page.setRows(query(sqlQuery));
		return page;
	}

	@Override
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	@Override
	public DSQLFactory getDSQLFactory() {
		return dsqlFactory;
	}

	/**
	 * Returns the argument itself after the current session has saved it; the identifier returned
	 * by Session.save is not passed on.
	 */
	@Override
	public <T> T save(T obj) {
		getSession(sessionFactory, true).save(obj);
		return obj;
	}

	@Override
	public <T> T saveOrUpdate(T obj) {
		getSession(sessionFactory, true).saveOrUpdate(obj);
		return obj;
	}

	/**
	 * Session.get returns null when no row has that identifier.
	 */
	@Override
	public <T> T get(Class<T> type, Serializable id) {
		return getSession(sessionFactory, true).get(type, id);
	}

	@Override
	public Object[] get(String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return getBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public Object[] get(String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return getBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T get(Class<T> type, String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return getBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T get(Class<T> type, String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return getBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public List<Object[]> query(String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public List<Object[]> query(String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public <T> List<T> query(Class<?> type, String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public <T> List<T> query(Class<?> type, String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public <T> List<T> queryFirstCol(String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(SimpleResultTransformer.getInstance(), sql.getScript(), sql.getParams());
	}

	@Override
	public <T> List<T> queryFirstCol(String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryBySQL(SimpleResultTransformer.getInstance(), sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T queryUnique(String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryUniqueBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T queryUnique(String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryUniqueBySQL(sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T queryUnique(Class<T> type, String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryUniqueBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public <T> T queryUnique(Class<T> type, String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return queryUniqueBySQL(type, sql.getScript(), sql.getParams());
	}

	@Override
	public Page<Object[]> page(String dsql, Long currentPage, Integer pageSize, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		String script = sql.getScript();
		return page(parseSQL(dsql, params),
				new NamedSQL(sqlDialect.countSql(script, SQLUtils.getSQLMetaData(script)), sql.getParams()),
				currentPage, pageSize);
	}

	@Override
	public Page<Object[]> page(String dsql, String cntDsql, Long currentPage, Integer pageSize, Object... params) {
		return page(parseSQL(dsql, params), parseSQL(cntDsql, params), currentPage, pageSize);
	}

	@Override
	public Page<Object[]> page(String dsql, Long currentPage, Integer pageSize, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		String script = sql.getScript();
		return page(parseSQL(dsql, params),
				new NamedSQL(sqlDialect.countSql(script, SQLUtils.getSQLMetaData(script)), sql.getParams()),
				currentPage, pageSize);
	}

	@Override
	public Page<Object[]> page(String dsql, String cntDsql, Long currentPage, Integer pageSize,
			Map<String, Object> params) {
		return page(parseSQL(dsql, params), parseSQL(cntDsql, params), currentPage, pageSize);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> type, String dsql, Long currentPage, Integer pageSize,
			Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		String script = sql.getScript();
		return page(type, parseSQL(dsql, params),
				new NamedSQL(sqlDialect.countSql(script, SQLUtils.getSQLMetaData(script)), sql.getParams()),
				currentPage, pageSize);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> type, String dsql, String cntDsql, Long currentPage,
			Integer pageSize, Object... params) {
		return page(type, parseSQL(dsql, params), parseSQL(cntDsql, params), currentPage, pageSize);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> type, String dsql, Long currentPage, Integer pageSize,
			Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		String script = sql.getScript();
		return page(type, parseSQL(dsql, params),
				new NamedSQL(sqlDialect.countSql(script, SQLUtils.getSQLMetaData(script)), sql.getParams()),
				currentPage, pageSize);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> type, String dsql, String cntDsql, Long currentPage,
			Integer pageSize, Map<String, Object> params) {
		return page(type, parseSQL(dsql, params), parseSQL(cntDsql, params), currentPage, pageSize);
	}

	@Override
	public <T> T update(T obj) {
		getSession(sessionFactory, true).update(obj);
		return obj;
	}

	@Override
	public <T> boolean saveOrUpdateBatch(List<T> list, int size) {
		try {
			Session session = getSession(sessionFactory, true);
			for (int i = 0; i < list.size(); i++) {
				session.saveOrUpdate(list.get(i));
				if (i % size == 0) {
					session.flush();
					// Clearing detaches the items already written, so the session does not keep
					// the whole list in memory.
					session.clear();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public <T> boolean delete(T obj) {
		try {
			getSession(sessionFactory, true).delete(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public <T> int delete(Class<T> type, Serializable id) {
		NamedSQL sql = DaoUtils.delete(type, id);
		SQLQuery sqlQuery = createSQLQuery(sql.getScript(), sql.getParams());
		return sqlQuery.executeUpdate();
	}

	@Override
	public <T> boolean insertBatch(List<T> list, int size) {
		try {
			Session session = getSession(sessionFactory, true);
			for (int i = 0; i < list.size(); i++) {
				session.save(list.get(i));
				if (i % size == 0) {
					session.flush();
					session.clear();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public <T> boolean updateBatch(List<T> list, int size) {
		try {
			Session session = getSession(sessionFactory, true);
			for (int i = 0; i < list.size(); i++) {
				session.merge(list.get(i));
				if (i % size == 0) {
					session.flush();
					session.clear();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int excecute(String dsql, Object... params) {
		NamedSQL sql = parseSQL(dsql, params);
		return executeUpdate(createSQLQuery(sql.getScript(), sql.getParams()));
	}

	@Override
	public int excecute(String dsql, Map<String, Object> params) {
		NamedSQL sql = parseSQL(dsql, params);
		return executeUpdate(createSQLQuery(sql.getScript(), sql.getParams()));
	}

}
