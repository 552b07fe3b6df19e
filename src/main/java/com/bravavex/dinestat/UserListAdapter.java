/*
 * Shows an array of user records as a list, one row per element, with photo, login id, name, and
 * status plus type. onCreateViewHolder inflates a row, the ViewHolder finds its views once, and
 * onBindViewHolder fills them for each position. Tapping a row stores that user in shared Config
 * fields and then opens the profile screen with a shrink transition.
 */
package com.bravavex.dinestat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {
    private UserListData[] data;
    private Context context;

    public UserListAdapter(Context context, UserListData[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserListData userListData = data[position];
        holder.tvLoginId.setText(userListData.getLoginId());
        // Detail is cleared on every bind so a recycled row never keeps text from an earlier item.
        holder.tvDetail.setText("");
        holder.tvName.setText(userListData.getName());
        // Status and type are joined with one space, for example "Active" and "Admin" give "Active
        // Admin".
        holder.tvStatusType.setText(userListData.getStatus()+" "+userListData.getUserType());

        // The URL is plain concatenation of base, redirection path and photo value, so those parts
        // must carry their own slashes.
        Glide.with(holder.ivPhoto.getContext())
                .load(Config.BASE_URL+ Config.APP_STORAGE_REDIRECTION+userListData.getPhoto()).into(holder.ivPhoto);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen reads the selected user from these shared config fields
                Config.KEY_PASS = userListData.getLoginId();
                // A user type of "Admin" gives the subtitle "Admin Profile".
                Config.TOOLBAR_SUB_TITLE = userListData.getUserType()+" Profile";
                // The fields are set before launch so the new screen reads this row's user.
                context.startActivity(new Intent(context, UserProfileActivity.class));
                Animatoo.animateShrink(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvLoginId;
        TextView tvDetail;
        TextView tvName;
        TextView tvStatusType;

        /**
         * Views are looked up once per holder, so binding never searches the row layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvLoginId = itemView.findViewById(R.id.tvLoginId);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            tvName = itemView.findViewById(R.id.tvName);
            tvStatusType = itemView.findViewById(R.id.tvStatusType);
        }
    }
}
