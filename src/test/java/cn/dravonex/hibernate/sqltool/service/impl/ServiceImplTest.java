/*
 * Checks that ServiceImpl passes its entity class to the id-based get and delete, and that int
 * page arguments widen to the long page number.
 */
package cn.dravonex.hibernate.sqltool.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.dravonex.hibernate.sqltool.DatabaseTest;
import cn.dravonex.hibernate.sqltool.Staff;
import cn.dravonex.sqltool.data.Page;

import org.junit.Test;

public class ServiceImplTest extends DatabaseTest {

	@Test
	public void getAndDeleteByIdAndPageWithPrimitives() {
		ServiceImpl<Staff> service = new ServiceImpl<Staff>();
		service.setDao(dao);
		service.setEntityClass(Staff.class);
		assertEquals("staff2", service.get(2).getName());
		assertEquals(1, service.delete(2));
		flushAndClear();
		assertNull(service.get(2));
		// After id 2 is deleted four rows remain; pages of 3 give 2 pages, and page 2 holds only
		// id 5.
		Page<Staff> page = service.page(Staff.class, "SELECT id, name, age FROM staff ORDER BY id", 2, 3);
		assertEquals(4, page.getTotal());
		assertEquals(2, page.getTotalPage());
		assertEquals(Integer.valueOf(5), page.getRows().get(0).getId());
	}
}
