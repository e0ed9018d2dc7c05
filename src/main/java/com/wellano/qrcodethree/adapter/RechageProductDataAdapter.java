/*
 * Shows a list of RechageBean items as price cards, with exactly one row drawn in the selected
 * style at a time. The selected index lives in currentPosition. A tap on a row's container stores
 * that row's index, passes it to the registered listener and then rebinds every row.
 * onBindViewHolder compares each position with currentPosition to choose the selected or normal
 * background and colours. updateData rewrites the list given to the constructor, so the caller's
 * list changes too.
 */
package com.wellano.qrcodethree.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.qrcodethree.R;
import com.zsxf.framework.bean.RechageBean;

import java.util.List;

public class RechageProductDataAdapter extends RecyclerView.Adapter<RechageProductDataAdapter.RecyclerViewHolder> {
    private List<RechageBean> mList;
    private Activity mActivity;
    /**
     * Starts at 0, so the first row shows as selected before any tap. A tap on a holder that is no
     * longer bound stores RecyclerView.NO_POSITION (-1), and then no row matches.
     */
    private int currentPosition = 0;
    private String type;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public RechageProductDataAdapter(Activity mActivity, List<RechageBean> mList) {
        // Reading the size here means a null list throws during construction.
        Log.d("TAG--",""+mList.size());
        this.mActivity = mActivity;
        this.mList = mList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("TAG--","onCreateViewHolder");
        View v = LayoutInflater.from(mActivity).inflate(R.layout.rechage_item, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(v);
        // The handler is attached once per holder and asks for the position at tap time, because
        // the holder's row can change after it is created.
        holder.itemContainer.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            currentPosition = position;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position); // 调用回调方法
            }
            // A full refresh is needed because both the previously selected row and the newly
            // selected one must be redrawn.
            notifyDataSetChanged();
        });
       return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Keeps this holder out of RecyclerView's recycled pool, so a bound holder is not reused
        // for another row.
        holder.setIsRecyclable(false);
        Log.d("TAG---",String.valueOf(position));
        try {
            if (currentPosition == position) {
                holder.titleView.setText(mList.get(position).getName());
                // For a price of 30 this shows "原价： ¥30", the original price, which is struck
                // through two lines down. The sale price shows as "¥" followed by its value.
                holder.priceView.setText("原价： ¥"+mList.get(position).getPrice());
                holder.salePriceView.setText("¥"+mList.get(position).getSalePrice());
                holder.priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.itemContainer.setBackgroundResource(R.drawable.background_rechage_circle_selected);
                holder.titleView.setTextColor(mActivity.getResources().getColor(R.color.color_page_text));
                holder.priceView.setTextColor(mActivity.getResources().getColor(R.color.color_page_text));
                holder.salePriceView.setTextColor(mActivity.getResources().getColor(R.color.color_page_text));
            } else {
                holder.titleView.setText(mList.get(position).getName());
                holder.priceView.setText("原价： ¥"+mList.get(position).getPrice());
                holder.salePriceView.setText("¥"+mList.get(position).getSalePrice());
                holder.priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.itemContainer.setBackgroundResource(R.drawable.background_rechage_circle);
                holder.titleView.setTextColor(mActivity.getResources().getColor(R.color.color_page_text));
                holder.priceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_price_def));
                holder.salePriceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_price_desc));
            }
        }catch (Exception e){
            // Any failure in binding, such as an index past the end of the list, is printed, and
            // the row keeps whatever its views held before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void updateData(List<RechageBean> newData) {
        // If newData is the same object as mList, clear empties it first and the adapter ends up
        // with no rows.
        mList.clear();
        mList.addAll(newData);
        notifyDataSetChanged();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemContainer;
        private TextView titleView;
        private TextView priceView;
        private TextView salePriceView;
        public RecyclerViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.rechage_item_title);
            priceView = view.findViewById(R.id.rechage_item_price);
            salePriceView = view.findViewById(R.id.rechage_item_sale_price);
            itemContainer = view.findViewById(R.id.rechage_item_container);

        }
    }


}
