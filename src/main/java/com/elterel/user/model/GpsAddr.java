/*
 * Declares a serializable class with no fields or methods.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class GpsAddr implements Serializable {
	private static final long serialVersionUID = 1L;
}
