/*
 * Maps the staff table with an assigned primary key: there is no generator, so every Staff needs
 * its id set before save, as the tests do.
 */
package cn.dravonex.hibernate.sqltool;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Test entity, also filled as a bean from query rows (id, name, age).
 */
@Entity
@Table(name = "staff")
public class Staff implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;

	private String name;

	private Integer age;

	/**
	 * Hibernate needs this no-argument constructor to build the entities it loads.
	 */
	public Staff() {
	}

	public Staff(Integer id, String name, Integer age) {
		this.id = id;
		this.name = name;
		this.age = age;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}
}
