/*
 * Checks how DaoUtils.delete builds a DELETE with named parameters from an entity's @Table and @Id
 * annotations, for both a single and a composite key. It also checks that an entity lacking either
 * annotation is refused.
 */
package cn.dravonex.hibernate.sqltool.utils;

import static org.junit.Assert.assertEquals;

import cn.dravonex.sqltool.dsql.NamedSQL;

import java.io.Serializable;
import java.util.Collections;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.Test;

public class DaoUtilsTest {

	@Table(name = "account")
	static class Account {
		@Id
		String code;
	}

	@Table(name = "grade")
	static class Grade {
		@Id
		@Column(name = "student_id")
		Integer studentId;

		@Id
		String term;
	}

	static class GradeId implements Serializable {
		private static final long serialVersionUID = 1L;

		@Column(name = "student_id")
		Integer studentId = 7;

		String term = "spring";
	}

	static class NoTable {
		@Id
		Integer id;
	}

	@Table(name = "no_id")
	static class NoId {
		Integer id;
	}

	@Test
	public void deleteBindsStringIdAsParameter() {
		// An id containing a backslash and a quote is passed as the :id value and does not appear
		// in the script.
		NamedSQL sql = DaoUtils.delete(Account.class, "o\\'brien");
		assertEquals("DELETE FROM account WHERE code = :id", sql.getScript());
		assertEquals(Collections.singletonMap("id", "o\\'brien"), sql.getParams());
	}

	@Test
	public void deleteByCompositeId() {
		NamedSQL sql = DaoUtils.delete(Grade.class, new GradeId());
		assertEquals("DELETE FROM grade WHERE student_id = :studentId AND term = :term", sql.getScript());
		assertEquals(7, sql.getParams().get("studentId"));
		assertEquals("spring", sql.getParams().get("term"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void entityWithoutTableIsRefused() {
		DaoUtils.delete(NoTable.class, 1);
	}

	@Test(expected = IllegalArgumentException.class)
	public void entityWithoutIdIsRefused() {
		DaoUtils.delete(NoId.class, 1);
	}
}
