/*
 * Shows excursions in a RecyclerView, one row with title and date per item, and opens
 * ExcursionDetails for a tapped row. The list is handed in through setExcursions, which replaces
 * it and redraws every row; getItemCount, onBindViewHolder and the click handler all read that
 * same list.
 */
package com.jalrodex.vacationscheduler.UI;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.entities.Excursion;

import java.util.List;

public class ExcursionAdapter extends RecyclerView.Adapter<ExcursionAdapter.ExcursionViewHolder> {

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Null until setExcursions is called, and while null the adapter reports zero items.
     */
    private List<Excursion> mExcursions;

    public ExcursionAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ExcursionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.excursion_list_item, parent, false);
        return new ExcursionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExcursionViewHolder holder, int position) {
        if (mExcursions != null) {
            Excursion current = mExcursions.get(position);
            String title = current.getTitle();
            String date = current.getDate();
            holder.excursionItemTitleView.setText(title);
            holder.excursionItemDateView.setText(date);
        } else {
            holder.excursionItemTitleView.setText("No excursion title");
            holder.excursionItemDateView.setText("No excursion date");
        }
    }
    public void setExcursions(List<Excursion> excursions) {
        mExcursions = excursions;
        // Refreshes every row at once, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mExcursions != null) {
            return mExcursions.size();
        }
        return 0;
    }

    class ExcursionViewHolder extends RecyclerView.ViewHolder {
        private final TextView excursionItemTitleView;
        private final TextView excursionItemDateView;

        private ExcursionViewHolder(View itemView) {
            super(itemView);
            excursionItemTitleView = itemView.findViewById(R.id.excursionListItemTitleText);
            excursionItemDateView = itemView.findViewById(R.id.excursionListItemDateText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back when the row is not bound to an adapter position, for
                    // example while it is being removed; the tap is ignored then.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Excursion current = mExcursions.get(position);
                    // The row's id, title, date and vacation id travel as intent extras, so the
                    // details screen receives their values rather than the Excursion object.
                    Intent intent = new Intent(context, ExcursionDetails.class);
                    intent.putExtra("id", current.getExcursionID());
                    intent.putExtra("title", current.getTitle());
                    intent.putExtra("date", current.getDate());
                    intent.putExtra("vacationId", current.getVacationID());
                    context.startActivity(intent);
                }
            });

        }

    }
}
