/*
 * Binds a list of VoiceListModel items to secret_list_item rows, each with an image, title,
 * description, lock icon, download button and progress bar. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder tag. fillView then resets
 * every widget from the current item: the image source, the lock and background from purchase
 * state, the button and progress from download state, and the active mark. Download and cancel
 * taps are forwarded to the OnButtonClickListener with the row position.
 */
package ixvenix.jkt48.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;
import ixvenix.jkt48.calc.common.VolleySingleton;
import ixvenix.jkt48.calc.customview.CustomProgressBar;
import ixvenix.jkt48.calc.customview.DescriptionTextView;
import ixvenix.jkt48.calc.customview.LockIcon;
import ixvenix.jkt48.calc.customview.VoiceImageView;
import ixvenix.jkt48.calc.model.VoiceListModel;

import java.util.List;

public class SecretVoiceAdapter extends ArrayAdapter<VoiceListModel>{
	private LayoutInflater inflater;
	private OnButtonClickListener listener;

	public SecretVoiceAdapter(Context context, List<VoiceListModel> objects, OnButtonClickListener listener) {
		super(context, 0, objects);
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation and reuse the holder stored in their tag, so fillView must
		// set every widget on each bind, or values from another item would still show.
		return fillView(position, convertView == null ? inflateView(position, convertView, parent) : convertView, parent);
	}

	private View inflateView(int position, View convertView, ViewGroup parent) {
		// With a null root, the layout_ attributes on the item's root view are not applied.
		View view = inflater.inflate(R.layout.secret_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (VoiceImageView)view.findViewById(R.id.voice_image);
		holder.title = (TextView)view.findViewById(R.id.title);
		holder.description = (DescriptionTextView)view.findViewById(R.id.description);
		holder.icon = (LockIcon)view.findViewById(R.id.lock_icon);
		holder.downloadButton = (Button) view.findViewById(R.id.button_download);
		holder.mProgressBar = (CustomProgressBar) view.findViewById(R.id.progress_download);
		view.setTag(holder);
		return view;
	}

	private View fillView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		VoiceListModel mdl = getItem(position);
		holder.title.setText(mdl.getTitle());
		holder.description.setText(mdl.getDescription());
		// The image source is picked by an exact, case-sensitive match of the title against
		// "Free". Any other title loads getImageUrl through the shared Volley image loader.
		if (mdl.getTitle().equals("Free")) {
			holder.image.resetImageUrlAndSetFreeVoice(VolleySingleton.getInstance().getImageLoader());
		} else {
			holder.image.setImageUrl(mdl.getImageUrl(), VolleySingleton.getInstance().getImageLoader());
		}

		checkAlreadyPurchase(holder, convertView, mdl);
		checkAlreadyDownload(holder, mdl);
		checkIsDefault(holder, convertView, mdl);
		final int pos = position;

		// Listeners are set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for. A null listener makes both taps do nothing.
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onButtonDownloadClicked(pos);
			}
		});

		holder.mProgressBar.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onButtonCancelClicked(pos);
			}
		});

		return convertView;
	}

	/**
	 * Picks one of three looks. Purchased gives an unlocked icon on white. Not purchased but
	 * purchaseable gives a locked icon on gray. Otherwise the icon is locked on red and the
	 * description is marked as not purchasable. Each branch sets the icon, the description and the
	 * background, so no state carries over on recycled rows.
	 */
	private void checkAlreadyPurchase(ViewHolder holder, View convertView, VoiceListModel mdl) {
		if (mdl.isPurchased()) {
			holder.icon.setLock(false);
			holder.description.setPurchased(true);
			convertView.setBackgroundResource(R.color.white);
		} else {
			holder.icon.setLock(true);
			holder.description.setPurchased(false);
			if (mdl.isPurchaseable()) {
				convertView.setBackgroundResource(R.color.gray);
				holder.description.setCannotPurchase(false);
			} else {
				convertView.setBackgroundResource(R.color.red);
				holder.description.setCannotPurchase(true);
			}
		}
	}
	/**
	 * check from current download state
	 * @param holder
	 * @param mdl
	 */
	public void checkAlreadyDownload(ViewHolder holder, VoiceListModel mdl) {
		VoiceListModel.DownloadState state = mdl.getDownloadState();
		// Only DOWNLOADING shows the progress bar with the item's progress, and only NO_DATA shows
		// the download button. DOWNLOADED and UNDOWNLOADABLE hide the button and call
		// finishProgressDownload. Any other state leaves the widgets as they were.
		switch (state) {
		case DOWNLOADED:
			holder.downloadButton.setVisibility(View.GONE);
			holder.mProgressBar.finishProgressDownload();
			break;
		case DOWNLOADING:
			holder.downloadButton.setVisibility(View.GONE);
			holder.mProgressBar.showProgressDownload();
			holder.mProgressBar.setProgress(mdl.getProgress());
			break;
		case NO_DATA:
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.mProgressBar.finishProgressDownload();
			break;
		case UNDOWNLOADABLE:
			holder.downloadButton.setVisibility(View.GONE);
			holder.mProgressBar.finishProgressDownload();
			break;
		default:
			break;
		}
	}

	private void checkIsDefault(ViewHolder holder, View convertView, VoiceListModel mdl) {
		// The image is active only when the item is both default and purchased, so a default item
		// that has not been bought stays inactive.
		if (mdl.isDefault() && mdl.isPurchased()) {
			holder.image.setActive(true);
		} else {
			holder.image.setActive(false);
		}
	}

	/**
	 * Caches the row's child views in the row tag so that binding avoids repeated findViewById
	 * calls.
	 */
	public static class ViewHolder {
		VoiceImageView image;
		TextView title;
		DescriptionTextView description;
		LockIcon icon;
		Button downloadButton;
		CustomProgressBar mProgressBar;
	}

	/**
	 * Positions passed here are indexes into this adapter's items at the time the row was bound.
	 */
	public interface OnButtonClickListener {
		public void onButtonDownloadClicked(int position);
		public void onButtonCancelClicked(int position);
	}
}
