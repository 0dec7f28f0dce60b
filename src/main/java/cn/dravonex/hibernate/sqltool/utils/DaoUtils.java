/*
 * Builds a DELETE-by-primary-key statement for an entity class from its JPA annotations.
 * getTableName reads @Table, and getIdColumnNames collects the @Id fields of the class, naming
 * each column through getColumnName. idCondition turns the key value into a WHERE condition with
 * named placeholders and fills the parameter map used to bind them. delete joins these into a
 * NamedSQL. A composite key is read from the fields of the id object itself, each bound under its
 * own field name.
 */
package cn.dravonex.hibernate.sqltool.utils;

import cn.dravonex.sqltool.dsql.NamedSQL;
import cn.dravonex.sqltool.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Dao常用工具类
 * 
 *
 */
public class DaoUtils {

	/**
	 * The first %s takes the table name, the second the complete WHERE clause built from
	 * WHERE_SQL.
	 */
	private static final String DELETE_SQL = "DELETE FROM %s %s"; // 删除sql

	private static final String WHERE_SQL = "WHERE %s";

	/*
	 * 生成删除sql，主键值作为命名参数绑定
	 */
	public static NamedSQL delete(Class<?> entityClass, Serializable id) {
		String tableName = getTableName(entityClass);
		List<String> idNames = getIdColumnNames(entityClass); // 匹配主键Id属性
		Map<String, Object> params = new HashMap<String, Object>();
		// For table "user" with a single key column "id", this yields "DELETE FROM user WHERE id =
		// :id" with params {id=<value>}; idCondition fills params before NamedSQL receives it.
		return new NamedSQL(String.format(DELETE_SQL, tableName, String.format(WHERE_SQL, idCondition(idNames, id, params))), params);
	}

	/*
	 * 获取字段上的Id注解的列名
	 */
	public static List<String> getIdColumnNames(Class<?> entityClass) {
		// Only fields declared directly on the class are searched, so @Id fields inherited from a
		// superclass are not found and the call throws.
		Field[] fields = entityClass.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			List<String> idColumnNames = new ArrayList<String>();
			for (Field field : fields) {
				Id id = field.getAnnotation(Id.class);
				if (null != id) {
					idColumnNames.add(getColumnName(field));
				}
			}
			// Throwing here guarantees callers a non-empty list, which idCondition relies on when
			// it reads element 0.
			if (idColumnNames.isEmpty()) {
				throw new IllegalArgumentException("Error: Here is not any id field in Entity Class: " + entityClass.getName() + "!");
			} else {
				return idColumnNames;
			}
		} else {
			throw new IllegalArgumentException("Error: Here is no fields in Entity Class: " + entityClass.getName() + "!");
		}
	}

	/*
	 * 获取表名
	 */
	public static String getTableName(Class<?> entityClass) {
		Table table = entityClass.getAnnotation(Table.class);
		if (null == table) {
			throw new IllegalArgumentException("Error: Entity @Table Not Found!");
		}
		String tableName = table.name();
		// If the @Table name is empty, the simple class name is lower-cased, e.g. UserInfo becomes
		// "userinfo".
		return StringUtils.isNotEmpty(tableName) ? tableName : entityClass.getSimpleName().toLowerCase();// 默认值全小写
	}

	/*
	 * 获取字段名
	 */
	public static String getColumnName(Field field) {
		String columnName = null;
		Column column = field.getAnnotation(Column.class);
		if (null != column) {
			columnName = column.name();
		}
		// If there is no @Column or its name is empty, the field name is lower-cased, e.g. userId
		// becomes "userid".
		return StringUtils.isNotEmpty(columnName) ? columnName : field.getName().toLowerCase();// 默认值全小写
	}

	/*
	 * 根据ID，字段名，生成where语句，参数值放入params
	 */
	private static String idCondition(List<String> idNames, Serializable id, Map<String, Object> params) {
		int count = 0;
		String condition = "";
		// More than one @Id means a composite key: columns come from the id object's own fields
		// and their @Column names, not from idNames.
		if (idNames.size() > 1) {// 联合主键
			Field[] fields = id.getClass().getDeclaredFields();
			if (fields == null || fields.length <= 0) {
				throw new IllegalArgumentException("Error: Here is no field in Class: " + id.getClass().getName() + "!");
			}
			for (Field field : fields) {
				String columnName = getColumnName(field);
				// serialVersionUID lower-cases to this value by default, so it is never bound as a
				// key part.
				if (!"serialversionuid".equals(columnName)) {// 去除Id类中的serialVersionUID属性
					field.setAccessible(true);// 可以访问私有属性
					try {
						Object fieldValue = field.get(id);
						condition += " AND ";
						if (null == fieldValue) {
							throw new IllegalArgumentException("Error: Id field " + field.getName() + " can't be null!");
						}
						condition += columnName + " = :" + field.getName();
						params.put(field.getName(), fieldValue);
						count++;
					} catch (IllegalAccessException e) {
						// When access fails, the field is skipped and contributes neither a
						// condition nor a parameter.
						e.printStackTrace();
					}
				}
			}
		} else {// 单一主键
			// With a single key, the whole id value is bound under the fixed name "id".
			condition += idNames.get(0) + " = :id";
			params.put("id", id);
		}
		// Strips the leading " AND " (5 characters): for fields a and b, " AND a = :a AND b = :b"
		// becomes "a = :a AND b = :b".
		return count > 0 ? condition.substring(5) : condition;// 去掉多余的AND
	}

}
