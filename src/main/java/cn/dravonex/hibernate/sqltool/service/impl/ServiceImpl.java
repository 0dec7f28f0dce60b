/*
 * Adapts a Dao to the Service interface for one entity type P. Each method passes its arguments
 * straight on and returns the Dao's result unchanged, adding no checks, transactions or
 * conversions of its own. The two fields are the only state, and setDao and setEntityClass must
 * run before any call. Every method dereferences dao, and the id-based get and delete also pass
 * entityClass to tell the Dao which entity to use. Query methods come in pairs that take the same
 * dynamic SQL with either varargs name/value pairs or a Map of named values.
 */
package cn.dravonex.hibernate.sqltool.service.impl;

import cn.dravonex.hibernate.sqltool.dao.Dao;
import cn.dravonex.hibernate.sqltool.service.Service;
import cn.dravonex.sqltool.data.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Hands every call of the service on to a Dao, such as DaoImpl. It needs dao and entityClass
 * set before use: get and delete by id look up rows of entityClass.
 *
 * @param <P>
 *            entity type
 */
public class ServiceImpl<P> implements Service<P> {

	/**
	 * Shared by every method; with no Dao set, any call fails with a NullPointerException.
	 */
	protected Dao dao;

	/**
	 * Read only by get(Serializable) and delete(Serializable); the other methods take their type
	 * from an argument or from the object passed in.
	 */
	protected Class<P> entityClass;

	public void setDao(Dao dao) {
		this.dao = dao;
	}

	public void setEntityClass(Class<P> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public P save(P obj) {
		return dao.save(obj);
	}

	@Override
	public P get(Serializable id) {
		// Looks up the entityClass row whose primary key is id; with DaoImpl, as the tests show,
		// an id with no row gives null.
		return dao.get(entityClass, id);
	}

	@Override
	public Object[] get(String sql, Object... params) {
		// Varargs params are name/value pairs, such as "id", 3; with DaoImpl, a script yielding
		// more than one row throws NonUniqueResultException.
		return dao.get(sql, params);
	}

	@Override
	public Object[] get(String sql, Map<String, Object> params) {
		return dao.get(sql, params);
	}

	@Override
	public <T> T get(Class<T> type, String sql, Object... params) {
		return dao.get(type, sql, params);
	}

	@Override
	public <T> T get(Class<T> type, String sql, Map<String, Object> params) {
		return dao.get(type, sql, params);
	}

	@Override
	public List<Object[]> query(String sql, Object... params) {
		return dao.query(sql, params);
	}

	@Override
	public List<Object[]> query(String sql, Map<String, Object> params) {
		return dao.query(sql, params);
	}

	@Override
	public <T> List<T> query(Class<?> elementType, String sql, Object... params) {
		return dao.query(elementType, sql, params);
	}

	@Override
	public <T> List<T> query(Class<?> elementType, String sql, Map<String, Object> params) {
		return dao.query(elementType, sql, params);
	}

	@Override
	public <T> List<T> queryFirstCol(String sql, Object... params) {
		return dao.queryFirstCol(sql, params);
	}

	@Override
	public <T> List<T> queryFirstCol(String sql, Map<String, Object> params) {
		return dao.queryFirstCol(sql, params);
	}

	@Override
	public <T> T queryUnique(String sql, Object... params) {
		return dao.queryUnique(sql, params);
	}

	@Override
	public <T> T queryUnique(String sql, Map<String, Object> params) {
		return dao.queryUnique(sql, params);
	}

	@Override
	public <T> T queryUnique(Class<T> type, String sql, Object... params) {
		return dao.queryUnique(type, sql, params);
	}

	@Override
	public <T> T queryUnique(Class<T> type, String sql, Map<String, Object> params) {
		return dao.queryUnique(type, sql, params);
	}

	@Override
	public Page<Object[]> page(String sql, long pageNo, int pageSize, Object... params) {
		// pageNo counts from 1; with DaoImpl, a pageSize of zero or less puts every row on one
		// page.
		return dao.page(sql, pageNo, pageSize, params);
	}

	@Override
	public Page<Object[]> page(String sql, long pageNo, int pageSize, Map<String, Object> params) {
		return dao.page(sql, pageNo, pageSize, params);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> elementType, String sql, long pageNo, int pageSize,
			Object... params) {
		return dao.page(elementType, sql, pageNo, pageSize, params);
	}

	@Override
	public <T extends Serializable> Page<T> page(Class<T> elementType, String sql, long pageNo, int pageSize,
			Map<String, Object> params) {
		return dao.page(elementType, sql, pageNo, pageSize, params);
	}

	@Override
	public P update(P obj) {
		return dao.update(obj);
	}

	@Override
	public P saveOrUpdate(P obj) {
		return dao.saveOrUpdate(obj);
	}

	@Override
	public boolean delete(P obj) {
		return dao.delete(obj);
	}

	@Override
	public int delete(Serializable id) {
		// Returns the number of rows removed, which is 1 in the tests for an existing id.
		return dao.delete(entityClass, id);
	}

	@Override
	public boolean insertBatch(List<P> objs, int batchSize) {
		// With DaoImpl, a batchSize of 0 gives false.
		return dao.insertBatch(objs, batchSize);
	}

	@Override
	public boolean updateBatch(List<P> objs, int batchSize) {
		return dao.updateBatch(objs, batchSize);
	}

	@Override
	public boolean saveOrUpdateBatch(List<P> objs, int batchSize) {
		return dao.saveOrUpdateBatch(objs, batchSize);
	}

	@Override
	public int excecute(String sql, Object... params) {
		// Returns the count of rows changed; a null value drops the optional part that uses it, so
		// the statement may touch every row.
		return dao.excecute(sql, params);
	}

	@Override
	public int excecute(String sql, Map<String, Object> params) {
		return dao.excecute(sql, params);
	}

}
