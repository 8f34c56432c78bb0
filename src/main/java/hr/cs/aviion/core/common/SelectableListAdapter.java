/*
 * Base RecyclerView adapter that keeps a list of items plus a separate list of selected items,
 * matched by equals, and sends RecyclerView the change notifications for each edit. SelectionType
 * decides selection: NONE ignores it, the two single modes keep at most one item, and MULTIPLE
 * keeps any number. updateItems and resetItems bring the list to a target order through
 * removeMissing, addMissing and reorderItems, in that order, so each step's notifications match
 * the list at that moment. Delayed removal marks an item pending, refreshes its row, and after
 * three seconds hands the item to the RemovalListener unless cancelled.
 */
package hr.cs.aviion.core.common;

import android.os.Handler;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extend this adapter to make a list that's selectable.
 */
public abstract class SelectableListAdapter<T, V extends ViewDataBinding> extends RecyclerView.Adapter<SelectableListAdapter.BindingViewHolder<V>> implements Serializable {
	/**
	 * The list passed to the constructor, not a copy; setItems, updateItems and the other editors
	 * change it in place, so the caller sees every edit.
	 */
	protected ArrayList<T> items;
	/**
	 * Holds item references, so a selection survives reordering; positions are found again through
	 * indexOf.
	 */
	private final ArrayList<T> selectedItems = new ArrayList<>();
	private SelectionType selectionType = SelectionType.NONE;
	private transient RemovalListener<T> removalListener;
	/**
	 * Column count of a grid layout manager, otherwise 1; set when the adapter is attached.
	 */
	protected transient int spanCount;
	/**
	 * The no-argument Handler uses the constructing thread's Looper, so the adapter must be built
	 * on a thread that has one, normally the main thread.
	 */
	private final transient Handler handler = new Handler();
	/**
	 * Keyed by item, so two equal items share one pending removal.
	 */
	private final HashMap<T, Runnable> pendingRemovals = new HashMap<>();
	protected transient RecyclerView recyclerView;
	protected boolean scrollOnChange;

	public void onPositionChanged(int viewHolderPosition) {
	}

	public void onHeaderTitle(final String headerTitle) {
	}

	public void onHeaderTitleAt(final String headerTitle, final int position) {
	}

	public enum SelectionType {
		NONE,
		SINGLE_RADIO,
		SINGLE_CHECKBOX,
		MULTIPLE
	}

	public interface RemovalListener<T> {
		void onRemoved(final T type);
	}

	public SelectableListAdapter(final ArrayList<T> items) {
		this.items = items;
	}

	public SelectableListAdapter(final ArrayList<T> items, final boolean scrollOnChange) {
		this.items = items;
		this.scrollOnChange = scrollOnChange;
	}

	public void setSelectionType(final SelectionType selectionType) {
		this.selectionType = selectionType;
	}

	public void setRemovalListener(final RemovalListener<T> removalListener) {
		this.removalListener = removalListener;
	}

	/**
	 * Each selected item is looked up after the earlier removals, so every notified index matches
	 * the list at that moment; items no longer present are skipped.
	 */
	public void removeSelected() {
		for (T item : this.selectedItems) {
			int index = this.items.indexOf(item);

			if (index >= 0) {
				this.items.remove(item);
				this.notifyItemRemoved(index);
			}
		}

		this.selectedItems.clear();
	}

	public int getSelectedCount() {
		return this.selectedItems.size();
	}

	public boolean isSelectedAt(final int pos) {
		return this.selectedItems.contains(this.items.get(pos));
	}

	public void scrollToTop() {
		this.recyclerView.scrollToPosition(0);
	}

	public ArrayList<T> getSelectedItems() {
		return this.selectedItems;
	}

	public boolean hasSelection() {
		return !this.selectedItems.isEmpty();
	}

	/**
	 * Clears before refreshing, so each rebound row already reads as unselected.
	 */
	public void deselectAll() {
		ArrayList<T> selectedCopy = new ArrayList<>(this.selectedItems);
		this.selectedItems.clear();

		for (T item : selectedCopy) {
			this.refreshItemAt(this.items.indexOf(item));
		}
	}

	public int getSingleSelectedPosition() {
		if (SelectionType.SINGLE_CHECKBOX == this.selectionType || SelectionType.SINGLE_RADIO == this.selectionType) {
			// Index of the single selected item, or -1 when nothing is selected.
			return !this.selectedItems.isEmpty() && !this.items.isEmpty() ? this.items.indexOf(this.selectedItems.get(0)) : -1;
		} else {
			throw new IllegalArgumentException("For this method selection type sholud be SINGLE_RADIO or SINGLE_CHECKBOX");
		}
	}

	public T getSingleSelectedItem() {
		if (SelectionType.SINGLE_CHECKBOX == this.selectionType || SelectionType.SINGLE_RADIO == this.selectionType) {
			return this.selectedItems.isEmpty() ? null : this.selectedItems.get(0);
		} else {
			throw new IllegalArgumentException("For this method selection type sholud be SINGLE_RADIO or SINGLE_CHECKBOX");
		}
	}

	@Override
	public int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public void refreshItemAt(final int index) {
		this.notifyItemChanged(index);
	}

	/**
	 * Drops the selection first, then copies the new items into the existing list and redraws
	 * every row.
	 */
	public void setItems(final ArrayList<T> items) {
		this.deselectAll();
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public void setItemsAnimated(final ArrayList<T> items, final boolean scrollToTop) {
		// Does nothing for a null or empty list. With scrollToTop all old rows are announced
		// removed and the new ones inserted.
		if (items != null && !items.isEmpty()) {
			if (scrollToTop) {
				int currentSize = this.items.size();
				this.items.clear();
				this.notifyItemRangeRemoved(0, currentSize);
				this.items.addAll(items);
				this.notifyItemRangeInserted(0, items.size());
			} else if (this.items.isEmpty()) {
				this.items.addAll(items);
				this.notifyItemRangeInserted(0, items.size());
			} else {
				// Infers where rows were added from the old first and last items. Example: old [B,
				// C] and new [A, B, C] puts B at 1, announcing one insertion at 0; old [A, B] and
				// new [A, B, C, D] keeps A at 0 and B at 1, announcing two insertions from 2.
				T firstItem = this.items.get(0);
				T lastItem = this.items.get(this.items.size() - 1);
				this.items.clear();
				this.items.addAll(items);
				int firstItemPos = this.items.indexOf(firstItem);
				int lastItemPos = this.items.indexOf(lastItem);

				if (firstItemPos > 0) {
					this.notifyItemRangeInserted(0, firstItemPos);
				}

				if (0 == firstItemPos) {
					this.notifyItemRangeInserted(lastItemPos + 1, this.items.size() - lastItemPos - 1);
				}
			}

		}
	}


	public void selectItem(final int pos) {
		// Ignored when there are no items or the type is NONE or null; inside, a position outside
		// the list throws.
		if (!this.items.isEmpty() && this.selectionType != null && this.selectionType != SelectionType.NONE) {
			if (pos >= 0 && pos < this.getItemCount()) {
				T item = this.items.get(pos);
				if (this.selectedItems.contains(item)) {
					// A radio choice cannot be cleared by selecting it again; the other modes
					// toggle it off.
					if (this.selectionType != SelectionType.SINGLE_RADIO) {
						this.selectedItems.remove(item);
						this.refreshItemAt(pos);
					}
				} else {
					if (this.selectionType == SelectionType.MULTIPLE || this.selectedItems.isEmpty()) {
						this.selectedItems.add(item);
						this.refreshItemAt(pos);
					} else {
						// In a single mode the old choice is replaced, and both its row and the
						// new one are refreshed.
						int oldIndex = this.items.indexOf(this.selectedItems.get(0));
						this.selectedItems.clear();

						if (oldIndex >= 0) {
							this.refreshItemAt(oldIndex);
						}

						this.selectedItems.add(item);
						this.refreshItemAt(pos);
					}
				}

			} else {
				throw new IllegalArgumentException("Invalid position to select");
			}
		}
	}

	public boolean isSelected(final T item) {
		return this.selectedItems.contains(item);
	}

	public ArrayList<T> getItems() {
		return this.items;
	}

	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		// Kept for the scroll helpers; scrollToTop, and resetItems with scrollToTop, need the
		// adapter attached, since this is null before attach and after detach.
		this.recyclerView = recyclerView;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			this.spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
		} else {
			this.spanCount = 1;
		}
	}

	@Override
	public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
		this.recyclerView = null;
	}

	/**
	 * Walks the target from its end and moves each item found at another index to its target
	 * index; target indexes past the current list end are skipped.
	 */
	private void reorderItems(final List<T> targetList) {
		for (int i = targetList.size() - 1; i >= 0; --i) {
			T item = targetList.get(i);
			int currentPos = this.items.indexOf(item);
			if (currentPos >= 0 && currentPos != i && i <= this.items.size() - 1) {
				T oldItem = this.items.remove(currentPos);
				this.items.add(i, oldItem);
				this.notifyItemMoved(currentPos, i);
				this.notifyItemChanged(currentPos);
				this.notifyItemChanged(i);
			}
		}

	}

	private void removeMissing(List<T> targetList) {
		// Goes backwards so removing an item does not shift the indexes still to visit.
		for (int i = this.items.size() - 1; i >= 0; --i) {
			T item = this.items.get(i);
			if (!targetList.contains(item)) {
				this.items.remove(i);
				this.notifyItemRemoved(i);
			}
		}

	}

	private void removeAllItems() {
		for (int i = this.items.size() - 1; i >= 0; --i) {
			this.items.remove(i);
			this.notifyItemRemoved(i);
		}

	}

	private void addMissing(List<T> targetList) {
		// Appends target items not already present, in target order; reorderItems moves them into
		// place afterwards. Duplicates in the target are added once.
		int listPos = this.items.size();

		for (int i = 0; i < targetList.size(); ++i) {
			T item = targetList.get(i);
			if (!this.items.contains(item)) {
				this.items.add(item);
				this.notifyItemInserted(listPos);
				++listPos;
			}
		}

	}

	/**
	 * Example: items [A, B, C] and target [C, A]: B is removed giving [A, C], nothing is added,
	 * then A moves from 0 to 1, giving [C, A].
	 */
	public void updateItems(final List<T> targetList, final boolean scrollToTop) {
		this.removeMissing(targetList);
		this.addMissing(targetList);
		this.reorderItems(targetList);
		if (scrollToTop) {
			this.scrollToTop();
		}

	}

	/**
	 * Unlike updateItems, every current row is removed first, so all rows are inserted again.
	 */
	public void resetItems(final List<T> targetList, final boolean scrollToTop) {
		this.removeAllItems();
		this.addMissing(targetList);
		this.reorderItems(targetList);
		if (scrollToTop) {
			this.recyclerView.scrollToPosition(0);
		}

	}

	/**
	 * A second call for an item already pending does nothing. The scheduled runnable only clears
	 * the pending mark and calls the listener; taking the item out of the list is left to the
	 * listener.
	 */
	public void removeDelayed(final int position) {
		final T item = this.items.get(position);
		if (!this.pendingRemovals.containsKey(item)) {
			Runnable pendingRemovalRunnable = () -> {
				SelectableListAdapter.this.pendingRemovals.remove(item);
				if (SelectableListAdapter.this.removalListener != null) {
					SelectableListAdapter.this.removalListener.onRemoved(item);
				}

			};
			this.handler.postDelayed(pendingRemovalRunnable, 3000L);
			this.pendingRemovals.put(item, pendingRemovalRunnable);
			this.notifyItemChanged(position);
		}

	}

	/**
	 * Drops the mark and the scheduled callback, then refreshes the row so it no longer shows as
	 * pending.
	 */
	public void cancelPendingRemoval(int position) {
		T item = this.items.get(position);
		Runnable pendingRemovalRunnable = this.pendingRemovals.get(item);
		this.pendingRemovals.remove(item);
		if (pendingRemovalRunnable != null) {
			this.handler.removeCallbacks(pendingRemovalRunnable);
		}

		this.notifyItemChanged(this.items.indexOf(item));
	}

	public boolean isPendingRemoval(int position) {
		T item = this.items.get(position);
		return this.pendingRemovals.containsKey(item);
	}

	/**
	 * Keeps the generated binding so subclasses bind data without looking up views; its root
	 * becomes the item view.
	 */
	public static class BindingViewHolder<V extends ViewDataBinding> extends RecyclerView.ViewHolder {
		public V binding;

		public BindingViewHolder(final V binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}
}
