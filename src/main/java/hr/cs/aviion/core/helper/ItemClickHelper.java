/*
 * Routes clicks, long clicks, focus changes and key events from a RecyclerView's item views to
 * position-based callbacks. One helper per RecyclerView is kept in a view tag: of() returns that
 * helper or creates one. The constructor registers a child attach listener, which sets the shared
 * View listeners on each item view as it attaches. Each View listener looks up the view's holder
 * and forwards its adapter position. A handler is wired only to children that attach after it was
 * set, so the setters should run before items are laid out.
 */
package hr.cs.aviion.core.helper;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.resources.ViewIds;

public class ItemClickHelper {

    private OnItemClickListener clickHandler;
    private OnItemFocusListener focusHandler;
    private OnItemKeyListener keyHandler;
    private OnItemLongClickListener longClickHandler;
    private final RecyclerView recyclerView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickHandler != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                clickHandler.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickHandler != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return longClickHandler.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            // With no handler, the long click is reported as not consumed.
            return false;
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusHandler != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                focusHandler.onItemFocusChange(recyclerView, holder.getAdapterPosition(), v, hasFocus);
            }
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyHandler != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                keyHandler.onItemKey(recyclerView, holder.getAdapterPosition(), v, event);
            }
            // Always returns false, so the key event is never consumed and normal handling such as
            // focus movement still runs.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (clickHandler != null) view.setOnClickListener(clickListener);
            if (longClickHandler != null) view.setOnLongClickListener(longClickListener);
            if (focusHandler != null)
                if (view.getOnFocusChangeListener() instanceof FocusScaleListener) {
                    ((FocusScaleListener) view.getOnFocusChangeListener()).setDelegateListener(focusChangeListener);
                } else {
                    view.setOnFocusChangeListener(focusChangeListener);
                }
            if (keyHandler != null) view.setOnKeyListener(keyListener);
        }

        // Nothing is removed on detach; the listeners stay on the view and apply again when it
        // reattaches.
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Tagging the RecyclerView lets later of() calls find this instance, so repeated calls do
        // not register more attach listeners.
        this.recyclerView.setTag(ViewIds.item_click_helper, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickHelper of(RecyclerView recyclerView) {
        ItemClickHelper clickHelper = (ItemClickHelper) recyclerView.getTag(ViewIds.item_click_helper);

        return clickHelper == null ? new ItemClickHelper(recyclerView) : clickHelper;
    }

    /**
     * Each setter returns this for chaining. Setting null stops callbacks, but listeners already
     * on views stay and simply do nothing.
     */
    public ItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        clickHandler = listener;
        return this;
    }

    public ItemClickHelper setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickHandler = listener;
        return this;
    }

    public ItemClickHelper setOnItemFocusListener(OnItemFocusListener listener) {
        focusHandler = listener;
        return this;
    }

    public ItemClickHelper setOnItemKeyListener(OnItemKeyListener listener) {
        keyHandler = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, int position, View view);
    }

    public interface OnItemFocusListener {
        void onItemFocusChange(RecyclerView parent, int position, View view, boolean hasFocus);
    }

    public interface OnItemKeyListener {
        void onItemKey(RecyclerView parent, int position, View view, KeyEvent event);
    }
}
