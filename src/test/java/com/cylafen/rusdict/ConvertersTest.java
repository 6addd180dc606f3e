/*
 * Pins BaseActivity's two response converters to sample answers. The array-shaped form is read by
 * convertJsonStringToTranslateResultV2, the one GSearchActivity uses; the object-shaped form is
 * read by convertJsonStringToTranslateResult.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cylafen.dict.model.TranslateResult;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {
	
	@Test
	public void arrayShapedResponse() throws Exception {
		// Sections as used here: the first holds sentences as [trans, orig, translit,
		// srcTranslit]; the second holds dictionaries as [pos, [terms]]; the sixth holds
		// related-word entries whose third element lists one-word arrays.
		TranslateResult result = BaseActivity.convertJsonStringToTranslateResultV2(
				"[[[\"мир\",\"world\",\"mir\",\"\"]],[[\"noun\",[\"мир\",\"свет\"]]],\"en\",null,null,"
				+ "[[\"world\",1,[[\"мир\"],[\"свет\"]]]]]");
		assertEquals("mir", result.sentences.get(0).translit);
		assertEquals("noun", result.dicts.get(0).pos);
		assertEquals("мир\nсвет", result.dicts.get(0).terms);
		// The alternative equal to the translation, мир, is left out, while свет stays.
		assertEquals("[свет]", result.relationWords.toString());
		
		// A malformed dictionary is skipped, keeping the sentence and the related words.
		result = BaseActivity.convertJsonStringToTranslateResultV2(
				"[[[\"a\",\"b\",\"\",\"\"]],\"x\",null,null,null,[[\"b\",1,[[\"c\"]]]]]");
		assertEquals(1, result.sentences.size());
		assertEquals(0, result.dicts.size());
		assertEquals("[c]", result.relationWords.toString());
		
		// Without a sixth section there are no related words; a malformed top level gives nothing.
		assertEquals(0, BaseActivity.convertJsonStringToTranslateResultV2("[[[\"a\",\"b\",\"\",\"\"]]]").relationWords.size());
		// "{}" is an object, not an array, and yields an empty result instead of an exception.
		assertTrue(BaseActivity.convertJsonStringToTranslateResultV2("{}").sentences.isEmpty());
	}
	
	@Test
	public void objectShapedResponse() throws Exception {
		// The object form uses the keys sentences and dict, and src_translit fills srcTranslit.
		TranslateResult result = BaseActivity.convertJsonStringToTranslateResult(
				"{\"sentences\":[{\"trans\":\"книга\",\"orig\":\"book\",\"translit\":\"kniga\",\"src_translit\":\"\"}],"
				+ "\"dict\":[{\"pos\":\"noun\",\"terms\":[\"книга\",\"том\"]}]}");
		assertEquals("книга", result.sentences.get(0).trans);
		assertEquals("книга\nтом", result.dicts.get(0).terms);
		
		// dict counts only beside sentences, and may be missing.
		assertEquals(0, BaseActivity.convertJsonStringToTranslateResult("{\"dict\":[{\"pos\":\"noun\",\"terms\":[]}]}").dicts.size());
		assertEquals(0, BaseActivity.convertJsonStringToTranslateResult("{\"sentences\":[]}").dicts.size());
		// Unlike the array converter, a sentence that lacks its other fields makes this converter
		// throw.
		assertThrows(JSONException.class,
				() -> BaseActivity.convertJsonStringToTranslateResult("{\"sentences\":[{\"trans\":\"a\"}]}"));
	}
}
