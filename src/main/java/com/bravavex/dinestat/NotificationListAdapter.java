/*
 * Lists notification records and highlights those marked "Not Seen". Tapping a row marks it seen
 * in the adapter's own data and repaints it. For type "User" it also stores the key in
 * Config.KEY_PASS and opens UserProfileActivity. In every case it then posts the status change to
 * the server on an AsyncTask, sending the operator credentials held in Config along with the
 * notification id.
 */
package com.bravavex.dinestat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

import java.util.HashMap;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder>{
    private NotificationListData[] data;
    private Context context;
    public NotificationListAdapter(Context context, NotificationListData[] data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_notification, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NotificationListData notificationListData = data[position];
        // Only "Not Seen" and "Seen" set a colour. Any other status leaves the background as it
        // was, so a reused row keeps its earlier colour. A null status throws here.
        if (notificationListData.getStatus().contentEquals("Not Seen")) {
            holder.layoutContainer.setBackgroundColor(Color.parseColor("#ffecc5"));
        }
        else if (notificationListData.getStatus().contentEquals("Seen")) {
            holder.layoutContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.tvDateTime.setText(notificationListData.getNotifyAfter());
        holder.tvTitle.setText(notificationListData.getTitle());
        holder.tvText.setText(notificationListData.getText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is repainted and the data item marked "Seen", so a rebind keeps white.
                holder.layoutContainer.setBackgroundColor(Color.parseColor("#ffffff"));
                // Only the in-memory item changes here. The server learns of it through
                // notificationStatusChange below.
                notificationListData.setStatus("Seen");
                if (notificationListData.getType().contentEquals("User")){
                    // This is set before startActivity so UserProfileActivity finds the key when
                    // it starts.
                    Config.KEY_PASS = notificationListData.getKey();
                    context.startActivity(new Intent(context, UserProfileActivity.class));
                    Animatoo.animateShrink(context);
                }
                // Runs for every type, after any navigation has started. The server reply is not
                // checked, so a failed request leaves the item showing "Seen" locally anyway.
                notificationStatusChange(notificationListData.getId());
            }
        });
    }
    @Override
    public int getItemCount() {return data.length;}
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime, tvTitle, tvText;
        RelativeLayout layoutContainer;
        public ViewHolder(View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvText = itemView.findViewById(R.id.tvText);
        }
    }

    /**
     * An AsyncTask instance can run only once, so each tap creates a new one.
     */
    private void notificationStatusChange(final String notificationId) {
        class notificationStatusChange extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                // Both hooks only call super, so nothing on the main thread reacts to the request
                // or its result.
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                // These three keys form the POST body sent to the status-change URL.
                hashMap.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
                hashMap.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
                hashMap.put("notification_id", notificationId);
                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(Config.URL_CHANGE_NOTIFICATION_STATUS, hashMap);
                return res;
            }
        }
        notificationStatusChange nsc = new notificationStatusChange();
        nsc.execute();
    }
}
