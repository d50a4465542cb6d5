package com.belverel.livewallpaper.beautifulbirdslwp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ListPreference whose dialog ticks any number of pictures. OK stores the ticked entry values as
 * one comma-separated string and puts them in values, which the wallpaper and its settings read.
 */
public class ListPreferenceMultiSelectImages extends ListPreference {

	private static final String SEPARATOR = ",";

	/** The chosen pictures' drawable names; empty while none are chosen. */
	public static List<String> values = new ArrayList<String>();

	/** The dialog's ticks, one for each entry. */
	public static boolean[] mClickedDialogEntryIndices = new boolean[0];

	/** The ticks of the open dialog, kept apart until OK so that cancel changes nothing. */
	private boolean[] dialogTicks;

	public ListPreferenceMultiSelectImages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		values = TextUtils.isEmpty(getValue()) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(getValue().split(SEPARATOR)));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		if (mClickedDialogEntryIndices.length != getEntries().length) {
			mClickedDialogEntryIndices = new boolean[getEntries().length];
			for (int i = 0; i < mClickedDialogEntryIndices.length; i++) {
				mClickedDialogEntryIndices[i] = values.contains(getEntryValues()[i].toString());
			}
		}
		dialogTicks = mClickedDialogEntryIndices.clone();
		builder.setMultiChoiceItems(getEntries(), dialogTicks, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				dialogTicks[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			return;
		}
		List<String> chosen = new ArrayList<String>();
		for (int i = 0; i < dialogTicks.length; i++) {
			if (dialogTicks[i]) {
				chosen.add(getEntryValues()[i].toString());
			}
		}
		String value = TextUtils.join(SEPARATOR, chosen);
		if (callChangeListener(value)) {
			setValue(value);
			mClickedDialogEntryIndices = dialogTicks;
			values = chosen;
		}
	}
}
