/*
 * Shows contacts in a RecyclerView, mixing section header rows with contact rows, and can let the
 * user check rows and search them by name. A Contact whose isSection flag is set is drawn as a
 * header with its upper-cased display name. Any other Contact is drawn with its initial, name,
 * first number and a coloured badge. A tap on the select area flips the Contact's checked flag and
 * adds it to, or removes it from, the static selected list, then sends that list to the
 * Information_click listener. ItemFilter searches a copy of the starting list and swaps the shown
 * list for the matches. getSelect_remove checks or clears every row at once.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Static, so every ContactAdpater instance shares one selection list. Row taps and
     * getSelect_remove both change this same object.
     */
    public static ArrayList<Contact> selected=new ArrayList<>();
    Context context;
    private ArrayList<Contact> modelArrayList;
    ItemFilter filter;
    Boolean select_mode;
    private Information_click clickListener;
    /**
     * Filled in the constructor with a copy of the caller's list, so a search always runs over the
     * full set even after modelArrayList has been replaced by earlier results. The Contact objects
     * themselves are shared, so their checked flags carry across searches.
     */
    private ArrayList<Contact> ContactNamesList = null;
    /**
     * View type for contact rows; SECTION_VIEW below marks header rows.
     */
    public static final int CONTENT_VIEW= 1;
    public static final int SECTION_VIEW= 0;



    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * select_mode turns the selection controls on. When it is false, the select area is hidden on
     * every contact row.
     */
    public ContactAdpater(Context context, ArrayList<Contact> modelArrayList, Boolean select_mode) {
        this.modelArrayList = modelArrayList;
        this.context = context;
        // A separate list, so items the caller adds to its own list later are not seen by the
        // filter.
        this.ContactNamesList = new ArrayList<Contact>();
        this.ContactNamesList.addAll(modelArrayList);
        this.select_mode=select_mode;
        filter=new ItemFilter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header rows inflate item_header_title; every other type gets a contact row.
        if(viewType ==SECTION_VIEW) {
            return new SectionHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_title, viewGroup, false));
        }
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_contact_list, viewGroup, false));

    }


    @Override
    public int getItemViewType(int position) {
        // The type comes only from the Contact's isSection field at this position of the list
        // shown now.
        if(modelArrayList.get(position).isSection)
            return SECTION_VIEW;
        return CONTENT_VIEW;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Without a context nothing is bound, and the recycled row keeps what it showed before.
        if(context ==null)
            return;
        if(getItemViewType(position)==SECTION_VIEW){
            SectionHeaderViewHolder sectionViewHolder=(SectionHeaderViewHolder)holder;
            Contact header= modelArrayList.get(position);
            sectionViewHolder.headerTitleTextview.setText(header.getDisplaydName().toUpperCase());
        }else {
            MyViewHolder itemViewHolder = (MyViewHolder) holder;
            Contact contact = modelArrayList.get(position);
            // A name counts only if it has at least one ASCII letter. The badge shows the name's
            // first character, even when that character is not a letter. For example, "1Ann" gives
            // "1", while "123" gives "#" with "No name".
            if(contact.getDisplaydName().matches(".*[a-zA-Z]+.*")) {
                String first_char=String.valueOf(contact.getDisplaydName().charAt(0));
                itemViewHolder.textchar.setText(""+first_char);
                itemViewHolder.name.setText(""+contact.getDisplaydName());
            } else {
                itemViewHolder.textchar.setText("#");
                itemViewHolder.name.setText("No name");
            }
            // Only the first number is shown; a contact with an empty number list shows "No
            // number".
            if (modelArrayList.get(position).getNumbers().size() == 0) {
                itemViewHolder.number.setText("No number");
            } else {
                itemViewHolder.number.setText("" + modelArrayList.get(position).getNumbers().get(0).elementValue());
            }
            // The background is set again before the cast, so the colour goes onto the shape this
            // resource gives. The cast assumes that shape is a GradientDrawable.
            itemViewHolder.img_color.setBackgroundResource(R.drawable.background_contact);
            ((GradientDrawable) itemViewHolder.img_color.getBackground().getCurrent()).setColor(modelArrayList.get(position).getColor_code());
            // The checked flag decides which of the two select icons is visible, because a
            // recycled row may still show another contact's state.
            if (select_mode) {
                if (contact.isChecked()) {
                    itemViewHolder.select_view.setVisibility(View.VISIBLE);
                    itemViewHolder.select_empty.setVisibility(View.GONE);
                } else {
                    itemViewHolder.select_view.setVisibility(View.GONE);
                    itemViewHolder.select_empty.setVisibility(View.VISIBLE);
                }
                itemViewHolder.select_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the contact at the position captured when the row was bound, not
                        // the row's current adapter position.
                        Contact contact = modelArrayList.get(position);
                        // The flag and the shared list are kept in step. Checking adds the
                        // contact, unchecking removes it, and the listener gets the whole list
                        // each time.
                        contact.setChecked(!contact.isChecked());
                        itemViewHolder.select_view.setVisibility(contact.isChecked() ? View.VISIBLE : View.GONE);
                        if (contact.isChecked()) {
                            selected.add(contact);
                            itemViewHolder.select_view.setVisibility(View.VISIBLE);
                            itemViewHolder.select_empty.setVisibility(View.GONE);
                            Log.e("onclcik_size", "onClick: " + selected.size());
                            if (clickListener != null) {
                                clickListener.OnSelectedItem(v, selected);
                            }

                        } else {
                            selected.remove(contact);
                            itemViewHolder.select_view.setVisibility(View.GONE);
                            itemViewHolder.select_empty.setVisibility(View.VISIBLE);
                            if (clickListener != null) {
                                clickListener.OnSelectedItem(v, selected);
                            }
                            Log.e("onclcik_size", "onClick: " + selected.size());
                        }

                    }
                });
            } else {
                itemViewHolder.select_layout.setVisibility(View.GONE);
            }
            // Sends the contact and its bound position to the listener.
            itemViewHolder.layout_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.OnInfomationClick(v, contact, position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {

        return modelArrayList.size();
    }


    /**
     * With select_all true, it clears the shared list, then checks and adds each non-section row
     * of the list shown now, which may be filtered. For example, [header A, Ann, Amy] leaves Ann
     * and Amy selected, size 2. With false, it clears the list and unchecks every row, headers
     * included. notifyDataSetChanged only asks for a redraw, and the rows pick up the new flags
     * when they rebind. The returned list is the shared static one.
     */
    public ArrayList<Contact> getSelect_remove(boolean select_all) {
        notifyDataSetChanged();
        if(select_all){
            selected.clear();
            for(int i=0;i<modelArrayList.size();i++){
                if(!modelArrayList.get(i).isSection) {
                    modelArrayList.get(i).setChecked(true);
                    selected.add(modelArrayList.get(i));
                }
            }
        }else {
            selected.clear();
            for(int i=0;i<modelArrayList.size();i++) {
                modelArrayList.get(i).setChecked(false);
            }
        }
        return selected;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A row is kept when its display name contains the query, ignoring case. "an" keeps
            // "Ann" and "Dan", and an empty query keeps every item. Headers are matched by their
            // own names, so a header can stay or go apart from its contacts.
            String filterstring = constraint.toString();
            FilterResults results = new FilterResults();
            final List<Contact> list = ContactNamesList;
            int count = list.size();
            final ArrayList<Contact> nlist = new ArrayList<>(count);
            String filter_name;
            for (int i = 0; i < count; i++) {
                filter_name = list.get(i).getDisplaydName();
                if ((filter_name.toLowerCase()).contains(filterstring.toLowerCase())) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches become the list shown. The listener is told whether any rows remain
            // before the list is redrawn.
            modelArrayList = (ArrayList<Contact>) results.values;
            if (results.values != null) {
                if(modelArrayList.size()==0){
                    if(clickListener!=null) {
                        clickListener.RecyviewVisiblity(false);
                    }
                }else {
                    if(clickListener!=null) {
                        clickListener.RecyviewVisiblity(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if(clickListener!=null) {
                    clickListener.RecyviewVisiblity(false);
                }
            }
        }
    }

    /**
     * Looks up the views of a contact row from row_contact_list once, so binding does not search
     * the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layout;
        TextView number;
        TextView name;
        LinearLayout select_layout,layout_information;
        ImageView select_view,select_empty;
        TextView img_color;
        TextView textchar;

        public MyViewHolder(View itemView) {
            super(itemView);
           // initialize views
            main_layout=itemView.findViewById(R.id.main_layout);
            number=itemView.findViewById(R.id.number);
            name=itemView.findViewById(R.id.name);
            select_view=itemView.findViewById(R.id.select);
            select_empty=itemView.findViewById(R.id.select_empty);
            select_layout=itemView.findViewById(R.id.select_layout);
            layout_information=itemView.findViewById(R.id.layout_information);
            img_color=itemView.findViewById(R.id.img_color);
            textchar=itemView.findViewById(R.id.textchar);

        }
    }
    /**
     * Holds the single title view of a section header row.
     */
    public  class SectionHeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView headerTitleTextview ;
        public SectionHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTitleTextview = itemView.findViewById(R.id.headerTitleTextview) ;


        }
    }
    /**
     * Every callback is checked for null first, so the adapter also works with no listener set.
     */
    public void setClickListener(Information_click itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns the shared static list itself, not a copy, so later taps change what the caller
     * holds.
     */
    public ArrayList<Contact> getSelected() {
        return selected;
    }
}
