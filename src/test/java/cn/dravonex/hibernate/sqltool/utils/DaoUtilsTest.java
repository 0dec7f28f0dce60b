package cn.dravonex.hibernate.sqltool.utils;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;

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
	public void deleteEscapesQuoteInStringId() {
		assertEquals("DELETE FROM account WHERE code = 'o''brien'", DaoUtils.delete(Account.class, "o'brien"));
	}

	@Test
	public void deleteByCompositeId() {
		assertEquals("DELETE FROM grade WHERE student_id = 7 AND term = 'spring'", DaoUtils.delete(Grade.class, new GradeId()));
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
