/*
 * Search screen that lists dictionary words and filters them in the background. onCreate wires the
 * listeners, creates the message handler and copies the database on a worker thread if it is
 * absent. It then loads the full word list into DictAdapter, which reads the shared searchList on
 * every call. SearchTask stores its matches in foundList and posts SEARCH_COMPLETE. The handler
 * then swaps that list in on the UI thread and rebinds the adapter. Tapping a row opens
 * DetailActivity with that word's id.
 */
package com.cylafen.rusdict;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;

import java.util.List;

import roboguice.inject.InjectView;

public class RussianEnglishDictActivity extends SearchActivity {
	
	@InjectView(R.id.edtSearch)
	EditText edtSearch;
	
	@InjectView(R.id.btnBackGround)
	Button btnBackGround;
	
	@InjectView(R.id.lvSearch)
	ListView lvSearch;
	
	@InjectView(R.id.progressbar_search)
	ProgressBar progressBar;
	
	@InjectView(R.id.no_result_text)
	TextView noResultTextView;
	
	@InjectView(R.id.btnSearch)
	Button btnSearch;
	
	/**
	 * DictAdapter reads this directly in getCount, getItem and getView, so it must be non-null
	 * whenever the adapter is attached.
	 */
	List<WordModel> searchList;
	/** A search's result, handed to searchList on the UI thread when SEARCH_COMPLETE arrives. */
	List<WordModel> foundList;
	/**
	 * Built in initMessageHandler during onCreate, so handleMessage runs on the UI thread even
	 * when the search or install threads post to it.
	 */
	Handler messageHandler;
	
	DictAdapter dictAdapter = new DictAdapter();
	
	String lastSearch;
	ProgressDialog progressInitDialog;	
		
	/**
	 * Reinitialises the word service after the language change, then reloads the full list,
	 * rebinds the adapter and redraws the flags for the new direction.
	 */
	private View.OnClickListener btnSwapOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			RussianEnglishDictActivity.this.changeLangType();
			initWordService();
			searchList = wordService.getAll();			
			lvSearch.setAdapter(dictAdapter);
			initFlag();
		}
	};
	
	TextView.OnEditorActionListener edtSearchOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The bar stays visible until the handler receives SEARCH_COMPLETE. Returning false
			// leaves the default editor action to proceed.
			progressBar.setVisibility(View.VISIBLE);
			new SearchTask().execute(v.getText().toString());
			return false;
		}
	};
	
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position indexes searchList, the same list the adapter renders, so a row maps to
			// its word.
			WordModel wm = searchList.get(position);
			Intent i = new Intent();
			i.setClass(getApplicationContext(), DetailActivity.class);
			Bundle bundle = new Bundle();
			// Passes the word's database id, not the list position, under DETAIL_MODEL_ID.
			bundle.putInt(DETAIL_MODEL_ID, wm.id);
			i.putExtras(bundle);
			startActivity(i);
		}	
	};
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        setFootButtonClickListener(1);
        
        edtSearch.setOnEditorActionListener(edtSearchOnEditorActionListener);
        
        // Must run before installDatabase, whose copy thread posts DB_INSTALL_COMPLETE to
        // messageHandler.
        initMessageHandler();
        
        btnBackGround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVirtualKeyboard();
			}
		});
        
        // This comes before the list load below. If the database is missing, copying runs on a
        // thread and the list is filled later on DB_INSTALL_COMPLETE.
        installDatabase();  
        
        initWordService();
        
        // Any exception is ignored and leaves searchList null, so the check below skips attaching
        // the adapter.
        try{
        	DBHelper dbHelper = new DBHelper(this);
        	if(dbHelper.checkDataBase()){
        		searchList = wordService.getAll();        		
        	}
        }catch(Exception e){
        	
        }     
        
        // Attaching is skipped while the list is null because getCount would call size on it.
        if(searchList != null){
        	dictAdapter = new DictAdapter();
        	lvSearch.setAdapter(dictAdapter);
        }
        
        btnSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideVirtualKeyboard();
				progressBar.setVisibility(View.VISIBLE);
				// Only the log uses upper case; the search receives the raw text.
				Log.v("T", edtSearch.getText().toString().toUpperCase());
				new SearchTask().execute(edtSearch.getText().toString());
			}
		});
       
        btnSwap.setOnClickListener(btnSwapOnClickListener);
        lvSearch.setOnItemClickListener(listViewOnItemClickListener);
        
        initFlag();
    	 
    	initAdLayout();
    }
    
    /**
     * doInBackground returns nothing useful; the result travels through the foundList field and a
     * SEARCH_COMPLETE message.
     */
    private class SearchTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			if(params.length > 0){
				if(params[0] != null){					
					// A LANG_TYPE of 1 selects search; any other value selects searchRu.
					if(LANG_TYPE == 1)
						foundList = wordService.search(params[0]);
					else
						foundList = wordService.searchRu(params[0]);
					
					// The message's obj holds the key string that the handler compares with
					// equals.
					Message m = Message.obtain();
					m.obj = SEARCH_COMPLETE;							
					messageHandler.sendMessage(m);										
				}
			}
			return null;
		}
    	
    }
    
    private void initMessageHandler(){
    	// Dispatches on msg.obj's string value. UPDATE_UI and unknown keys match no branch but
    	// still reach updateCommonUI.
    	messageHandler = new Handler(){
            public void handleMessage(Message msg) {                    
                    if(!msg.obj.toString().equals(UPDATE_UI)){
                    	if(msg.obj.toString().equals(SEARCH_COMPLETE)){
                    		// Only the reference is replaced; setAdapter then forces the list to
                    		// redraw from the new contents.
                    		searchList = foundList;
                    		lvSearch.setAdapter(dictAdapter);								
        					progressBar.setVisibility(View.INVISIBLE);	
                    	}
                    	else if(msg.obj.toString().equals(PROGRESS_START)){
                    		progressBar.setVisibility(View.VISIBLE);
                    		// Both the start and end branches leave the list clickable.
                    		lvSearch.setClickable(true);
                    	}
                    	else if(msg.obj.toString().equals(PROGRESS_END)){
                    		progressBar.setVisibility(View.GONE);
                    		lvSearch.setClickable(true);
                    	}
                    	else if(msg.obj.toString().equals(DB_INSTALL_COMPLETE)){
                    		searchList = wordService.getAll(); 
                    		dictAdapter = new DictAdapter();
            				lvSearch.setAdapter(dictAdapter);
            				// This message is only sent by installDatabase's thread, which runs
            				// only after this dialog is created and shown.
            				progressInitDialog.cancel();
                    	}
                    }                    
                    updateCommonUI();
            }
    	};
    }
    
    private void hideVirtualKeyboard(){
        Context context = btnBackGround.getContext();
        // GET AN INSTANCE OF THE INPUT_METHOD_MANAGER SERVICE
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    private void updateCommonUI(){
    	
    }
   
    private void installDatabase(){
    	final DBHelper dbHelper = new DBHelper(this);
    	// If the database already exists, this does nothing and shows no dialog.
    	if(!dbHelper.checkDataBase()){    		    		    		
    		progressInitDialog = new ProgressDialog(this);
    		progressInitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressInitDialog.setTitle(getString(R.string.load));
    		progressInitDialog.setMessage(getString(R.string.prepare_data));
    		progressInitDialog.setIndeterminate(false);
    		progressInitDialog.setCancelable(true);
    		// The OK button only closes the dialog; the copy thread keeps running.
    		progressInitDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
    		progressInitDialog.show();
    		
    		// On failure only a log entry is written and no message is sent, so the list stays
    		// empty and the dialog remains until the user dismisses it.
    		new Thread(){
    			public void run(){
    				try {
						dbHelper.createDataBase();
						Message msg = Message.obtain();
						msg.obj = SearchActivity.DB_INSTALL_COMPLETE;						
						messageHandler.sendMessage(msg);
					} catch (Exception ex) {
						// String.valueOf turns a null exception message into the text "null"
						// instead of throwing.
						Log.v(Constants.TAG, String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					}    				
    			}
    		}.start();
    	}
    }
    
    /**
     * Holds no copy of the data. Reassigning searchList and calling setAdapter is enough to
     * refresh it.
     */
    class DictAdapter extends BaseAdapter{
		LayoutInflater inflater;
		ViewHolder holder;
		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {			
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when convertView is null; recycled rows reuse the
			// ViewHolder stored in their tag.
			inflater = LayoutInflater.from(getApplicationContext()); 
			if(convertView == null){
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.list_item, null);
				
				holder.tvLangFrom = (TextView)convertView.findViewById(R.id.tvLangFrom);
				holder.tvLangTo = (TextView)convertView.findViewById(R.id.tvLangTo);
				convertView.setTag(holder);
			}
			else 
				holder = (ViewHolder)convertView.getTag();
			
			try{
				WordModel wordModel = searchList.get(position);
								
				holder.tvLangFrom.setText(wordModel.langFrom);
				// Translations longer than ITEM_TXT_LENGTH (50) are cut by substring(0, 49). A
				// 60-character text shows its first 49 characters, and a 50-character text is
				// shown whole.
				if(wordModel.langTo.length() > ITEM_TXT_LENGTH)
					holder.tvLangTo.setText(wordModel.langTo.substring(0, ITEM_TXT_LENGTH-1));
				else
					holder.tvLangTo.setText(wordModel.langTo);
			}
			catch(Exception e){}
			
			return convertView;
		}
	}
}
