package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;

/**
 * ItemClickSupport class provides support for handling click and long click events
 * on RecyclerView items. It provides simplified methods to easily set up and handle item interactions
 * in an organized way with custom interfaces.
 * <p>
 * How to use:
 * 1. Call {@link #from(RecyclerView)} to add a click listener to a RecyclerView. (if one is already added to it, it will return that one)
 * 2. Set the item click callback manually.
 */
public class ItemClickSupport {

    public ItemClickCallback onItemClickListener;
    public ItemLongClickCallback onItemLongClickListener;

    public final RecyclerView recyclerView;

    /**
     * The adapter position is read when the click happens, so it reflects the current position
     * rather than the one at bind time.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                /* Get the ViewHolder for the clicked item. */
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // Assumes the view belongs to this RecyclerView. A view that is not a child would
                // have no holder.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                /* Get the ViewHolder for the clicked item. */
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }

            return false;
        }
    };

    /**
     * Listeners are attached per child as children attach, not per adapter bind. Views already
     * attached when a callback is first set do not get a listener until they reattach.
     */
    public RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            /* Assign listeners to newly attached views. */
            if (onItemClickListener != null) {
                // Each listener is set only if its callback exists at attach time, so callbacks
                // should be set right after from().
                view.setOnClickListener(clickListener);
            }

            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }
    };

    /**
     * The constructor both tags the RecyclerView and registers the attach listener. Use from() so
     * a second instance is never stacked on the same view.
     */
    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * Get a ItemClickSupport instance associated with the specified RecyclerView.
     * The function will create a new ItemClickSupport instance and add to if the passed RecyclerView instance
     * does not has a ItemClickSupport instance added to it. Otherwise, that instance will be returned.
     *
     * @param recyclerView Instance of the RecyclerView.
     * @return ItemClickSupport instance assigned to the RecyclerView.
     */
    public static ItemClickSupport from(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(recyclerView);
        }
        return itemClickSupport;
    }

    // private method to detach this ItemClickSupport from the RecyclerView.
    private void detach(RecyclerView view) {
        // Removing the tag lets a later from() build a fresh instance. Listeners already on
        // attached children stay in place, but they do nothing once their callbacks are cleared.
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.setTag(R.id.item_click_support, null);
    }

    /**
     * Class function to detach a ItemClickSupport instance previously associated to a RecyclerView.
     *
     * @param recyclerView RecyclerView
     * @return The ItemClickSupport instance associated with the RecyclerView. (Or null if not found)
     */
    public static ItemClickSupport detachFrom(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport != null) {
            itemClickSupport.detach(recyclerView);
        }

        return itemClickSupport;
    }

    /**
     * Set the on click callback for the RecyclerView items.
     *
     * @param listener callback
     * @return instance of this class so this method can be daisy chained.
     */
    public ItemClickSupport setOnItemClickListener(ItemClickCallback listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Set the on long click callback for the RecyclerView items.
     *
     * @param listener callback
     * @return instance of this class so this method can be daisy chained.
     */
    public ItemClickSupport setOnItemLongClickListener(ItemLongClickCallback listener) {
        onItemLongClickListener = listener;
        return this;
    }

    public interface ItemClickCallback {
        /**
         * Interface to receive on click event of a RecyclerView item
         *
         * @param recyclerView RecyclerView that dispatched the event
         * @param position     position of the items inside the RecyclerView
         * @param v            View that dispatched the click event
         */
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface ItemLongClickCallback {
        /**
         * Interface to receive on long click event of a RecyclerView item
         *
         * @param recyclerView RecyclerView that dispatched the event
         * @param position     position of the items inside the RecyclerView
         * @param v            View that dispatched the long click event
         * @return true if the callback consumed the long click, false otherwise
         */
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
