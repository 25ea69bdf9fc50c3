/*
 * Shows a list of StatRow in a RecyclerView. onCreateViewHolder inflates one stats_row per holder,
 * and RowHolder looks up its six TextViews once. onBindViewHolder then copies the row at each
 * position into those views in column order. The list is kept by reference, so whatever the owner
 * adds to it later is what getItemCount and binding see, once the adapter is notified.
 */
package com.elredex.cricketlivescore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Binds each StatRow's six columns into one stats_row.
 */
public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.RowHolder> {

    private final Context context;
    private final List<StatRow> statRows;

    public StatsAdapter(Context context, List<StatRow> statRows) {
        this.context = context;
        this.statRows = statRows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params be applied while
        // leaving RecyclerView to attach the view itself.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.stats_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it always indexes a row of the same list.
        StatRow statRow = statRows.get(position);
        holder.first.setText(statRow.getFirstColumn());
        holder.second.setText(statRow.getSecondColumn());
        holder.third.setText(statRow.getThirdColumn());
        holder.fourth.setText(statRow.getFourthColumn());
        holder.fifth.setText(statRow.getFifthColumn());
        holder.sixth.setText(statRow.getSixthColumn());
    }

    @Override
    public int getItemCount() {
        return statRows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder, so a recycled holder is rebound without looking
         * them up again.
         */
        final TextView first, second, third, fourth, fifth, sixth;

        RowHolder(View itemView) {
            super(itemView);
            first = itemView.findViewById(R.id.stat_first);
            second = itemView.findViewById(R.id.stat_second);
            third = itemView.findViewById(R.id.stat_third);
            fourth = itemView.findViewById(R.id.stat_fourth);
            fifth = itemView.findViewById(R.id.stat_fifth);
            sixth = itemView.findViewById(R.id.stat_sixth);
        }
    }
}
