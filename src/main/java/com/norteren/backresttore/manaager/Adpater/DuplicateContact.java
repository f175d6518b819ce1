/*
 * Shows groups of contacts, one row for each key of a map from a string to a list of contacts. A
 * row's position is turned into a key through the order of the map's key set. Click handling uses
 * that same mapping, so both agree as long as the map is not changed. Each row shows the key as
 * its title, the first contact's initial and colour, all names joined by commas, and the group
 * size. A tap passes the whole group and its position to the DupselectItem listener.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public class DuplicateContact extends RecyclerView.Adapter<DuplicateContact.MyViewHolder>
{

    Context context;
    HashMap<String, ArrayList<Contact>> items;
    boolean show_groups;
    private DupselectItem clickListener;
    Contact contact;
    public DuplicateContact(Context context, HashMap<String, ArrayList<Contact>> items, Boolean show_groups) {
        this.items = items;
        this.context = context;
        this.show_groups=show_groups;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_layout;
        TextView number;
        TextView name;
        TextView img_color;
        TextView textchar;
        TextView count;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            main_layout=itemView.findViewById(R.id.main_layout);
            number=itemView.findViewById(R.id.number);
            name=itemView.findViewById(R.id.name);
            img_color=itemView.findViewById(R.id.img_color);
            textchar=itemView.findViewById(R.id.textchar);
            count=itemView.findViewById(R.id.count);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_duplicate_row,viewGroup,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DuplicateContact.MyViewHolder holder, int position) {

        // Builds an array of the keys on every bind and takes the one at this position. A HashMap
        // gives no sorted order, but the order stays the same while the map is unchanged.
        String key = String.valueOf(items.keySet().toArray()[position]);
        ArrayList<Contact> contacts = items.get(key);
        // Each group must hold at least one contact whose name is not empty, because the initial
        // and the badge colour come from the first contact.
        String firstname= contacts.get(0).getDisplaydName();
        holder. name.setText(key);
        holder.textchar.setText(""+firstname.charAt(0));
        // Joins the names with commas and no spaces, for example ["Ann","Anne"] gives "Ann,Anne".
        String names = "";
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                if (i == 0) {
                    names = names + contacts.get(i).getDisplaydName();
                } else {
                    names = names + "," + contacts.get(i).getDisplaydName();
                }
            }
            holder.number.setText("" + names);
        }
        // The count shown is the number of contacts under this key.
        holder.count.setText(""+contacts.size());
            holder.img_color.setBackgroundResource(R.drawable.background_contact);
            ((GradientDrawable) holder.img_color.getBackground().getCurrent()).setColor(contacts.get(0).getColor_code());

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Looks up the group again from the position captured at bind time, using the
                    // same key-order mapping.
                    clickListener.onItemClick(v, items.get(items.keySet().toArray()[position]), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(DupselectItem itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
