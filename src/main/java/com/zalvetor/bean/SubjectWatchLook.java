/*
 * Serializable type with no fields or methods, so instances carry no state of their own.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class SubjectWatchLook implements Serializable {

	private static final long serialVersionUID = -1126995504523152269L;
}
