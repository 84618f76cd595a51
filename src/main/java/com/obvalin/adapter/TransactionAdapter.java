/*
 * Binds each Transaction of the given list to an item_transaction row in a RecyclerView, finding
 * the row's views once per ViewHolder. Time and amount are formatted in the locale the app has
 * stored, so a language change shows on the next bind.
 */
package com.obvalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.R;
import com.obvalin.appdata.Dependencies;
import com.obvalin.model.Transaction;
import com.obvalin.utility.DateUtils;
import com.obvalin.utility.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row a transaction: reference id, time, and the amount, negative for a debit.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Transaction> transactionList;

    public TransactionAdapter(Context context, ArrayList<Transaction> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transaction transaction = transactionList.get(position);
        // Read on each bind, so the stored language is taken as it is now.
        Locale locale = Dependencies.getLocale(context);
        holder.tvReferenceId.setText(transaction.getReferenceId());
        // creation_datetime must be in the yyyy-MM-dd HH:mm:ss form that DateUtils parses; only
        // the hour and minute with AM/PM are shown.
        holder.tvTime.setText(DateUtils.getInstance().parseDateAs(transaction.getCreationDatetime(), "hh:mm a", locale, context));
        // Type 1 gets a minus sign and any other type a plus; for example, a debit of 5 reads
        // -5.00 in English.
        holder.tvAmount.setText((transaction.getTransactionType() == 1 ? "-" : "+")
                + Utils.convertToTwoDecimal(transaction.getAmount(), locale));
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is made, so binding does no findViewById.
         */
        private final TextView tvReferenceId, tvTime, tvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            tvReferenceId = itemView.findViewById(R.id.tvReferenceId);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }
    }
}
