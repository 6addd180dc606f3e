/*
 * Shows one dictionary entry, chosen by the id in the launching intent, and lets the user add it
 * to favourites or hear it spoken. The entry is loaded once in onCreate through the WordService
 * for the stored language mode. Favourites are kept in SharedPreferences as a JSON array of ids
 * under SETTING_FAV_WORDS and IDS. Sound goes through the base class's SpeechTask, and the handler
 * set here turns its messages into spinner and error feedback.
 */
package com.cylafen.rusdict;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.WordModel;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.InjectView;

public class DetailActivity extends BaseActivity{
	
	@InjectView(R.id.tvLangFrom)
	TextView tvLangFrom;
	
	@InjectView(R.id.tvLangTo)
	TextView tvLangTo;
	
	@InjectView(R.id.tvSynonym)
	TextView tvSynonym;
	
	@InjectView(R.id.btnBack)
	Button btnBack;
	
	@InjectView(R.id.btnStar)
	Button btnStar;
	
	@InjectView(R.id.btnSound)
	Button btnSound;
	
	@InjectView(R.id.progressSound)
	ProgressBar progressSound;
	
	
	WordModel detailWord;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);
		
		// A missing extra gives 0, and an id with no row leaves detailWord null.
		int id = this.getIntent().getIntExtra(DETAIL_MODEL_ID, 0);
		
		initWordService();
		
		detailWord = wordService.getById(id);
		
		progressSound.setVisibility(View.INVISIBLE);
		// Both outcomes hide the spinner shown when playback starts, and only an error also shows
		// a toast.
		soundMessageHandler = new Handler(){  
            @Override  
            public void handleMessage(Message msg) {  
                if(msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)){
                	progressSound.setVisibility(View.INVISIBLE);
                }else if(msg.obj.equals(SOUND_DOWNLOAD_ERROR)){
                	progressSound.setVisibility(View.INVISIBLE);
                	Toast.makeText(DetailActivity.this, getString(R.string.play_sound_error), Toast.LENGTH_LONG).show();
                }
            }  
        };
		
		// With no entry, the text views keep their layout contents.
		if(detailWord != null){
			tvLangFrom.setText(detailWord.langFrom);
			tvLangTo.setText(detailWord.langTo);
			if(!TextUtils.isEmpty(detailWord.synonym)){
				tvSynonym.setText(detailWord.synonym);
			}
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no word shown there is nothing to add.
				if(detailWord == null)
					return;
				SharedPreferences settings = getSharedPreferences(Constants.SETTING_FAV_WORDS, 0);
				SharedPreferences.Editor edit = settings.edit();
				String idsString = settings.getString(Constants.IDS, "");
				
				JSONArray jsonIdArray;
				try {
					// The default "" is not valid JSON, so the first add, like a corrupt stored
					// value, starts a new empty array.
					jsonIdArray = new JSONArray(idsString);
				} catch (JSONException e1) {
					jsonIdArray = new JSONArray();
					e1.printStackTrace();
				} 
				
				boolean isContained = false;
				for(int i=0;i<jsonIdArray.length();i++){
					try {
						int o = jsonIdArray.getInt(i);
						if(o == detailWord.id){
							isContained = true;
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// An id already in the list is not added again, but the list is still saved and
				// the success toast is still shown.
				if(!isContained){
					jsonIdArray.put(detailWord.id);
				}
				
				Log.v(Constants.TAG,jsonIdArray.toString());
				edit.putString(Constants.IDS, jsonIdArray.toString());
				edit.commit();
				Toast.makeText(DetailActivity.this, R.string.success_add_to_fav, Toast.LENGTH_SHORT).show();
			}
		});
		
		btnSound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				try {
					// If detailWord is null this dereference throws, and the catch shows the same
					// error toast.
					url = getPlayUrl(detailWord.langFrom);
					progressSound.setVisibility(View.VISIBLE);
					// SpeechTask posts to soundMessageHandler, which is already set above and
					// hides the spinner either way.
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(DetailActivity.this, getString(R.string.play_sound_error), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		//Init AD layout
		initAdLayout();
		
		//Init FOOT button click
		setFootButtonClickListener(5);
	}
}
