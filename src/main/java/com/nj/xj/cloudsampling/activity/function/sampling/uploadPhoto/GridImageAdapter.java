/*
 * Backs a RecyclerView photo grid with one cell per LocalMedia and, when allowed, a trailing add
 * cell. getItemCount and getItemViewType together fix the layout: the add cell exists only when
 * the grid is editable and below selectMax, and it always sits at index list.size(). Both cell
 * types use one row layout, and onBindViewHolder sets the image and delete views for each type.
 * Click handlers read the holder's current position, because removals shift the indexes.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.nj.xj.cloudsampling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid: one cell per picked image (tap to preview, × to remove) and, unless read-only or
 * full, a last "add" cell that calls onAddPicClick. The list given to setList is used directly,
 * so removing a photo here removes it from the caller's list too.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View types that getItemViewType returns. Both inflate the same layout.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context mContext;
    /**
     * An empty private list until setList puts the caller's list in its place.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Number of photos at which the add cell disappears. The default is 9.
     */
    private int selectMax = 9;
    private boolean readOnly;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setList(List<LocalMedia> list) {
        // Sends no change notification, so the grid redraws only when the caller notifies the
        // adapter.
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        // Example: editable with 3 photos and selectMax 9 gives 4 cells, three photos and the add
        // cell. With 9 photos, or in read-only mode, only the photos are counted.
        if (!readOnly && list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to list.size() is the add cell, and that index exists only when
        // getItemCount counted one.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Image, scale type and delete button are set explicitly, because a recycled holder
            // may have shown a photo before.
            holder.iv_image.setScaleType(ImageView.ScaleType.CENTER);
            holder.iv_image.setImageResource(android.R.drawable.ic_input_add);
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // Uses the compressed file once the media has been compressed, and the original path
        // otherwise.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        // The image is decoded on the main thread while the cell is bound.
        GlideEngine.createGlideEngine().loadGridImage(mContext, path, holder.iv_image);
        holder.iv_del.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because earlier
                // removals shift indexes. The bounds check ignores a holder that is detached or
                // stale.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    // Removes the photo from the shared list, so the caller's list shrinks too.
                    // notifyDataSetChanged redraws every cell and can bring back the add cell once
                    // the count drops below selectMax.
                    list.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the current position, which is NO_POSITION (-1) if the holder has
                    // just been detached.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView iv_del;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            iv_del = view.findViewById(R.id.iv_del);
        }
    }
}
