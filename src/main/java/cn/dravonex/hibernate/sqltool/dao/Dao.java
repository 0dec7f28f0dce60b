package cn.dravonex.hibernate.sqltool.dao;

import cn.dravonex.sqltool.DSQLFactory;
import cn.dravonex.sqltool.data.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;

/**
 * 动态SQL Hibernate持久层接口
 */
public interface Dao {
	
	/**
	 * Page size that page() falls back to when pageSize is null. DaoImpl divides the row total by
	 * this value to get the page count and multiplies by it to get the first row offset, so it
	 * must stay positive. Example: with 20 rows per page, page 3 starts at row offset 40. As an
	 * interface field it is implicitly public static final and is shared by every implementation.
	 */
	int DEFAULTE_PAGE_SIZE = 20;
	
	/**
	 * Page number that page() falls back to when currentPage is null. Pages are numbered from 1,
	 * not 0. DaoImpl computes the first row as (currentPage - 1) * pageSize, so page 1 starts at
	 * offset 0 and page 2 at offset pageSize. A value of 0 or less would give a negative offset.
	 */
	long DEFAULTE_PAGE = 1;
	
	/**
	 * 获取SessionFactory实例
	 * 
	 * @return SessionFactory实例
	 */
	SessionFactory getSessionFactory();

	/**
	 * 获取DSQLFactory实例
	 * 
	 * @return DSQLFactory实例
	 */
	DSQLFactory getDSQLFactory();
	
	/**
	 * 保存对象
	 * 
	 * @param obj
	 *            要保存的对象
	 * @return 返回保存成功的对象
	 */
	<T> T save(T obj);
	
	/**
	 * 根据ID获取对象
	 * 
	 * @param type 对象类型
	 * @param id 对象ID
	 * @return 返回获取到的对象
	 */
	<T> T get(Class<T> type, Serializable id);

	/**
	 * 执行查询SQL得到结果对象数组
	 * 
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数值列表
	 * @return 返回查询结果
	 */
	Object[] get(String dsql, Object... params);

	/**
	 * 执行查询SQL得到结果对象数组
	 * 
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数名-参数值
	 * @return 返回查询结果
	 */
	Object[] get(String dsql, Map<String, Object> params);

	/**
	 * 执行查询SQL得到自定义的查询结果
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数值列表
	 * @return 返回查询结果
	 */
	<T> T get(Class<T> type, String dsql, Object... params);

	/**
	 * 执行查询SQL得到自定义的查询结果
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数名-参数值
	 * @return 返回查询结果
	 */
	<T> T get(Class<T> type, String dsql, Map<String, Object> params);

	/**
	 * 查询得到结果对象数组组成的列表
	 * 
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数值列表
	 * @return 返回查询结果
	 */
	List<Object[]> query(String dsql, Object... params);

	/**
	 * 查询得到结果对象数组组成的列表
	 * 
	 * @param dsql
	 *            动态SQL查询语句
	 * @param params
	 *            参数名-参数值
	 * @return 返回查询结果
	 */
	List<Object[]> query(String dsql, Map<String, Object> params);

	/**
	 * 查询得到自定义的结果列表
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            SQL脚本
	 * @param params
	 *            参数值列表
	 * @return 返回查询结果
	 */
	<T> List<T> query(Class<?> type, String dsql, Object... params);

	/**
	 * 查询得到自定义的结果列表
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            SQL脚本
	 * @param params
	 *            参数名-参数值
	 * @return 返回查询结果
	 */
	<T> List<T> query(Class<?> type, String dsql, Map<String, Object> params);

	/**
	 * 查询得到结果集第一列
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param params
	 *            参数值列表
	 * @return 返回查询结果集第一列
	 */
	<T> List<T> queryFirstCol(String dsql, Object... params);

	/**
	 * 查询得到结果集第一列
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param params
	 *            参数名-参数值
	 * @return 返回查询结果集第一列
	 */
	<T> List<T> queryFirstCol(String dsql, Map<String, Object> params);

	/**
	 * 查询得到一个唯一对象或单值
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param params
	 *            参数值列表
	 * @return 返回获得的唯一对象或查询单值；如果查询结果为空，则回null，如果查询不唯一则抛出NonUniqueResultException异常
	 */
	<T> T queryUnique(String dsql, Object... params);

	/**
	 * 查询得到一个唯一对象或单值
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param params
	 *            参数名-参数值
	 * @return 返回获得的唯一对象或查询单值；如果查询结果为空，则回null，如果查询不唯一则抛出NonUniqueResultException异常
	 */
	<T> T queryUnique(String dsql, Map<String, Object> params);
	
	/**
	 * 查询获取一个自定义类型的唯一对象
	 * 
	 * @param type 自定义类型
	 * @param dsql 动态SQL查询脚本
	 * @param params 参数值列表
	 * @return 返回获得的唯一对象；如果查询结果为空，则回null，如果查询不唯一则抛出NonUniqueResultException异常
	 */
	<T> T queryUnique(Class<T> type, String dsql, Object... params);

	/**
	 * 查询获取一个自定义类型的唯一对象
	 * 
	 * @param type 自定义类型
	 * @param dsql 动态SQL查询脚本
	 * @param params 参数名-参数值
	 * @return 返回获得的唯一对象；如果查询结果为空，则回null，如果查询不唯一则抛出NonUniqueResultException异常
	 */
	<T> T queryUnique(Class<T> type, String dsql, Map<String, Object> params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数值列表
	 * @return 返回分页
	 */
	Page<Object[]> page(String dsql, Long currentPage, Integer pageSize, Object... params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param cntDsql
	 *            动态SQL计数脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数值列表
	 * @return 返回分页
	 */
	Page<Object[]> page(String dsql, String cntDsql, Long currentPage, Integer pageSize, Object... params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数名-参数值
	 * @return 返回分页
	 */
	Page<Object[]> page(String dsql, Long currentPage, Integer pageSize, Map<String, Object> params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param cntDsql
	 *            动态SQL计数脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数名-参数值
	 * @return 返回分页
	 */
	Page<Object[]> page(String dsql, String cntDsql, Long currentPage, Integer pageSize, Map<String, Object> params);
	
	/**
	 * 执行查询得到分页
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数值列表
	 * @return 返回分页
	 */
	<T extends Serializable> Page<T> page(Class<T> type, String dsql, Long currentPage, Integer pageSize, Object... params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param cntDsql
	 *            动态SQL计数脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数值列表
	 * @return 返回分页
	 */
	<T extends Serializable> Page<T> page(Class<T> type, String dsql, String cntDsql, Long currentPage, Integer pageSize, Object... params);

	/**
	 * 执行查询得到分页
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数名-参数值
	 * @return 返回分页
	 */
	<T extends Serializable> Page<T> page(Class<T> type,String dsql, Long currentPage, Integer pageSize, Map<String, Object> params);
	
	/**
	 * 执行查询得到分页
	 * 
	 * @param type
	 *            结果类型
	 * @param dsql
	 *            动态SQL较查询脚本
	 * @param cntDsql
	 *            动态SQL计数脚本
	 * @param currentPage 指定的当前页，默认为1
	 * @param pageSize 指定的每页显示数，默认为20
	 * @param params
	 *            参数名-参数值
	 * @return 返回分页
	 */
	<T extends Serializable> Page<T> page(Class<T> type,String dsql, String cntDsql, Long currentPage, Integer pageSize, Map<String, Object> params);

	/**
	 * 更新对象到数据库
	 * 
	 * @param obj
	 *            要更新的对象
	 * @return 返回更新成功的对象
	 */
	<T> T update(T obj);

	/**
	 * 保存或更新对象到数据库
	 * 
	 * @param obj
	 *            要保存或更新的对象
	 * @return 返回保存或更新成功的对象
	 */
	<T> T saveOrUpdate(T obj);

	/**
	 * 删除对象
	 * 
	 * @param obj
	 *            要删除的对象
	 * @return 如果删除成功，则返回true；否则返回false
	 */
	<T> boolean delete(T obj);

	/**
	 * 删除对象
	 * 
	 * @param type 对象类型
	 * @param id 对象ID
	 * @return 返回删除的个数
	 */
	<T> int delete(Class<T> type, Serializable id);

	/**
	 * 批量插入操作
	 * 
	 * @param list
	 *            待插入的对象列表
	 * @param size
	 *            批量刷新会话的单位数
	 * @return 提交成功则返回true，否则返回false
	 */
	<T> boolean insertBatch(List<T> list, int size);

	/**
	 * 批量更新操作
	 * 
	 * @param list
	 *            待更新的对象列表
	 * @param size
	 *            批量刷新会话的单位数
	 * @return 提交成功则返回true，否则返回false
	 */
	<T> boolean updateBatch(List<T> list, int size);

	/**
	 * 批量插入或更新
	 * 
	 * @param list
	 *            待插入或更新的对象列表
	 * @param size
	 *            批量刷新会话的单位数
	 * @return 提交成功则返回true，否则返回false
	 */
	<T> boolean saveOrUpdateBatch(List<T> list, int size);

	/**
	 * 执行SQL语句进行更新操作
	 * 
	 * @param dsql
	 *            动态SQL脚本
	 * @param params
	 *            参数值列表
	 * @return 返回受影响的行数
	 */
	int excecute(String dsql, Object... params);

	/**
	 * 执行SQL语句进行更新操作
	 * 
	 * @param dsql
	 *            动态SQL脚本
	 * @param params
	 *            参数名-参数值
	 * @return 返回受影响的行数
	 */
	int excecute(String dsql, Map<String, Object> params);
}
