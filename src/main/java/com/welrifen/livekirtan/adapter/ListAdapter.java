/*
 * Feeds ShabadModel items to a RecyclerView and keeps them sorted by the comparator the caller
 * supplies. Each row is inflated from RowItemBinding and wrapped in a ShabadViewHolder that holds
 * the shared listener, so a row click reaches the caller as onShabadModelClicked.
 */
package com.welrifen.livekirtan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welrifen.livekirtan.adapter.viewholder.ShabadViewHolder;
import com.welrifen.livekirtan.databinding.RowItemBinding;
import com.welrifen.livekirtan.model.ShabadModel;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

public class ListAdapter extends SortedListAdapter<ShabadModel> {

    public interface Listener {
        void onShabadModelClicked(ShabadModel model);
    }

    private final Listener mListener;

    public ListAdapter(Context context, Comparator<ShabadModel> comparator, Listener listener) {
        super(context, ShabadModel.class, comparator);
        mListener = listener;
    }

    @Override
    @NonNull
    protected ViewHolder<? extends ShabadModel> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        final RowItemBinding binding = RowItemBinding.inflate(inflater, parent, false);
        return new ShabadViewHolder(binding, mListener);
    }
}
