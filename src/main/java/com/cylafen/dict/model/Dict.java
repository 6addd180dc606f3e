/*
 * A plain holder that BaseActivity's converters fill, joining the terms with "\n", and that
 * GSearchActivity turns into text.
 */
package com.cylafen.dict.model;

/**
 * A dictionary entry of a translation: the part of speech and its terms, one per line.
 */
public class Dict {
	
	public String pos;
	public String terms;
}
