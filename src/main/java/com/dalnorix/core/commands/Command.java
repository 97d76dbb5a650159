/*
 * Base type for commands that subclasses run through execute. The id is the MD5 of name[0], and
 * equals and hashCode use only that id, so any two commands built from the same first name are
 * equal. getIntValue reads an integer extra that may arrive either as text or as an int.
 */
package com.dalnorix.core.commands;

import android.content.Intent;

import com.dalnorix.core.utils.GeneralUtils;

public abstract class Command {
	private String id;
	private String entrance_num;
	private String entrance_param;
	private String[] name;

	public Command(String[] name) {
		id = "";
		entrance_param = "";
		this.name = name;

		// Rejects a null or empty name array before name[0] is read to derive the id.
		if (name == null || name.length == 0) {
			throw new IllegalArgumentException();
		}

		id = GeneralUtils.MD5(name[0]);
	}

	/**
	 * @return the entrance_num
	 */
	public String getEntrance_num() {
		return entrance_num;
	}

	/**
	 * @param entrance_num
	 *            the entrance_num to set
	 */
	public void setEntrance_num(String entrance_num) {
		this.entrance_num = entrance_num;
	}

	/**
	 * @return the entrance_param
	 */
	public String getEntrance_param() {
		return entrance_param;
	}

	/**
	 * @param entrance_param
	 *            the entrance_param to set
	 */
	public void setEntrance_param(String entrance_param) {
		this.entrance_param = entrance_param;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof Command) {
			Command c = (Command) o;
			ret = id.equals(c.getId());
		}
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * @return the name
	 */
	public String[] getName() {
		return name;
	}

	public abstract void execute(Object scene);

	/**
	 * Reads the string extra first and parses it. Absent or unparsable text leaves -1, which falls
	 * back to the int extra with a default of 0. Example: "7" gives 7, while "abc" or a missing
	 * key gives the int extra or 0.
	 */
	public static int getIntValue(Intent intent, String key) {
		int value = -1;
		try {
			String type = intent.getStringExtra(key);
			if (type != null) {
				value = Integer.parseInt(type);
			}
		} catch (Exception e) {
		}
		if (value == -1) {
			value = intent.getIntExtra(key, 0);
		}
		return value;
	}

}
