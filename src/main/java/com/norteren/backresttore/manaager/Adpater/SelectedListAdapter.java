/*
 * Shows contacts as selectable rows with a name, a first number, a coloured letter avatar and a
 * check marker. Tapping a row flips the contact's checked flag and adds it to or removes it from
 * the static selected list. It also updates SelectedContactActivity's static all_select flag and
 * its check_all and remove_all views. getSelect_remove rebuilds selected in bulk from this
 * adapter's list, and that shared list is what it returns.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Activity.ImportContactActivity;
import com.norteren.backresttore.manaager.Activity.SelectedContactActivity;
import com.norteren.backresttore.manaager.ContactsPOJO;
import com.norteren.backresttore.manaager.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedListAdapter extends RecyclerView.Adapter<SelectedListAdapter.MyViewHolder> {
    /**
     * This list is static, so every adapter instance shares it and it outlives any one adapter;
     * only getSelect_remove clears it in this class.
     */
    public static ArrayList<ContactsPOJO> selected = new ArrayList<>();
    public List<ContactsPOJO> ContactNamesList = null;
    public ArrayList<ContactsPOJO> modelArrayList;
    Context context;
    /**
     * This holds whichever contact was bound last and is overwritten on every bind.
     */
    ContactsPOJO contact;
    private ImportSelect clickListener;

    public SelectedListAdapter(Context context, ArrayList<ContactsPOJO> modelArrayList) {
        this.modelArrayList = modelArrayList;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_select_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        contact = modelArrayList.get(position);
        holder.name.setText("" + contact.getName());

        // Each contact needs at least one number entry; get(0) throws on an empty list.
        // An empty number clears the row, which may be a recycled one that showed another contact.
        if (!contact.getNumber().get(0).equals("")) {
            holder.number.setText("" + contact.getNumber().get(0));
        } else {
            holder.number.setText("");
        }
        // getName must not be empty, because charAt(0) throws on an empty string.
        holder.textchar.setText("" + contact.getName().toUpperCase().charAt(0));
        holder.img_color.setBackgroundResource(R.drawable.background_contact);
        // The cast requires background_contact to resolve to a GradientDrawable, and setColor then
        // tints that drawable.
        GradientDrawable drawable = (GradientDrawable) holder.img_color.getBackground().getCurrent();
        String ch = String.valueOf(contact.getName().toUpperCase().charAt(0));
        // Avatar colour is picked by the first letter; names without letters get "#"
        if (contact.getName().matches(".*[a-zA-Z]+.*")) {
            // The regex looks for a letter anywhere in the name, but ch is only the first
            // character. For "1Bob", ch is "1", no group matches, and the row gets the final
            // fallback colour while showing "1".
            holder.textchar.setText("" + ch);
            // The letters fall into seven groups of three; E, F, M, W and Y are in none. So "Eve"
            // gives ch "E", which falls through to "#F66653".
            if (ch.equalsIgnoreCase("A") || ch.equalsIgnoreCase("H") || ch.equalsIgnoreCase("O")) {
                drawable.setColor(Color.parseColor("#BC7C4E"));
            } else if (ch.equalsIgnoreCase("B") || ch.equalsIgnoreCase("I") || ch.equalsIgnoreCase("P")) {
                drawable.setColor(Color.parseColor("#4D97BC"));
            } else if (ch.equalsIgnoreCase("C") || ch.equalsIgnoreCase("J") || ch.equalsIgnoreCase("Q")) {
                drawable.setColor(Color.parseColor("#CB4335"));
            } else if (ch.equalsIgnoreCase("D") || ch.equalsIgnoreCase("K") || ch.equalsIgnoreCase("R")) {
                drawable.setColor(Color.parseColor("#138D75"));
            } else if (ch.equalsIgnoreCase("X") || ch.equalsIgnoreCase("L") || ch.equalsIgnoreCase("S")) {
                drawable.setColor(Color.parseColor("#F1C40F"));
            } else if (ch.equalsIgnoreCase("V") || ch.equalsIgnoreCase("Z") || ch.equalsIgnoreCase("T")) {
                drawable.setColor(Color.parseColor("#839192"));
            } else if (ch.equalsIgnoreCase("G") || ch.equalsIgnoreCase("N") || ch.equalsIgnoreCase("U")) {
                drawable.setColor(Color.parseColor("#34495E"));
            } else {
                drawable.setColor(Color.parseColor("#F66653"));
            }

        } else {
            drawable.setColor(Color.parseColor("#4DBC70"));
            holder.textchar.setText("#");
        }
        // Both markers are set in both branches because a recycled row may still show the previous
        // contact's state.
        if (contact.isChecked()) {
            holder.select_view.setVisibility(View.VISIBLE);
            holder.select_empty.setVisibility(View.GONE);
        } else {
            holder.select_view.setVisibility(View.GONE);
            holder.select_empty.setVisibility(View.VISIBLE);
        }

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, so a contact enters selected once per check and leaves
                // once per uncheck.
                ContactsPOJO data = modelArrayList.get(position);
                boolean isSelect = !data.isChecked();
                data.setChecked(isSelect);
                holder.select_view.setVisibility(data.isChecked()
                        ? View.VISIBLE
                        : View.GONE);

                if (data.isChecked()) {
                    selected.add(data);
                    holder.select_view.setVisibility(View.VISIBLE);
                    holder.select_empty.setVisibility(View.GONE);
                    // This compares only counts, and against ImportContactActivity's list rather
                    // than this adapter's list. When they are equal, all_select becomes false,
                    // check_all is shown and remove_all is hidden.
                    if (selected.size() == ImportContactActivity.contact_list_excel.size()) {
                        SelectedContactActivity.all_select = false;
                        SelectedContactActivity.check_all.setVisibility(View.VISIBLE);
                        SelectedContactActivity.remove_all.setVisibility(View.GONE);
                    }
                } else {
                    selected.remove(data);
                    holder.select_view.setVisibility(View.GONE);
                    holder.select_empty.setVisibility(View.VISIBLE);
                    // Any deselection sets the activity's flag and views to the reverse of the
                    // all-selected branch above.
                    SelectedContactActivity.all_select = true;
                    SelectedContactActivity.check_all.setVisibility(View.GONE);
                    SelectedContactActivity.remove_all.setVisibility(View.VISIBLE);

                }

            }
        });

        Log.e("select_list_adpater", "onBindViewHolder: " + contact.name);
        Log.e("select_list_adpater", "onBindViewHolder: " + contact.getNumber());
    }
    /**
     * With true, every non-section item is marked selected and selected is rebuilt from those
     * items. With false, selected is emptied and every item is unmarked, sections included. The
     * returned object is the static list itself, so later taps change what the caller holds.
     */
    public ArrayList<ContactsPOJO> getSelect_remove(boolean select_all) {
        notifyDataSetChanged();

        if (select_all) {
            selected.clear();
            Log.e("getSelect_remove", "getSelect_remove: " + modelArrayList.size());
            for (int i = 0; i < modelArrayList.size(); i++) {

                Log.e("getSelect_remove", "getSelect_remove: " + modelArrayList.get(i).isSection);
                // Section entries are skipped, so headers never enter selected during a
                // select-all.
                if (!modelArrayList.get(i).isSection) {

                    modelArrayList.get(i).setSelected(true);
                    selected.add(modelArrayList.get(i));
                }
            }

        } else {
            selected.clear();
            for (int i = 0; i < modelArrayList.size(); i++) {
                modelArrayList.get(i).setSelected(false);
            }
        }
        return selected;
    }
    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public void setClickListener(ImportSelect itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView number, name, textchar, img_color;
        ImageView select_empty, select_view;
        LinearLayout main_layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.number);
            name = itemView.findViewById(R.id.name);
            main_layout = itemView.findViewById(R.id.main_layout);
            select_empty = itemView.findViewById(R.id.select_empty);
            select_view = itemView.findViewById(R.id.select);
            img_color = itemView.findViewById(R.id.img_color);
            textchar = itemView.findViewById(R.id.textchar);


        }


    }
}
