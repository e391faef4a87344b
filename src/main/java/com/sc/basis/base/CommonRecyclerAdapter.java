/*
 * A generic RecyclerView adapter for lists whose rows all share one layout. Subclasses fill each
 * row in convert. Row clicks go to an optional OnItemClickListener.
 */
package com.sc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    /**
     * The caller's list object is kept, not copied. Changes the caller makes to it appear after a
     * notify call.
     */
    protected List<T> mDatas;
    private int mLayoutId;
    private OnItemClickListener mListener;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T t, int position);

    /**
     * Can be set at any time. Holders read mListener when a click happens, not when they are
     * created.
     */
    public void setRecyclerOnIntemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        // One click listener per holder. The adapter position is read at click time, so it follows
        // inserts and moves. Clicks while the row has no position, for example during removal, are
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
