/*
 * Turns a GiftListData array into RecyclerView rows for GiftListActivity. Each holder inflates
 * item_list_gift and caches its photo and two text views; binding fills them from the array
 * element at that position. Tapping a row stores the gift's id in Config.KEY_PASS and opens
 * GiftManageActivity, which reads that id. The array is kept as passed, so the item count is its
 * length, and a reload brings a new adapter rather than changing this one.
 */
package com.bravavex.dinestat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {

    /**
     * Held as given; rows change only when GiftListActivity installs a new adapter with a new
     * array.
     */
    private GiftListData[] data;
    private Context context;

    public GiftListAdapter(Context context, GiftListData[] data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftListData gift = data[position];

        // Both branches set a colour because holders are recycled; without the transparent reset,
        // a row reused after an "Inactive" gift would keep its red background.
        if (gift.getStatus().contentEquals("Inactive")) {
            holder.ivPhoto.setBackgroundColor(Color.parseColor("#FF0000"));
        } else {
            holder.ivPhoto.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.tvGift.setText(gift.getGift());

        // The currency sign is placed directly before rangeFrom, so a value of "500" reads "Enjoy
        // the gift by purchasing over ৳500".
        holder.tvDescription.setText("Enjoy the gift by purchasing over ৳" + gift.getRangeFrom());

        // Glide loads the image asynchronously into the recycled view; a photo path
        // "user/gift/a.jpg" gives BASE_URL + "../storage/app/public/user/gift/a.jpg".
        Glide.with(holder.ivPhoto.getContext())
                .load(Config.BASE_URL + Config.APP_STORAGE_REDIRECTION + gift.getPhoto())
                .into(holder.ivPhoto);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gift is captured per binding, so each row's listener stores that row's own id in
                // the shared KEY_PASS.
                Config.KEY_PASS = gift.getId();
                context.startActivity(new Intent(context, GiftManageActivity.class));
                Animatoo.animateShrink(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGift, tvDescription;
        ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvGift = itemView.findViewById(R.id.tvGift);
            tvDescription = itemView.findViewById(R.id.tvDescription);
        }
    }

}
