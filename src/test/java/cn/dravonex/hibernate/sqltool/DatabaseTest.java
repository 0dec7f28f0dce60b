/*
 * Provides the shared fixture for the DAO and service tests: one SessionFactory for the whole run
 * and a fresh DaoImpl per test. begin and rollback bracket each test in a single transaction on
 * the thread's current session, so nothing a test writes reaches the next test.
 */
package cn.dravonex.hibernate.sqltool;

import cn.dravonex.hibernate.sqltool.dao.impl.DaoImpl;
import cn.dravonex.sqltool.DSQLFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.After;
import org.junit.Before;

/**
 * Wires a DaoImpl on an in-memory H2 database as a caller does, and runs each test in a
 * transaction that is rolled back, over five staff rows: ids 1 to 5, named staff1 to staff5, aged
 * 21 to 25.
 */
public abstract class DatabaseTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so Hibernate and
	 * the data source see the same tables; DATABASE_TO_UPPER=FALSE keeps names such as staff in
	 * lower case.
	 */
	private static final String URL = "jdbc:h2:mem:sqltool;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

	protected static final SessionFactory sessionFactory = new Configuration()
			.setProperty("hibernate.connection.url", URL)
			.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
			.setProperty("hibernate.hbm2ddl.auto", "create")
			.setProperty("hibernate.current_session_context_class", "thread")
			.addAnnotatedClass(Staff.class).buildSessionFactory();

	protected DaoImpl dao;

	@Before
	public void begin() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(URL);
		dao = new DaoImpl();
		dao.setSessionFactory(sessionFactory);
		dao.setDsqlFactory(new DSQLFactory());
		dao.setDataSource(dataSource);
		dao.setShowSQL(false);
		// The thread session context binds this session to the thread, so later getCurrentSession
		// calls and the rollback use this same transaction.
		sessionFactory.getCurrentSession().beginTransaction();
		for (int i = 1; i <= 5; i++) {
			dao.save(new Staff(i, "staff" + i, 20 + i));
		}
		flushAndClear();
	}

	@After
	public void rollback() {
		sessionFactory.getCurrentSession().getTransaction().rollback();
	}

	/**
	 * Writes pending changes and forgets loaded objects, so that what is read next comes from the
	 * database.
	 */
	protected void flushAndClear() {
		Session session = sessionFactory.getCurrentSession();
		session.flush();
		session.clear();
	}
}
