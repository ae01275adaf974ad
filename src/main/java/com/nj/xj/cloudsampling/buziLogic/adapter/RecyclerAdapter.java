/*
 * Icon-and-title tile adapter for RecyclerView. Subclasses only choose the row layout through the
 * protected constructor. Each bound row passes its clicks to the listener with the holder's
 * current position, and a null data list counts as empty.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.List;

/**
 * Tiles of the SampleFragment* tabs (4 columns): icon and title per tile. RecyclerHomenAdapter and
 * RecyclerFragmentSetAdapter are the same list with another row layout.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private List<ItemData> data;
    private OnItemClickListener onItemClickListener;
    /**
     * Layout inflated for every row. It must contain views with the ids iv_icon and tv_title, or
     * binding throws NullPointerException.
     */
    private int itemLayout;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerAdapter(List<ItemData> data, OnItemClickListener onItemClickListener) {
        // The public constructor uses the home tile layout, the same one RecyclerHomenAdapter
        // passes.
        this(data, onItemClickListener, R.layout.recycler_item_home);
    }

    protected RecyclerAdapter(List<ItemData> data, OnItemClickListener onItemClickListener, int itemLayout) {
        this.data = data;
        this.onItemClickListener = onItemClickListener;
        this.itemLayout = itemLayout;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ItemData itemData = data.get(position);
        holder.iv_icon.setImageResource(itemData.getIconResource());
        holder.tv_title.setText(itemData.getTitle());
        // A new listener is set on every bind, so a recycled row never reports a click with the
        // position of its previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the current index, or NO_POSITION (-1) while the
                    // item is being removed, and it reaches the listener unchecked.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of crashing.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
