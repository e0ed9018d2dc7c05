/*
 * Binds a list of FontColorBean to swatch views inflated from item_font_color, painting each
 * swatch with the colour resource its bean holds and passing taps to one optional listener as
 * adapter positions. The list is kept by reference, so a caller that changes it must notify the
 * adapter before the swatches follow.
 */
package com.wellano.qrcodethree.util.richEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.util.richEditor.bean.FontColorBean;

import java.util.List;

/**
 * The colour swatches of the rich editor; a tapped swatch reports its position.
 */
public class FontColorAdapter extends RecyclerView.Adapter<FontColorAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<FontColorBean> list;
    private OnItemClickListener onItemClickListener;

    public FontColorAdapter(Context context, List<FontColorBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // May be set at any time; the click lambdas read the field on each tap, so swatches
        // already bound use the new listener.
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getFontColor holds a colour resource id, resolved here through ContextCompat, not an
        // ARGB value.
        holder.swatch.setBackgroundColor(ContextCompat.getColor(context, list.get(position).getFontColor()));
        holder.swatch.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when tapped, not captured at bind time, so it stays right
                // after items move; it is NO_POSITION (-1) while the item is being removed and
                // reaches the listener as is.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.font_color_item);
        }
    }
}
