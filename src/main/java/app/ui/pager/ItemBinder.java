/*
 * Binds list items to an image view or a text view by position, leaving the actual rendering to
 * subclasses.
 */
package app.ui.pager;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * model to view, abstract class
 */
public abstract class ItemBinder<T>
{
	public List<T> items;

	public ItemBinder(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	public abstract void onBindImage(ImageView imageView, T item);
	public abstract void onBindText(TextView textView, T item);

	public void bindImage(ImageView imageView, int position) {
		// No guard here: position must be a valid index of a non-null list.
		onBindImage(imageView, items.get(position));
	}

	public void bindText(TextView textView, int position) {
		// Skipped for a null or empty list; a non-empty list still needs position in range.
		if(items != null && items.size() > 0)
			onBindText(textView, items.get(position));
	}
}
