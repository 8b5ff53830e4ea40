/*
 * Shows VoiceListModel rows from child_voice_list with the member name, a count of unlocked test
 * patterns out of five, and a progress bar on the row whose index equals
 * BaseID.Downloading_Position. The pattern count and the all-opened flag are read from preferences
 * on each getView, and the visible progress bar is handed to the shared Connector.
 */
package ixvenix.jkt48.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;
import ixvenix.jkt48.calc.common.BaseID;
import ixvenix.jkt48.calc.common.Connector;
import ixvenix.jkt48.calc.common.PreferenceConnector;
import ixvenix.jkt48.calc.model.VoiceListModel;

import java.util.ArrayList;

public class VoiceListAdapter extends ArrayAdapter<VoiceListModel>{

	/**
	 * Recomputed by checkPattern before each use, and always between 0 and 5.
	 */
	private int totalPatternUnlocked = 0;
	private Context context;
	ArrayList<VoiceListModel> voiceListModels;


	public VoiceListAdapter(Context context, int resource, ArrayList<VoiceListModel> objects) {
		super(context, resource, objects);
		this.context = context;
		this.voiceListModels = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// When the all-opened flag is set, the first model's name is overwritten in the shared
		// list itself. Nothing here sets it back, so the change stays even after the flag is
		// cleared.
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_ALL_OPENED", false)) {
			voiceListModels.get(0).setMemberName("5 Pattern Opened");
		}

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.child_voice_list, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.tvMemberName);
			viewHolder.tvRequirementMet = (TextView) rowView.findViewById(R.id.tvRequirementMet);
			viewHolder.pbar = (ProgressBar) rowView.findViewById(R.id.pbDownloadState);
			rowView.setTag(viewHolder);			
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		VoiceListModel voiceListModel = voiceListModels.get(position);
		String memberName = voiceListModel.getMemberName();
		holder.text.setText(memberName);
		// Shows the count out of 5, counted again on every bind.
		checkPattern();
		holder.tvRequirementMet.setText(new StringBuilder().append(totalPatternUnlocked).append("/5").toString());

		// With the default of 9999, no row normally matches. The bar of the row bound last at that
		// index is stored in Connector, replacing any earlier one. Other rows hide their bar, so a
		// recycled view does not keep a visible one.
		if (BaseID.Downloading_Position == position) {
			holder.pbar.setVisibility(View.VISIBLE);
			Connector.getInstance().setProgressBar(holder.pbar);
		} else {
			holder.pbar.setVisibility(View.GONE);
		}

		return rowView;
	}

	static class ViewHolder {
		public TextView text;
		public TextView tvRequirementMet;
		public ProgressBar pbar;
	}

	/**
	 * Adds one for each of the five preference flags that is true. For example, if only
	 * TEST_PATTERN_48 and TEST_PATTERN_39 are set, the count is 2, shown as "2/5".
	 */
	private void checkPattern() {
		totalPatternUnlocked = 0;
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_48", false)) {
			totalPatternUnlocked += 1;
		}
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_4636", false)) {
			totalPatternUnlocked += 1;
		}
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_558", false)) {
			totalPatternUnlocked += 1;
		}
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_8432837", false)) {
			totalPatternUnlocked += 1;
		}
		if (PreferenceConnector.readBoolean(context, "TEST_PATTERN_39", false)) {
			totalPatternUnlocked += 1;
		}

	}
}
