/*
 * Has no fields, so nothing of a reply's paging is kept in it.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Paging of a list reply. The app reads no member of it.
 */
public class Paging implements Serializable {

	private static final long serialVersionUID = 1L;
}
