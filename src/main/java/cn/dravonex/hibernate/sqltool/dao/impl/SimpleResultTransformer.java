/*
 * Reduces each query row to the value of its first column, shared as one stateless instance
 * through getInstance.
 */
package cn.dravonex.hibernate.sqltool.dao.impl;

import org.hibernate.transform.BasicTransformerAdapter;
import org.hibernate.transform.ResultTransformer;

/**
 * 查询结果只取第一列的结果转换器
 *
 */
public class SimpleResultTransformer extends BasicTransformerAdapter implements ResultTransformer {
	private static final long serialVersionUID = 921035523477588474L;
	
	private static final SimpleResultTransformer INSTANCE = new SimpleResultTransformer();

	public static SimpleResultTransformer getInstance() {
		return INSTANCE;
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		// A row with no columns throws ArrayIndexOutOfBoundsException.
		return tuple[0];
	}

}
