/*
 * Shows a list of feedback problems in a RecyclerView, one row per ProblemInfo, with its title,
 * category name, state name, comment count and an unread marker. The constructor turns the
 * category array into an id-to-name map, so each bind finds a row's category by lookup. Each
 * ViewHolder is its row's click listener and passes clicks to the adapter. The adapter hands them
 * to the listener set through setOnItemClickListener, if one is set.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInfo;

public class ProblemsRVAdapter extends RecyclerView.Adapter<ProblemsRVAdapter.ViewHolder> {
    private List<ProblemInfo> problems;
    /**
     * Category names keyed by id; when two categories share an id, the one later in the array wins
     * because put overwrites.
     */
    private HashMap<Integer, String> categories;
    protected final String TAG = "ProblemsRVAdapter";

    /**
     * The context is not kept; only the problem list and the category map are stored.
     */
    public ProblemsRVAdapter(Context context, List<ProblemInfo> problems,
                             ProblemCategory[] categories) {
        this.problems = problems;
        this.categories = new HashMap<>();
        for (ProblemCategory categ : categories){
            this.categories.put(categ.id, categ.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_problem, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        ProblemInfo problem = problems.get(position);
        // A null entry returns before any view is set, so the holder keeps whatever it showed from
        // its previous bind.
        if (problem == null){
            return;
        }

        viewHolder.titleView.setText(problem.message);
        String categName = categories.get(problem.categoryId);
        // An unknown category id or an empty name clears the field, so a reused row never keeps an
        // earlier problem's category.
        if (!TextUtils.isEmpty(categName)) {
            viewHolder.categoryView.setText(categName);
        } else {
            viewHolder.categoryView.setText("");
        }
        viewHolder.statusView.setText(problem.state.stateName);
        // A null messages list counts as zero, so the label shows 0 comments.
        int count = 0;
        if (problem.messages != null){
            count = problem.messages.size();
        }
        viewHolder.commentsView.setText("Комментариев: " + count);
        if (problem.hasUnread()){
            viewHolder.readStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // they have unread messages.
            viewHolder.readStatus.setVisibility(View.INVISIBLE);
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ProblemsRVAdapter mAdapter;
        final TextView titleView;
        final TextView statusView;
        final TextView categoryView;
        final TextView commentsView;
        final ImageView readStatus;

        ViewHolder(View itemView, ProblemsRVAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.tv_title);
            statusView = itemView.findViewById(R.id.tv_status);
            categoryView = itemView.findViewById(R.id.tv_category);
            commentsView = itemView.findViewById(R.id.tv_comments);
            readStatus = itemView.findViewById(R.id.iv_unread);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    // Allows click events to be caught
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(ProblemsRVAdapter.ViewHolder itemHolder) {
        // The listener is read once into a local so the null check and the call use the same
        // reference. The parent argument is null because there is no AdapterView here, and the
        // position is the holder's current adapter position.
        AdapterView.OnItemClickListener mOnItemClickListener1 = mOnItemClickListener;
        if (mOnItemClickListener1 != null) {
            mOnItemClickListener1.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (this.problems == null) ? 0 : this.problems.size();
    }
}
