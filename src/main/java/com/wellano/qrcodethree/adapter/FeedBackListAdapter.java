/*
 * Fills a RecyclerView with feedback entries, one row each, showing a masked phone number, the
 * creation time, the opinion text and, when one exists, the reply. The adapter reads straight from
 * the list handed to its constructor. updateData empties and refills that same list, addData
 * appends to it, and both redraw every row. A click listener can be stored through
 * setOnItemClickListener.
 */
package com.wellano.qrcodethree.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.component.JustifyTextView;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.zsxf.framework.bean.FeedBackBean;

import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.RecyclerViewHolder> {
    private String TAG = "FeedBackListAdapter";
    private Activity mActivity;
    private List<FeedBackBean> mList;
    private int currentPosition = -1;
    private FeedBackListAdapter.OnItemClickListener onItemClickListener;

    /**
     * The list is held by reference, so later updateData and addData calls change the caller's
     * list as well. A null list throws at the size log below.
     */
    public FeedBackListAdapter(Activity mActivity, List<FeedBackBean> mList) {
        super();
        Log.d("TAG--", "" + mList.size());
        this.mActivity = mActivity;
        this.mList = mList;
    }

    public void setOnItemClickListener(FeedBackListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_list, null);
        return new RecyclerViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the row with whatever
        // views were already set.
        try {
            FeedBackBean feedBack = mList.get(position);
            holder.phone_txt.setText(getPhoneString(feedBack.getPhone()));
            holder.create_time_txt.setText(feedBack.getCreateTime());
            holder.opinion_txt.setText(feedBack.getOpinion());
            // The reply block is switched both ways because a recycled row may still show the
            // previous entry's reply.
            if(EmptyUtils.isNotEmpty(feedBack.getReply())){
                holder.reply_container.setVisibility(View.VISIBLE);
                holder.reply_txt.setText(feedBack.getReply());
            }else{
                holder.reply_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Clears before copying, so the argument must not be the adapter's own list, or both end up
     * empty.
     */
    public void updateData(List<FeedBackBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<FeedBackBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout opinion_container, reply_container;
        private TextView phone_txt, create_time_txt;
        private JustifyTextView opinion_txt, reply_txt;

        public RecyclerViewHolder(View item) {
            super(item);
            opinion_container = item.findViewById(R.id.opinion_container);
            reply_container = item.findViewById(R.id.reply_container);
            phone_txt = item.findViewById(R.id.phone_txt);
            create_time_txt = item.findViewById(R.id.create_time_txt);
            opinion_txt = item.findViewById(R.id.opinion_txt);
            reply_txt = item.findViewById(R.id.reply_txt);
        }
    }

    /**
     * Keeps the first three and last two characters with six asterisks between, so 13812345678
     * becomes 138******78. Strings shorter than six characters, and those EmptyUtils reports as
     * empty, come back unchanged.
     */
    private String getPhoneString(String phone){
        if(EmptyUtils.isNotEmpty(phone) && phone.length()>=6 ){
            return phone.substring(0,3)+"******"+phone.substring(phone.length()-2);
        }else{
            return phone;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
