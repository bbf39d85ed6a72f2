package gpr.apps.counterstrikeguns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * Presents Data.sections as one flat list and reports section boundaries so HeaderList can pin the
 * current section title.
 */
public class HeaderAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener {
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	private final SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
		// The section's title shows above its first row only.
		int section = getSectionForPosition(position);
		TextView header = (TextView) row.findViewById(R.id.header);
		if (getPositionForSection(section) == position) {
			header.setText(Data.titles[section]);
			header.setVisibility(View.VISIBLE);
		} else
			header.setVisibility(View.GONE);
		Gun gun = getItem(position);
		getIconOnThread(position, (ImageView) row.findViewById(R.id.icon), parent.getContext());
		((TextView) row.findViewById(R.id.name)).setText(gun.name);
		((TextView) row.findViewById(R.id.realname)).setText(gun.realname);
		return row;
	}

	/**
	 * The last row of a section reports PUSHED_UP so the next header can push the pinned one away.
	 * In the last section, section + 1 is clamped back to that section's own start, so its rows
	 * always report VISIBLE.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0)
			return PINNED_HEADER_GONE;

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1)
			return PINNED_HEADER_PUSHED_UP;

		return PINNED_HEADER_VISIBLE;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof HeaderList)
			((HeaderList) view).configureHeaderView(firstVisibleItem);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Gun[] section : Data.sections)
			total += section.length;
		return total;
	}

	/**
	 * Decodes on the calling thread; getIconOnThread calls it from a worker thread. Bitmaps are
	 * cached by flat position behind soft references, so the garbage collector may clear them.
	 * The cache is shared with the UI thread, so both touch it under the adapter's lock.
	 */
	public Bitmap loadBitmap(int position, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				getItem(position).icon);
		synchronized (this) {
			bitmapCache.put(position, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/**
	 * A live cached bitmap is set immediately. A cleared reference is dropped and the icon is
	 * decoded again. The Handler binds to the calling thread's looper, so this must run on the UI
	 * thread. The view's tag holds the position it was last bound to, so a recycled row ignores an
	 * icon decoded for an earlier position.
	 */
	final synchronized void getIconOnThread(final int position, final ImageView imageView,
			final Context context) {

		imageView.setTag(position);
		SoftReference<Bitmap> bitmapRef = bitmapCache.get(position);
		if (bitmapRef != null) {
			Bitmap bitmap = bitmapRef.get();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			} else
				bitmapCache.delete(position);
		}
		// decode in the background and hand the bitmap back to the UI thread
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (imageView.getTag().equals(position))
					imageView.setImageBitmap((Bitmap) message.obj);
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmap(position, context);
				Message message = handler.obtainMessage(1, bitmap);
				handler.sendMessage(message);
			}
		};

		thread.start();
	}

	// ********SectionIndexer METHODS
	@Override
	public String[] getSections() {
		return null;
	}

	/**
	 * Out-of-range sections are clamped to the first or last one, so this never returns -1.
	 * Section 2 maps to 6 + 2 = 8.
	 */
	@Override
	public int getPositionForSection(int selectedSection) {
		if (selectedSection < 0)
			selectedSection = 0;

		if (selectedSection >= Data.sections.length)
			selectedSection = Data.sections.length - 1;

		int sectionStart = 0;
		for (int i = 0; i < Data.sections.length; i++) {
			if (selectedSection == i) {
				return sectionStart;
			}
			sectionStart += Data.sections[i].length;
		}
		return 0;
	}

	/**
	 * Positions outside 0 to getCount() - 1 return -1.
	 */
	@Override
	public int getSectionForPosition(int pos) {
		int sectionStart = 0;
		for (int i = 0; i < Data.sections.length; i++) {
			if (pos >= sectionStart && pos < Data.sections[i].length + sectionStart)
				return i;
			else
				sectionStart += Data.sections[i].length;
		}
		return -1;
	}

	@Override
	public Gun getItem(int pos) {
		int sectionStart = 0;
		for (int i = 0; i < Data.sections.length; i++) {
			if (pos >= sectionStart && pos < Data.sections[i].length + sectionStart)
				return Data.sections[i][pos - sectionStart];
			else
				sectionStart += Data.sections[i].length;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void configurePinnedHeader(View header, int position) {
		((TextView) header).setText(Data.titles[getSectionForPosition(position)]);
	}

}
