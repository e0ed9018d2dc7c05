/*
 * Shows AdMaterialBean items as template cards, each with a cover image, a title and a button
 * whose label depends on the user's VIP status. A tap on a row's inner RelativeLayout records the
 * row index in currentPosition, forwards it to the registered listener and rebinds every row.
 * Binding does not read currentPosition, so the refresh re-applies the same content to every row.
 * The list passed to the constructor is kept and changed in place by updateData.
 */
package com.wellano.qrcodethree.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.zsxf.framework.bean.AdMaterialBean;

import java.util.List;

public class SelfTemplateAdapter extends RecyclerView.Adapter<SelfTemplateAdapter.RecyclerViewHolder> {

    private Activity mActivity;

    private List<AdMaterialBean> mList;

    /**
     * Holds the index of the last tapped row, starting at 0.
     */
    private int currentPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public SelfTemplateAdapter(Activity mActivity, List<AdMaterialBean> mList) {

        Log.d("TAG--", "" + mList.size());
        this.mActivity = mActivity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout parameters,
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.self_templet_item, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // If the layout has no view with that id, findViewById gives null and the call throws. The
        // exception is swallowed, so that row has no tap handler.
        try{
            holder.relativeLayout.setOnClickListener(view1 -> {
                        // The position is read at tap time because the holder can be bound to
                        // another row after it is created.
                        int position  = holder.getAdapterPosition();
                        currentPosition=position;
                      if (onItemClickListener!=null)
                          onItemClickListener.onItemClick(position);
                     notifyDataSetChanged();
                  });
        }catch (Exception e){
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        try{
            String imgUrl = mList.get(position).getCoverImage();
            holder.self_templ_title.setText(mList.get(position).getTitle());
            // When isNotEmpty is false the launcher icon is loaded instead, so a row never keeps
            // an earlier row's cover image.
            if (EmptyUtils.isNotEmpty(imgUrl)){
                Glide.with(mActivity).load(imgUrl).into(holder.self_templ_img);
            }else {
                Glide.with(mActivity).load(R.mipmap.ic_launcher).into(holder.self_templ_img);
            }
            // Users who are not VIP see "立即预览" (preview now); VIP users see "立即使用" (use now).
            if (!ResponseUtils.isVipUser()){
                holder.self_templ_btn.setText("立即预览");
            }else {
                holder.self_templ_btn.setText("立即使用");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void updateData(List<AdMaterialBean> newData) {
        mList.clear();
        mList.addAll(newData);
        notifyDataSetChanged();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout self_templ_item;
        private ImageView self_templ_img;
        private TextView self_templ_title;
        private TextView self_templ_btn;
        private RelativeLayout relativeLayout;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            self_templ_item = itemView.findViewById(R.id.self_templ_item);
            self_templ_img = itemView.findViewById(R.id.self_templ_img);
            self_templ_title= itemView.findViewById(R.id.self_templ_title);
            self_templ_btn= itemView.findViewById(R.id.self_templ_btn);
            relativeLayout= itemView.findViewById(R.id.relativeLayout);
        }
    }
}
