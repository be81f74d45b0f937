/*
 * Shows vacations as RecyclerView rows that each display a title, and opens VacationDetails for a
 * tapped row. setVacations swaps in the whole list and asks for a full rebind. onCreateViewHolder
 * inflates rows, onBindViewHolder fills in their titles, and each holder's click listener reads
 * the same mVacations list by the row's current adapter position. Until setVacations is first
 * called, the adapter reports zero rows.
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
import com.jalrodex.vacationscheduler.entities.Vacation;

import java.util.List;

public class VacationAdapter extends RecyclerView.Adapter<VacationAdapter.VacationViewHolder> {

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Null until setVacations runs; getItemCount treats null as empty, so neither binding nor a
     * click can read it while it is null.
     */
    private List<Vacation> mVacations;

    public VacationAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public VacationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the row itself.
        View itemView = mInflater.inflate(R.layout.vacation_list_item, parent, false);
        return new VacationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VacationViewHolder holder, int position) {
        holder.vacationItemView.setText(mVacations.get(position).getTitle());
    }

    public void setVacations(List<Vacation> vacations) {
        // Only the reference is kept, so later edits to the caller's list reach the screen only
        // after another notify call.
        mVacations = vacations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mVacations != null ? mVacations.size() : 0;
    }

    class VacationViewHolder extends RecyclerView.ViewHolder {
        private final TextView vacationItemView;

        private VacationViewHolder(View itemView) {
            super(itemView);
            vacationItemView = itemView.findViewById(R.id.vacationListItemTitleText);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back while the row is being removed or the data changed before
                // the next layout. Returning then avoids calling mVacations.get(-1).
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Vacation current = mVacations.get(position);
                Intent intent = new Intent(context, VacationDetails.class);
                intent.putExtra("id", current.getVacationID());
                intent.putExtra("title", current.getTitle());
                context.startActivity(intent);
            });
        }
    }
}
