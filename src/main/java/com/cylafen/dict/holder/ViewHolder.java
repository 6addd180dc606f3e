/*
 * Holds the two text views of a row so that an adapter can refill a recycled row without looking
 * them up again.
 */
package com.cylafen.dict.holder;

import android.widget.TextView;

/**
 * The views of one list_item row, kept in the row's tag.
 */
public class ViewHolder {
	
	public TextView tvLangFrom;
	public TextView tvLangTo;
}
