/*
 * Holds one user-entered location for a phone number as a row of the CustomLocation table, with
 * each field mapped to a column through the com.ab ORM annotations, and is Serializable.
 */
package com.meltefen.xuanping.bean;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 自定义归属地：号码与用户填写的归属地
 */
@Table(name = "CustomLocation")
public class CustomLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is the table's key column; number and location are plain text columns.
	 */
	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "number")
	private String number;

	@Column(name = "location")
	private String location;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
