package com.cylafen.rusdict;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import roboguice.inject.InjectView;

/**
 * Base for search screens. Holds the language buttons, list limits and the message keys shared
 * with the handler.
 */
public class SearchActivity extends BaseActivity{
	
	@InjectView(R.id.button_swap)
	public Button btnSwap;	
	
	@InjectView(R.id.from)
	public Button btnFrom;
	
	@InjectView(R.id.to)
	public Button btnTo;
	
	final static int ITEM_TXT_LENGTH = 50;
	
	static final String FROM = "from";
	static final String TO = "to";
	static final String JSON_STRING = "json-string";
	
	public static String TAG = "T";
	
	/**
	 * Handlers compare these keys with equals, so each value must stay distinct.
	 */
	static String PROGRESS_START = "PROGRESS_START";
	static String PROGRESS_END = "PROGRESS_END";
	static String UPDATE_UI = "UPDATE_UI";
	static String SEARCH_COMPLETE = "SEARCH_COMPLETE";
	static String SEARCH_UNCOMPLETE = "SEARCH_UNCOMPLETE";
	static String DB_INSTALL_COMPLETE = "DB_INSTALL_COMPLETE";
	static String DETAIL_MODEL_ID = "DETAIL_MODEL_ID";
	static String SOUND_DOWNLOAD_COMPLETE = "SOUND_DOWNLOAD_COMPLETE";
	static String SOUND_DOWNLOAD_ERROR = "SOUND_DOWNLOAD_ERROR";
	
    /**
     * Shows/updates to/from buttons according to current selections.
     */
    public void setNewLanguage(Languages.Language language, boolean from, boolean translate) {
      updateButton(from ? btnFrom : btnTo, language, translate);
    }
    
    /**
     * Update the language button with its corresponding {@link Languages.Language}.
     *
     * @param button the button to update
     * @param language the Language to fill the button with
     */
    public void updateButton(Button button, Languages.Language language, boolean translate) {
      language.configureButton(this, button);
    }
	    
    /**
     * LANG_TYPE 1 keeps the flags in their default order; any other value swaps them.
     */
    protected void initFlag(){
    	if(LANG_TYPE == 1){
    		btnFrom.setBackgroundResource(R.drawable.flag_from);
			btnTo.setBackgroundResource(R.drawable.flag_to);
    	}
    	else{
    		btnFrom.setBackgroundResource(R.drawable.flag_to);
 		   	btnTo.setBackgroundResource(R.drawable.flag_from); 			
    	}
    }
    
    @Override
	public void onPause() {
		super.onPause();
	}
    
    static SharedPreferences getPrefs(Context context) {
      // The preferences file is named after TAG and kept private to the app, so changing TAG
      // switches to a different file.
      return context.getSharedPreferences(TAG, MODE_PRIVATE);
    }

}
