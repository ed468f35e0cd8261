/*
 * Wraps one row's generated binding. The click listener is set once, when the holder is made. Each
 * performBind only swaps the model, so the layout's bound values refresh from the new model.
 */
package com.welrifen.livekirtan.adapter.viewholder;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.welrifen.livekirtan.adapter.ListAdapter;
import com.welrifen.livekirtan.databinding.RowItemBinding;
import com.welrifen.livekirtan.model.ShabadModel;

/**
 * Holds one row's binding; row clicks go to the listener.
 */
public class ShabadViewHolder extends SortedListAdapter.ViewHolder<ShabadModel> {

    private final RowItemBinding mBinding;

    public ShabadViewHolder(RowItemBinding binding, ListAdapter.Listener listener) {
        super(binding.getRoot());
        binding.setListener(listener);
        mBinding = binding;
    }

    @Override
    protected void performBind(ShabadModel item) {
        mBinding.setModel(item);
    }
}
