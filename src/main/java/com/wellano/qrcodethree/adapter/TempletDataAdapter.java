/*
 * Shows AdMaterialBean items as template cards with a cover image and a title, and reports taps on
 * a row's container to a listener. A tap stores the row index in currentPosition, calls the
 * listener and rebinds every row. updateData replaces the list contents and addData appends to
 * them. Both work on the same list object given to the constructor and end with a full refresh.
 */
package com.wellano.qrcodethree.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.qrcodethree.R;
import com.zsxf.framework.bean.AdMaterialBean;

import java.util.List;

public class TempletDataAdapter extends RecyclerView.Adapter<TempletDataAdapter.RecyclerViewHolder> {
    private List<AdMaterialBean> mList;
    private Activity mActivity;
    private int currentPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public TempletDataAdapter(Activity mActivity, List<AdMaterialBean> mList) {
        Log.d("TAG--", "" + mList.size());
        this.mActivity = mActivity;
        this.mList = mList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("TAG--", "onCreateViewHolder");
        View v = LayoutInflater.from(mActivity).inflate(R.layout.templet_item, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(v);

        // If the container view is missing, setOnClickListener throws on null. The exception is
        // swallowed, and that row simply takes no taps.
        try{
            holder.itemContainer.setOnClickListener(view -> {
                int position = holder.getAdapterPosition();
                currentPosition = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position); // 调用回调方法
                }
                notifyDataSetChanged();
            });
        }catch (Exception e){
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Keeping holders out of the recycled pool means each bound row keeps its own holder.
        holder.setIsRecyclable(false);
        Log.d("TAG---index", String.valueOf(position));
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the bundled
        // default image.
        if (TextUtils.isEmpty(mList.get(position).getCoverImage())) {
            Glide.with(mActivity).load(R.mipmap.default_img).into(holder.imageView);
        } else {
            Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
        }
        holder.titleView.setText(mList.get(position).getTitle());
    }

    public void updateData(List<AdMaterialBean> newData) {
        try{
            mList.clear();
            mList.addAll(newData);
            notifyDataSetChanged();
        }catch (Exception e){
            // A failure here, such as an UnsupportedOperationException from a fixed-size list, is
            // printed. clear may already have run, so the adapter can be left with fewer rows than
            // newData.
            e.printStackTrace();
        }

    }

    /**
     * This has no try block, so the same failure would reach the caller. notifyDataSetChanged
     * redraws all rows, even though only new ones were added.
     */
    public void addData(List<AdMaterialBean> newData) {
        mList.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemContainer;
        private ImageView imageView;
        private TextView titleView;

        public RecyclerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_templet_img);
            titleView = view.findViewById(R.id.item_templet_title);
            itemContainer = view.findViewById(R.id.templet_item_container);
        }
    }


}
