/*
 * Each cell is a bare ImageView built in code, with no layout file. Binding sets the drawable for
 * the cell's position and a click handler that passes the cell's current position to the one
 * listener set by setOnSelectListener. With no listener set, taps do nothing.
 */
package velvenor.freedom.imagefilter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanex.street.helper.DeviceUtils;

/**
 * The strip of stickers to pick from: one square image per drawable. A tap reports its position,
 * which indexes the same drawable array.
 */
public class PendantListAdapter extends RecyclerView.Adapter<PendantListAdapter.ViewHolder> {

	public interface PendantOnSelectListener {
		void onSelect(int position);
	}

	/**
	 * Drawable resource ids, indexed by adapter position; a null array gives an empty list.
	 */
	private int[] pendants;
	private PendantOnSelectListener mListener;

	public PendantListAdapter(int[] pendants) {
		this.pendants = pendants;
	}

	public void setOnSelectListener(PendantOnSelectListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(parent.getContext());
		// 64 and 8 go through DeviceUtils.dpToPx, so each cell is a square 64 across with 8 of
		// padding per side, leaving 48 for the image.
		int size = DeviceUtils.dpToPx(64);
		int padding = DeviceUtils.dpToPx(8);
		imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return new ViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.imageView.setImageResource(pendants[position]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at bind time, since
				// items can shift after binding. NO_POSITION, seen while a change is pending, is
				// ignored.
				int pos = holder.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION) {
					mListener.onSelect(pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return pendants == null ? 0 : pendants.length;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		ViewHolder(View itemView) {
			super(itemView);
			// The cast holds because onCreateViewHolder always passes the ImageView itself as the
			// item view.
			imageView = (ImageView) itemView;
		}
	}
}
