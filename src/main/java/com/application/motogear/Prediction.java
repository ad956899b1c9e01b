/*
 * A plain holder of one suggestion's description, id, place_id and reference strings. Only the
 * description can be read back; the other three are stored.
 */
package com.application.motogear;

public class Prediction {

	private String description;
	private String id;
	private String place_id;
	private String reference;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

}
