/*
 * Shows template entries as rows with a cover image and a title, taken from the list passed to the
 * constructor. Tapping a row stores its position in currentPosition, tells the optional click
 * listener, then redraws every row. updateData swaps the list contents in place and redraws.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.qrcodethree.R;
import com.zsxf.framework.bean.AdMaterialBean;

import java.util.List;

public class IndexTempletDataAdapter extends RecyclerView.Adapter<IndexTempletDataAdapter.RecyclerViewHolder>{
    private Activity mActivity;
    private List<AdMaterialBean> mList;
    private int currentPosition = 0;
    private IndexTempletDataAdapter.OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, so updateData also changes the caller's list. A null list
     * throws at the size log.
     */
    public IndexTempletDataAdapter(Activity mActivity,List<AdMaterialBean> mList) {
        super();
        Log.d("TAG--",""+mList.size());
        this.mActivity = mActivity;
        this.mList = mList;

    }

    public void setOnItemClickListener(IndexTempletDataAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("TAG--","onCreateViewHolder");
        // Passing the parent with attachToRoot false lets the row take the RecyclerView's layout
        // parameters while leaving attachment to the RecyclerView.
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.templet_item, parent, false);
        final RecyclerViewHolder vh = new RecyclerViewHolder(mView);
        try {
            vh.itemContainer.setOnClickListener(v -> {
                // The position is read at tap time. It can be -1 if the row is no longer in the
                // adapter, and that value is stored and passed on as is.
                int position = vh.getAdapterPosition();
                currentPosition = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                notifyDataSetChanged();
            });
        }catch (Exception e){
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Marked not recyclable, so RecyclerView does not put this holder back in its pool for
        // reuse.
        holder.setIsRecyclable(false);
        Log.d("TAG---index",String.valueOf(position));
        // An empty or null cover URL falls back to the bundled default image.
        if(TextUtils.isEmpty(mList.get(position).getCoverImage())){
            Glide.with(mActivity).load(R.mipmap.default_img).into(holder.imageView);
        }else {
            Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
        }
        holder.titleView.setText(mList.get(position).getTitle());
    }
    /**
     * 更新数据
     * @param list
     */
    public void updateData(List<AdMaterialBean> list) {
        // Exceptions are printed and swallowed, so a failure here ends without a redraw call.
        try {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private LinearLayout itemContainer;
        public RecyclerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_templet_img);
            titleView = view.findViewById(R.id.item_templet_title);
            itemContainer = view.findViewById(R.id.templet_item_container);
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
