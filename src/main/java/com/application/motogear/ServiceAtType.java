/*
 * Pairs a numeric id with a display name; only the name can be read back.
 */
package com.application.motogear;

import java.io.Serializable;

public class ServiceAtType implements Serializable {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
