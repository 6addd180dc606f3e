/*
 * A plain value object. GSearchActivity shows trans of the first sentence, and shows srcTranslit
 * when translit is empty.
 */
package com.cylafen.dict.model;

/**
 * A translated sentence with the transliterations of the translation and of the original.
 */
public class Sentence {
	
	public String trans;
	public String orig;
	public String translit;
	public String srcTranslit;
	
	public Sentence(String trans, String orig, String translit, String srcTranslit) {
		this.trans = trans;
		this.orig = orig;
		this.translit = translit;
		this.srcTranslit = srcTranslit;
	}
}
