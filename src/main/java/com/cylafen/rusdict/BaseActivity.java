/*
 * Shared base for the dictionary screens: it wires the four footer buttons, keeps the language
 * mode and the WordService built for it, plays pronunciations and parses translation replies. The
 * mode lives in the static LANG_TYPE, which every screen shares and which is saved in
 * SharedPreferences. initWordService reloads the mode and picks the table from it, and getPlayUrl
 * picks the speech language from it. A subclass sets soundMessageHandler before starting a
 * SpeechTask, which reports playback back to that handler. The two static converters turn
 * array-shaped and object-shaped translation JSON into a TranslateResult.
 */
package com.cylafen.rusdict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;
import com.cylafen.dict.model.WordService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class BaseActivity extends RoboActivity{
	
	@InjectView(R.id.footSearch)
	ImageButton footSearchButton;
	
	@InjectView(R.id.footFav)
	ImageButton footFavButton;
	
	@InjectView(R.id.footSetting)
	ImageButton footSettingButton;
	
	@InjectView(R.id.footGSearch)
	ImageButton footGSearch;
	
	public static String DETAIL_MODEL_ID = "DETAIL_MODEL_ID";
	public static String WORD_TABLE_NAME = "words";
	public static String WORD_TABLE_NAME_2 = "words2";
	
	public static String SOUND_DOWNLOAD_COMPLETE = "SOUND_DOWNLOAD_COMPLETE"; 
	public static String SOUND_DOWNLOAD_ERROR = "SOUND_DOWNLOAD_ERROR";
	
	/**
	 * 1 selects the words table and English speech, and 2 selects words2 and Russian speech. Being
	 * static, the value is shared by all screens.
	 */
	public static int LANG_TYPE = 1;
	public static final String DEFAULT_FROM = Languages.Language.ENGLISH.getShortName();
	public static final String DEFAULT_TO = Languages.Language.RUSSIAN.getShortName();
	
	/**
	 * Subclasses create this handler in onCreate, so its messages are handled on the UI thread. It
	 * receives SOUND_DOWNLOAD_COMPLETE or SOUND_DOWNLOAD_ERROR as msg.obj.
	 */
	public Handler soundMessageHandler;
	public MediaPlayer mediaPlayer;
	
	WordService wordService;
	
	protected void initAdLayout(){
		String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
        // Lookup the layout that hosts the ad banner
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adLayout);

        // Create the adView
        AdView adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

        // Add the adView to it
        adLayout.addView(adView);
        
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest();
        // The banner loads asynchronously into adLayout, so the subclass layout must contain that
        // view.
        adView.loadAd(adRequest);
	}
	
	/**
	 * index names the calling screen: 1 is search, 2 favourites, 3 help and 4 translation. The
	 * button for the current screen does nothing. Any other value, such as the 5 that
	 * DetailActivity passes, lets every button navigate.
	 */
	protected void setFootButtonClickListener(int index){
		final int currentIndex = index;
		footSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentIndex != 1){
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, RussianEnglishDictActivity.class);
					startActivity(intent);
					Log.v(Constants.TAG,"FINISH");
					finish();
				}
			}
		});
		
		footFavButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentIndex != 2){
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, FavActivity.class);
					startActivity(intent);
					// Coming from the search screen, that screen stays in the back stack under
					// favourites. Every other screen finishes.
					if(currentIndex != 1){
						finish();
					}
				}
			}
		});
		
		footSettingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentIndex != 3){
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, HelpActivity.class);
					startActivity(intent);
					// Only index -1 keeps the current screen alive beneath help; every other value
					// finishes it.
					if(currentIndex!= -1){
						finish();
					}
				}
			}
		});
		
		
		footGSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentIndex != 4){
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, GSearchActivity.class);
					startActivity(intent);
					if(currentIndex!= -1){
						finish();
					}
				}
			}
		});
	}
	
	protected void changeLangType(){
		// Toggles between 1 and 2. Any other value is left as is but is still saved.
		if(LANG_TYPE == 1){
			LANG_TYPE = 2;
		}else if(LANG_TYPE == 2){
			LANG_TYPE = 1;
		}
		SharedPreferences settings = getSharedPreferences(Constants.SETTING_LANG_TYPE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constants.LANG_TYPE, LANG_TYPE);
		// commit writes synchronously, so the next initLangType on any screen sees the new value.
		editor.commit();
	}
	
	protected void initWordService(){
		initLangType();
		// The stored mode is read first, and any value other than 1 selects words2.
		if(LANG_TYPE == 1){
			wordService =  new WordService(this, WORD_TABLE_NAME);
		}else{
			wordService =  new WordService(this, WORD_TABLE_NAME_2);
		}
	}
	
	protected void initLangType(){
		SharedPreferences settings = getSharedPreferences(Constants.SETTING_LANG_TYPE, 0);
		// Defaults to 1 when nothing has been saved.
		LANG_TYPE = settings.getInt(Constants.LANG_TYPE, 1);
	}
	
	
	/**
	 * Expects a top-level array: [0][0] holds the first sentence as four strings, [1] holds
	 * optional dictionary groups and [5][0][2] holds optional related words. Only the first
	 * sentence is read.
	 */
	public static TranslateResult convertJsonStringToTranslateResultV2(String result)
			throws JSONException {
		
		TranslateResult translateResult = new TranslateResult();
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			
			JSONArray rootArray = jsonArray.getJSONArray(0);
			JSONArray sentenceArray = rootArray.getJSONArray(0);
			Sentence sentence = new Sentence(sentenceArray.getString(0),
					sentenceArray.getString(1),
					sentenceArray.getString(2),
					sentenceArray.getString(3));
			translateResult.sentences.add(sentence);
			
			
			try {
				// Each group has the form [pos, [terms...]]. A missing or malformed part quietly
				// ends this block, and the groups already added are kept.
				JSONArray dictionary = jsonArray.getJSONArray(1);
				if(dictionary != null){
					for(int i=0;i<dictionary.length();i++){
						JSONArray arr = dictionary.getJSONArray(i);
						Dict dict = new Dict();
						dict.pos = arr.getString(0);
						JSONArray termArray = arr.getJSONArray(1);
						// join quotes each string, so the quotes are stripped afterwards:
						// ["a","b"] becomes a, a newline, then b.
						dict.terms = termArray.join("\n");
						dict.terms = dict.terms.replace("\"" , "");
						translateResult.dicts.add(dict);
					}
				}
			} catch (Exception e) {
			}
			
			try {
				// Related words need at least six top-level elements and at least three in [5][0].
				// Each candidate's first string is kept unless it equals the first sentence's
				// translation.
				if(jsonArray.length() >= 6){
					JSONArray relateWordsRegion = jsonArray.getJSONArray(5);
					JSONArray tempArray = relateWordsRegion.getJSONArray(0);
					if(tempArray.length() >= 3){
						JSONArray relateWords = tempArray.getJSONArray(2);
						for(int j=0;j<relateWords.length();j++){
							JSONArray relateWord = relateWords.getJSONArray(j);
							if(!relateWord.getString(0).equals(translateResult.sentences.get(0).trans)){
								translateResult.relationWords.add(relateWord.getString(0));
							}
						}
					}
				}
				
			} catch (Exception e) {
				
			}
			
			
            

		} catch (JSONException e) {
			// A malformed top level is printed, and an empty or partly filled result is still
			// returned.
			e.printStackTrace();
		} 

		return translateResult;
	}
	/**
	 * Plays params[0] off the UI thread and reports the outcome to soundMessageHandler, which must
	 * be set before execute. Each run releases and replaces mediaPlayer.
	 */
	class SpeechTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// The previous player is released before being replaced, so only one player is held at
			// a time.
			if(mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			try{
				mediaPlayer.setDataSource(params[0]);
				// prepare blocks on this worker thread while the audio loads. COMPLETE is sent
				// once playback has started, not when it ends.
				mediaPlayer.prepare();
				mediaPlayer.start();
				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_COMPLETE;
				soundMessageHandler.sendMessage(msg);
			}catch(Exception e){
				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_ERROR;
				soundMessageHandler.sendMessage(msg);
			}
			return null;
		}
		
	}
	
	protected String getPlayUrl(String word) throws UnsupportedEncodingException {
		String url;
		if(LANG_TYPE == 2){
			// The word is URL-encoded as UTF-8. For example "good day" becomes good+day, and
			// Cyrillic letters become percent-escaped bytes.
			url = Constants.GOOGLE_API_URL2 + URLEncoder.encode(word , "UTF-8");
		}else{
			url = Constants.GOOGLE_API_URL + URLEncoder.encode(word , "UTF-8");
		}
		return url;
	}
	
	public static TranslateResult convertJsonStringToTranslateResult(String result)
			throws JSONException {
		JSONObject jsonResult = new JSONObject(result);
		TranslateResult translateResult = new TranslateResult();
		// In the object form, each sentence needs trans, orig, translit and src_translit, or the
		// JSONException propagates to the caller. dict is read only when sentences is present.
		if(jsonResult.has("sentences")){
			JSONArray jsonSentences = jsonResult.getJSONArray("sentences");
			for(int i=0;i<jsonSentences.length();i++){
				JSONObject o = jsonSentences.getJSONObject(i);
				Sentence s = new Sentence(o.getString("trans"), o.getString("orig"), o.getString("translit"),o.getString("src_translit"));
				translateResult.sentences.add(s);
			}
			if(jsonResult.has("dict")){
				JSONArray jsonDict = jsonResult.getJSONArray("dict");
				for(int i=0;i<jsonDict.length();i++){
					JSONObject o = jsonDict.getJSONObject(i);
					Dict dict = new Dict();
					dict.pos = o.getString("pos");
					dict.terms = o.getJSONArray("terms").join("\n");
					dict.terms = dict.terms.replace("\"" , "");
					translateResult.dicts.add(dict);
				}
			}
		}
		return translateResult;
	}
}
