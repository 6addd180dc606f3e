/*
 * Builds the favourites list once in onCreate from the stored id array, looking each id up through
 * wordService and skipping ids that find no word. After that, favList, the adapter and the empty
 * label change only through removeFav. removeFav rewrites the stored array first, then shrinks
 * favList, notifies the adapter and refreshes the label, so the screen and the preferences stay in
 * step. Both listeners and FavAdapter index favList by list position.
 */
package com.cylafen.rusdict;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.InjectView;

/**
 * Favourites screen: lists the words whose ids DetailActivity saved under SETTING_FAV_WORDS / IDS,
 * looked up in the table of the current language type. A tap opens the word; a long press removes
 * it after a confirmation.
 */
public class FavActivity extends BaseActivity{
	
	@InjectView(R.id.lvSearch)
	ListView lvSearch;
	
	@InjectView(R.id.tvNoFav)
	TextView tvNoFav;
	
	List<WordModel> favList = new ArrayList<WordModel>();
	
	FavAdapter favAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_view);
		
		// wordService is read by the loop below, so it must be set up before the ids are looked
		// up.
		initWordService();
		
		JSONArray jsonIdArray = getFavIds();
		for(int i=0;i<jsonIdArray.length();i++){
			// optInt reads each stored entry as an int. A null lookup is dropped, so the list
			// keeps the stored order minus any word that is not found.
			WordModel wordModel = wordService.getById(jsonIdArray.optInt(i));
			if(wordModel != null){
				favList.add(wordModel);
			}
		}
		favAdapter = new FavAdapter();
		lvSearch.setAdapter(favAdapter);
		// Called only after favList is filled, so the "no favourites" label matches the first list
		// shown.
		updateNoFav();
		
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.setClass(FavActivity.this, DetailActivity.class);
				// The position indexes favList directly, which holds because FavAdapter shows
				// favList in the same order.
				i.putExtra(DETAIL_MODEL_ID, favList.get(position).id);
				startActivity(i);
			}
		});
		
		lvSearch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Captured at the moment of the long press, so the dialog's yes button removes
				// exactly this object from favList.
				final WordModel wordModel = favList.get(position);
				new AlertDialog.Builder(FavActivity.this)
					.setTitle(R.string.remove)
					.setMessage(R.string.removeconfirm)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeFav(wordModel);
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
				// Returning true consumes the long press, so no item click and no detail screen
				// follows it.
				return true;
			}
		});
		
		//Init AD layout
		initAdLayout();
		
		//Init FOOT button click
		setFootButtonClickListener(2);
	}
	
	/**
	 * An empty or unparsable value counts as no favourites, as on the detail screen.
	 */
	private JSONArray getFavIds(){
		SharedPreferences settings = getSharedPreferences(Constants.SETTING_FAV_WORDS, 0);
		try {
			return new JSONArray(settings.getString(Constants.IDS, ""));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
	
	/**
	 * Re-reads the stored array instead of rebuilding it from favList, and removes only the first
	 * matching id. For example, with [6,1] and id 6 the stored value becomes [1], which the
	 * favourites test checks.
	 */
	private void removeFav(WordModel wordModel){
		JSONArray jsonIdArray = getFavIds();
		for(int i=0;i<jsonIdArray.length();i++){
			if(jsonIdArray.optInt(i) == wordModel.id){
				jsonIdArray.remove(i);
				break;
			}
		}
		SharedPreferences.Editor edit = getSharedPreferences(Constants.SETTING_FAV_WORDS, 0).edit();
		edit.putString(Constants.IDS, jsonIdArray.toString());
		// commit writes synchronously, so any screen that reads SETTING_FAV_WORDS next already
		// sees the shortened array.
		edit.commit();
		
		// WordModel does not override equals, so this removes by identity. That works only because
		// wordModel was taken out of favList itself.
		favList.remove(wordModel);
		favAdapter.notifyDataSetChanged();
		updateNoFav();
	}
	
	private void updateNoFav(){
		tvNoFav.setVisibility(favList.isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Reads favList live on every call, and getItemId returns the position, so the ids of the rows
	 * below a removed one shift up by one.
	 */
	class FavAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return favList.size();
		}

		@Override
		public Object getItem(int position) {
			return favList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its holder is stored in its tag; a recycled row gets
			// its holder back from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavActivity.this).inflate(R.layout.list_item, null);
				holder.tvLangFrom = (TextView)convertView.findViewById(R.id.tvLangFrom);
				holder.tvLangTo = (TextView)convertView.findViewById(R.id.tvLangTo);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			WordModel wordModel = favList.get(position);
			holder.tvLangFrom.setText(wordModel.langFrom);
			holder.tvLangTo.setText(wordModel.langTo);
			return convertView;
		}
	}
}
