/*
 * Declares no fields, so parsing a reply into it keeps none of the reply's data.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Parse target of LocationInfoHandler. The app reads no member of it.
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
