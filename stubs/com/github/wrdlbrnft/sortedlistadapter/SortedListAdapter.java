package com.github.wrdlbrnft.sortedlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for com.github.wrdlbrnft:sorted-list-adapter, served by no registry here: an adapter for
 * a ListView that keeps its models sorted by the comparator and binds each row's model to the
 * ViewHolder that onCreateViewHolder makes for it.
 */
public abstract class SortedListAdapter<T extends SortedListAdapter.ViewModel> extends BaseAdapter {

    public interface ViewModel {
    }

    public abstract static class ViewHolder<T extends ViewModel> {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected abstract void performBind(T item);
    }

    /** Collects a change to the models; commit() applies it. */
    public class Editor {
        private final List<T> mPending = new ArrayList<>();

        /**
         * Only replaceAll is offered here; the library's Editor also has add and remove.
         */
        public Editor replaceAll(Collection<? extends T> models) {
            mPending.clear();
            mPending.addAll(models);
            return this;
        }

        public void commit() {
            mPending.sort(mComparator);
            mModels.clear();
            mModels.addAll(mPending);
            notifyDataSetChanged();
        }
    }

    private final LayoutInflater mInflater;
    private final Comparator<T> mComparator;
    private final List<T> mModels = new ArrayList<>();

    /**
     * itemClass goes unused here, while the library passes it to the SortedList that holds its
     * models.
     */
    public SortedListAdapter(Context context, Class<T> itemClass, Comparator<T> comparator) {
        mInflater = LayoutInflater.from(context);
        mComparator = comparator;
    }

    protected abstract ViewHolder<? extends T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public Editor edit() {
        return new Editor();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public T getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Each row gets a new ViewHolder, since a recycled row's tag belongs to its binding. */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder = (ViewHolder<T>) onCreateViewHolder(mInflater, parent, getItemViewType(position));
        holder.performBind(getItem(position));
        return holder.itemView;
    }
}
