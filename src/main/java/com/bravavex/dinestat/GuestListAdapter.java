/*
 * Binds an array of guest records to list rows, one row per element. Each row shows the guest's
 * name, contact, invoice, score, gift and who served them. A status of "Posted" paints the name,
 * percent and score red, and any other status paints them green. Tapping a row stores the guest's
 * id in the shared static Config.KEY_PASS and then opens GuestManageActivity, which has to read
 * that field to know which guest was chosen.
 */
package com.bravavex.dinestat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

public class GuestListAdapter extends RecyclerView.Adapter<GuestListAdapter.ViewHolder>{
    /**
     * Kept as passed in, not copied. getItemCount reads its length, so a null array throws.
     */
    private GuestListData[] data;
    private Context context;
    public GuestListAdapter(Context context, GuestListData[] data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_guest, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GuestListData guest = data[position];
        // getStatus must not be null, since contentEquals on null throws. Both branches set all
        // three colours because RecyclerView reuses row views, and a row bound to a "Posted" guest
        // would otherwise stay red for the next guest.
        if (guest.getStatus().contentEquals("Posted")){
            holder.tvName.setTextColor(Color.parseColor("#FF0000"));
            holder.tvPercent.setTextColor(Color.parseColor("#FF0000"));
            holder.tvScore.setTextColor(Color.parseColor("#FF0000"));
        }
        else {
            holder.tvName.setTextColor(Color.parseColor("#148616"));
            holder.tvPercent.setTextColor(Color.parseColor("#148616"));
            holder.tvScore.setTextColor(Color.parseColor("#148616"));
        }
        holder.tvName.setText(guest.getName());
        holder.tvContact.setText("Contact: "+ guest.getContact()+" | Email: "+guest.getEmail());
        // Concatenation prints a null field as the text "null", for example "Amount: ৳null".
        holder.tvInvoice.setText("Invoice Number: "+ guest.getInvoiceNumber()+" | Amount: ৳"+ guest.getInvoiceAmount());
        holder.tvPercent.setText(guest.getScorePercent()+"%");
        // For example, score value "4" and range "5" show "4 out of 5". The percent above is shown
        // as received and is not worked out from these two.
        holder.tvScore.setText(guest.getScoreValue()+" out of "+ guest.getScoreRange());
        holder.tvGift.setText("Gift: "+guest.getGiftDetails()+" [৳"+guest.getGiftValue()+"]");
        holder.tvOperator.setText("Served By "+guest.getServedBy()+" @ "+guest.getServedAt());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before startActivity so the value is in place when
                // GuestManageActivity starts.
                Config.KEY_PASS=guest.getId();
                context.startActivity(new Intent(context, GuestManageActivity.class));
                // This is called straight after startActivity, where a pending transition applies
                // to the activity just launched.
                Animatoo.animateShrink(context);
            }
        });
    }
    @Override
    public int getItemCount() {return data.length;}
    /**
     * Looks up the seven text views once, when a row is inflated, so binding does no view
     * searching.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvContact, tvInvoice, tvPercent, tvScore, tvGift, tvOperator;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvContact = itemView.findViewById(R.id.tvContact);
            tvInvoice = itemView.findViewById(R.id.tvInvoice);
            tvPercent = itemView.findViewById(R.id.tvPercent);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvGift = itemView.findViewById(R.id.tvGift);
            tvOperator = itemView.findViewById(R.id.tvOperator);
        }
    }
}
