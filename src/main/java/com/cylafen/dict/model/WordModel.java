/*
 * A value object for one word row. The constructor leaves synonym null until something assigns it.
 */
package com.cylafen.dict.model;

/**
 * One row of a word table: _id, lang_from and lang_to.
 */
public class WordModel {
	
	public int id;
	public String langFrom;
	public String langTo;
	public String synonym;
	
	public WordModel(int id, String langFrom, String langTo) {
		this.id = id;
		this.langFrom = langFrom;
		this.langTo = langTo;
	}
}
