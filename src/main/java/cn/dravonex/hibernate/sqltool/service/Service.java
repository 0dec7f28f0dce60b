/*
 * Declares the persistence operations available for one entity type P. It covers saving, loading,
 * updating and deleting by object or primary key, and batch inserts and updates with a per-batch
 * size. It also runs SQL reads that return raw Object[] rows, instances of a requested type,
 * first-column lists, single values or pages, plus write statements through excecute. Every SQL
 * method comes in two forms: one takes positional varargs parameters, the other a Map of named
 * parameters.
 */
package cn.dravonex.hibernate.sqltool.service;

import cn.dravonex.sqltool.data.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Service 服务
 * 
 * @param <P>
 *        实体类泛型
 */
public interface Service<P> {

	/**
	 * 插入对象到数据库中
	 * 
	 * @param obj
	 *            要插入数据库中的对象
	 * @return 返回插入数据库的对象
	 */
	P save(P obj);

	/**
	 * 查询数据库
	 * 
	 * @param id
	 *            对象的主键id
	 * @return 返回查询到的对象
	 */
	P get(Serializable id);

	/**
	 * 
	 * @param sql
	 *            结果集中第一列应为主键值
	 * @param params
	 * @return
	 */
	Object[] get(String sql, Object... params);

	/**
	 * Named-parameter form of the row lookup above: each map key fills the placeholder of that
	 * name, and the first result column is still expected to be the primary key value.
	 */
	Object[] get(String sql, Map<String, Object> params);

	<T> T get(Class<T> type, String sql, Object... params);

	<T> T get(Class<T> type, String sql, Map<String, Object> params);

	/**
	 * Returns every result row as an Object[] of column values in select order, with parameters
	 * bound by position.
	 */
	List<Object[]> query(String sql, Object... params);

	/**
	 * Same as the positional query, but values are bound to named placeholders by their map keys.
	 */
	List<Object[]> query(String sql, Map<String, Object> params);

	<T> List<T> query(Class<?> elementType, String sql, Object... params);

	<T> List<T> query(Class<?> elementType, String sql, Map<String, Object> params);

	<T> List<T> queryFirstCol(String sql, Object... params);

	<T> List<T> queryFirstCol(String sql, Map<String, Object> params);

	<T> T queryUnique(String sql, Object... params);

	<T> T queryUnique(String sql, Map<String, Object> params);

	<T> T queryUnique(Class<T> type, String sql, Object... params);

	<T> T queryUnique(Class<T> type, String sql, Map<String, Object> params);

	/**
	 * Returns one page of raw rows: pageNo is a long and pageSize an int, and the results are
	 * wrapped in the library's Page type.
	 */
	Page<Object[]> page(String sql, long pageNo, int pageSize, Object... params);

	/**
	 * Named-parameter form of raw-row paging.
	 */
	Page<Object[]> page(String sql, long pageNo, int pageSize, Map<String, Object> params);

	<T extends Serializable> Page<T> page(Class<T> elementType, String sql, long pageNo, int pageSize, Object... params);

	<T extends Serializable> Page<T> page(Class<T> elementType, String sql, long pageNo, int pageSize,
			Map<String, Object> params);

	/**
	 * 更新数据库
	 * 
	 * @param obj
	 *            要更新到数据库的对象
	 * @return 返回数据库中更新后的对象
	 */
	P update(P obj);

	/**
	 * 当数据库中不存在时将对象插入数据库；否则更新到数据库中。
	 * 
	 * @param obj
	 *            要插入/更新到数据库的对象
	 * @return 返回数据库中更新后的对象
	 */
	P saveOrUpdate(P obj);

	/**
	 * 从数据库中删除对象
	 * 
	 * @param obj
	 *            需删除的对象
	 * @return 操作成功标识
	 */
	boolean delete(P obj);

	/**
	 * 根据主键ID从数据库中删除对象
	 * 
	 * @param id
	 *            主键
	 * @return 操作成功标识
	 */
	int delete(Serializable id);

	/**
	 * 批量插入数据库
	 * 
	 * @param objs
	 *            对象列表
	 * @param batchSize
	 *            每批插入数据库的数量
	 * @return 操作成功标识
	 */
	boolean insertBatch(List<P> objs, int batchSize);

	/**
	 * 批量修改数据库
	 * 
	 * @param objs
	 *            对象列表
	 * @param batchSize
	 *            每批修改数据库的数量
	 * @return 操作成功标识
	 */
	boolean updateBatch(List<P> objs, int batchSize);

	/**
	 * 批量保存或修改数据库
	 * 
	 * @param objs
	 *            对象列表
	 * @param batchSize
	 *            每批保存或修改数据库的数量
	 * @return 操作成功标识
	 */
	boolean saveOrUpdateBatch(List<P> objs, int batchSize);

	/**
	 * update,delete...
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	int excecute(String sql, Object... params);

	/**
	 * update,delete...
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	int excecute(String sql, Map<String, Object> params);

}
