/*
 * Fills a RecyclerView with navigation drawer rows built from parallel lists of string and
 * drawable resource ids. getItemViewType picks a row kind from the position, and
 * onCreateViewHolder inflates the matching layout. The ViewHolder looks up only the views that
 * kind has, and onBindViewHolder then sets text, icon and font by indexing both lists with the
 * same position. Clicks on any row go through the ViewHolder to the one listener given to
 * setItemClickListener.
 */
package com.bellanix.facedetector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanix.facedetector.R;
import com.bellanix.facedetector.util.ViewUtils;

import java.util.ArrayList;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder> {

    /**
     * String resource ids, turned into text only at bind time; the size of this list alone sets
     * the item count.
     */
    private ArrayList<Integer> titles;
    /**
     * Drawable resource ids indexed by the same adapter position as titles; this list holds six
     * entries against the four in titles.
     */
    private ArrayList<Integer> icons;

    private Context context;

    public NavDrawerAdapter(Context context) {
        this.context = context;

        titles = new ArrayList<>();
        titles.add(R.string.compare_to_animal);
        titles.add(R.string.share);
        titles.add(R.string.rate_btn);
        titles.add(R.string.other_apps);

        icons = new ArrayList<>();
        icons.add(R.drawable.navdrawer_animal_selector);
        icons.add(R.drawable.navdrawer_share_selector);
        icons.add(R.drawable.navdrawer_star);
        icons.add(R.drawable.navdrawer_otherapps_selector);
        icons.add(R.drawable.navdrawer_discription_selector);
        icons.add(R.drawable.navdrawer_eula_selector);
    }

    /**
     * Receives every row click; set it before the first click, because onClick calls it without a
     * null check.
     */
    private ItemClickListener listener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // With the constructor's four titles this returns 4, so positions run 0 to 3.
        return titles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;
        /**
         * Records which set of views was looked up, so onBindViewHolder can branch on the holder
         * without asking the adapter again.
         */
        int viewType;

        TextView loginTitle, loginSubtitle;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Type 0 keeps the header's two text views, type 1 keeps title and icon, and any other
            // type looks up no views at all.
            if (viewType == 0) {
                this.viewType = 0;
                loginTitle = itemView.findViewById(R.id.nadrawer_loginheader_title);
                loginSubtitle = itemView.findViewById(R.id.nadrawer_loginheader_subtitle);
            } else if (viewType == 1) {
                this.viewType = 1;
                title = itemView.findViewById(R.id.tvTitle);
                icon = itemView.findViewById(R.id.ivIcon);
            } else {
                this.viewType = 2;
            }
            // The whole row is clickable, whatever its kind, header and divider included.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's current position, not the one it was bound at, and
            // is RecyclerView.NO_POSITION (-1) while the row is being removed.
            listener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // 0 = header, 2 = divider, 1 = regular menu item
    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives 0 and a header, position 4 gives 2 and a divider, and
        // position 2 gives 1 and a menu item.
        if (position == 0)
            return 0;
        if (position == 4)
            return 2;
        return 1;
    }

    public Integer getIcon(int position) {
        // A position outside 0 to 5 throws IndexOutOfBoundsException.
        return icons.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The header only gets its font, since its text comes from the layout; a divider (type 2)
        // matches neither branch and binds nothing.
        if (viewHolder.viewType == 0) {
            ViewUtils.applyFont(viewHolder.loginTitle, context);
            ViewUtils.applyFont(viewHolder.loginSubtitle, context);
        } else if (viewHolder.viewType == 1) {
            // Position i indexes titles and icons directly, so position 2 shows titles.get(2) next
            // to icons.get(2).
            String title = context.getResources().getString(titles.get(i));
            viewHolder.title.setText(title);
            ViewUtils.applyFont(viewHolder.title, context);
            viewHolder.icon.setImageResource(getIcon(i));
        }
    }

    @Override
    public NavDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // Here i is the view type from getItemViewType, not a position, so 0 inflates the header,
        // 1 a list item and anything else the divider.
        if (i == 0) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.nav_header_main, viewGroup, false);
            return new ViewHolder(v, i);
        } else if (i == 1) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.nav_list_item, viewGroup, false);
            return new ViewHolder(v, i);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.navdrawer_divider, viewGroup, false);
            return new ViewHolder(v, i);
        }
    }
}
