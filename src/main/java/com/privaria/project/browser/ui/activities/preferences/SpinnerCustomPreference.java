package com.privaria.project.browser.ui.activities.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * A string setting chosen from a list, whose last entry lets the user type any value (home page,
 * search URL, Weave server). android:entries are the choices shown, android:entryValues their
 * values (the last one, "custom", is never stored).
 */
public class SpinnerCustomPreference extends DialogPreference {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private CharSequence[] entries;

	private CharSequence[] values;

	private String value;

	private Spinner spinner;

	private EditText editText;

	public SpinnerCustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		entries = context.getResources().getTextArray(attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0));
		values = context.getResources().getTextArray(attrs.getAttributeResourceValue(ANDROID_NS, "entryValues", 0));
		setDialogLayoutResource(ApplicationUtils.getResId("layout",
				"browser_base_spinner_custom_preference_activity", context.getPackageName()).intValue());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedString(value) : (String) defaultValue;
		if (!restorePersistedValue)
			persistString(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		String packageName = getContext().getPackageName();
		spinner = (Spinner) view.findViewById(ApplicationUtils.getResId("id",
				"browser_BaseSpinnerCustomPreferenceSpinner", packageName).intValue());
		editText = (EditText) view.findViewById(ApplicationUtils.getResId("id",
				"browser_BaseSpinnerCustomPreferenceEditText", packageName).intValue());

		ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// A stored value that is none of the fixed choices is a custom one.
		int custom = values.length - 1;
		int position = custom;
		for (int i = 0; i < custom; i++)
			if (values[i].toString().equals(value))
				position = i;
		editText.setText(value);
		editText.setEnabled(position == custom);
		spinner.setSelection(position);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View v, int pos, long id) {
				boolean isCustom = pos == values.length - 1;
				editText.setEnabled(isCustom);
				if (!isCustom)
					editText.setText(values[pos]);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult)
			return;
		int position = spinner.getSelectedItemPosition();
		String newValue = position == values.length - 1 ? editText.getText().toString()
				: values[position].toString();
		if (callChangeListener(newValue)) {
			value = newValue;
			persistString(newValue);
		}
	}
}
