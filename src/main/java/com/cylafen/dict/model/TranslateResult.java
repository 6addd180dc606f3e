/*
 * Each list starts empty rather than null, so TranslateTask can test sentences.isEmpty() straight
 * after converting an answer.
 */
package com.cylafen.dict.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the translation service answered: sentences, dictionary entries and related words.
 */
public class TranslateResult {
	
	public List<Sentence> sentences = new ArrayList<Sentence>();
	public List<Dict> dicts = new ArrayList<Dict>();
	public List<String> relationWords = new ArrayList<String>();
}
