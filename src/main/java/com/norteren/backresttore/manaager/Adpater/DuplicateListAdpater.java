/*
 * Shows a flat list of contacts, one row each, with the name, its first character and a coloured
 * badge. A tap sends that Contact and its position to the DupselectItemList listener. The list is
 * held as the caller's own object and is public. If the caller changes it, a notify call is needed
 * before the rows show the change.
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

public class DuplicateListAdpater extends RecyclerView.Adapter<DuplicateListAdpater.MyViewHolder> {
    Context context;
    /**
     * Assigned directly from the constructor argument, so the adapter and the caller share one
     * list.
     */
    public ArrayList<Contact> modelArrayList;
    boolean show_groups;
    private DupselectItemList clickListener;
    Contact contact;
    public DuplicateListAdpater(Context context, ArrayList<Contact> modelArrayList, Boolean show_groups) {

        this.modelArrayList = modelArrayList;
        this.context = context;
        this.show_groups=show_groups;

    }

        /**
         * Looks up the row views of row_duplicate_list once for reuse during binding.
         */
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
            }
        }

        @NonNull
        @Override
        public DuplicateListAdpater.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.row_duplicate_list,viewGroup,false);
            return new DuplicateListAdpater.MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull DuplicateListAdpater.MyViewHolder holder, int position) {

            holder. name.setText(modelArrayList.get(position).getDisplaydName());
            // The name must not be empty, because its first character is used for the badge text.
            holder.textchar.setText(""+modelArrayList.get(position).getDisplaydName().charAt(0));
            // Sets the badge shape again before colouring it, so the colour goes onto this row's
            // own background drawable.
            holder.img_color.setBackgroundResource(R.drawable.background_contact);
            ((GradientDrawable) holder.img_color.getBackground().getCurrent()).setColor(modelArrayList.get(position).getColor_code());

            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reads the contact at the position captured when the row was bound.
                        clickListener.onItemClickList(v, modelArrayList.get(position), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return modelArrayList.size();
        }

        public void setClickListener(DupselectItemList itemClickListener) {
            this.clickListener = itemClickListener;
        }
}
