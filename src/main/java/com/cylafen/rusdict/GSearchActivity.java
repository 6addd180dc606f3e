/*
 * Reads the saved from/to short names, shows them on the language buttons and writes them back on
 * every swap, so the pair survives a restart. A search runs TranslateTask off the UI thread. The
 * task stores the converted answer in the shared translateResult field and sends messageHandler a
 * message whose obj is SEARCH_COMPLETE or SEARCH_UNCOMPLETE. The handler runs on the main thread:
 * it hides the progress bar and shows either the result or the failure status. onCreate builds the
 * handler before wiring btnSearch, so it always exists before the first search.
 */
package com.cylafen.rusdict;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import roboguice.inject.InjectView;

/**
 * Online translation screen. The text goes to the translation service off the UI thread, and the
 * array-shaped answer is shown through messageHandler.
 */
public class GSearchActivity extends SearchActivity{
	
	@InjectView(R.id.edtSearch)
	EditText edtSearch;
	
	@InjectView(R.id.btnSearch)
	Button btnSearch;
	
	@InjectView(R.id.progress_bar)
	ProgressBar progressBar;
	
	@InjectView(R.id.status)
	TextView status;
	
	@InjectView(R.id.text_to)
	TextView textTo;
	
	@InjectView(R.id.translit_word)
	TextView translitWord;
	
	@InjectView(R.id.text_dict)
	TextView textDict;
	
	Languages.Language languageFrom;
	Languages.Language languageTo;
	
	TranslateResult translateResult;
	Handler messageHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsearch);
		
		SharedPreferences prefs = getPrefs(this);
		// DEFAULT_FROM and DEFAULT_TO apply only when nothing has been saved yet.
		languageFrom = Languages.findLanguageByShortName(prefs.getString(FROM, DEFAULT_FROM));
		languageTo = Languages.findLanguageByShortName(prefs.getString(TO, DEFAULT_TO));
		setNewLanguage(languageFrom, true, false);
		setNewLanguage(languageTo, false, false);
		
		btnSwap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps through a temporary, then refreshes both buttons and commits both names. A
				// GSearchActivity started later therefore reads the swapped pair, as the restart
				// test checks.
				Languages.Language language = languageFrom;
				languageFrom = languageTo;
				languageTo = language;
				setNewLanguage(languageFrom, true, false);
				setNewLanguage(languageTo, false, false);
				SharedPreferences.Editor editor = getPrefs(GSearchActivity.this).edit();
				editor.putString(FROM, languageFrom.getShortName());
				editor.putString(TO, languageTo.getShortName());
				editor.commit();
			}
		});
		
		// A Handler made with no looper binds to the thread that creates it, here the main thread,
		// so handleMessage may touch views.
		messageHandler = new Handler(){
			public void handleMessage(Message msg) {
				progressBar.setVisibility(View.INVISIBLE);
				// SEARCH_COMPLETE is sent only when at least one sentence came back, so
				// showTranslateResult never runs on an empty answer.
				if(msg.obj.toString().equals(SEARCH_COMPLETE)){
					showTranslateResult();
					status.setText(R.string.found_translation);
				}else{
					status.setText(R.string.translation_failed);
				}
			}
		};
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown here and hidden by the handler on both outcomes.
				progressBar.setVisibility(View.VISIBLE);
				// The languages are read at click time, so a swap made before the search applies
				// to it.
				new TranslateTask().execute(edtSearch.getText().toString(), languageFrom.getShortName(), languageTo.getShortName());
			}
		});
		
		//Init AD layout
		initAdLayout();
		
		//Init FOOT button click
		setFootButtonClickListener(4);
	}
	
	/**
	 * The first sentence's translation and transliteration (of the translation, or else of the
	 * original), then each dictionary entry and the related words.
	 */
	private void showTranslateResult(){
		// get(0) relies on the handler calling this method only for SEARCH_COMPLETE.
		Sentence sentence = translateResult.sentences.get(0);
		textTo.setText(sentence.trans);
		translitWord.setText(TextUtils.isEmpty(sentence.translit) ? sentence.srcTranslit : sentence.translit);
		StringBuilder dictText = new StringBuilder();
		for(Dict dict : translateResult.dicts){
			// For example, pos "noun" with terms "книга\nкнижка\nтом" gives
			// "noun:\nкнига\nкнижка\nтом\n\n", and the related words "книжка, том" follow.
			dictText.append(dict.pos).append(":\n").append(dict.terms).append("\n\n");
		}
		// With no dictionaries and no related words, textDict ends up as "".
		dictText.append(TextUtils.join(", ", translateResult.relationWords));
		textDict.setText(dictText.toString());
	}
	
	/**
	 * params: the text, then the short names of the from and to languages. A failed request, or an
	 * answer with no sentence, reports SEARCH_UNCOMPLETE.
	 */
	private class TranslateTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			Message m = Message.obtain();
			try{
				// The query parts start with "&", so GOOGLE_TRANSLATE_URL must already carry a
				// query string. Only the text is URL-encoded; "good book" becomes "good+book".
				URL url = new URL(Constants.GOOGLE_TRANSLATE_URL + "&sl=" + params[1] + "&tl=" + params[2]
						+ "&text=" + URLEncoder.encode(params[0], "UTF-8"));
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				StringBuilder response = new StringBuilder();
				String line;
				// readLine drops the line breaks, so the lines are joined with nothing between
				// them before parsing.
				while((line = reader.readLine()) != null){
					response.append(line);
				}
				reader.close();
				// Written on the background thread and read by the handler on the main thread only
				// after the message below is delivered.
				translateResult = convertJsonStringToTranslateResultV2(response.toString());
				m.obj = translateResult.sentences.isEmpty() ? SEARCH_UNCOMPLETE : SEARCH_COMPLETE;
			}catch(Exception e){
				m.obj = SEARCH_UNCOMPLETE;
			}
			// The result reaches the UI through this message, not through onPostExecute, so
			// doInBackground's return value is not used.
			messageHandler.sendMessage(m);
			return null;
		}
	}
}
