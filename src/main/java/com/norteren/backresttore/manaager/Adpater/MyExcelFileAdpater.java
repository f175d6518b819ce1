/*
 * Lists files as rows, each showing the name, a formatted modification time and an icon picked by
 * extension, plus an optional menu button. A tap on the row or on the menu sends the file's path
 * to the ItemClick listener. ItemFilter matches names against the full list and replaces the shown
 * list with the matches. It then shows or hides the list, an empty message and a sort bar, all
 * held in static fields of ImportContactActivity. Those static views must therefore be set before
 * any search runs.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norteren.backresttore.manaager.Activity.ImportContactActivity;
import com.norteren.backresttore.manaager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyExcelFileAdpater extends RecyclerView.Adapter<MyExcelFileAdpater.MyViewHolder> implements Filterable {
    Context context;
    /**
     * The list shown now. At first it is the same object as ExcelFileList, and later it becomes
     * each search's result.
     */
    private ArrayList<ExcelData> modelArrayList;
    /**
     * The caller's whole list, which the filter searches; publishResults replaces only
     * modelArrayList, so a shorter query finds again what a longer one left out.
     */
    private ArrayList<ExcelData> ExcelFileList;
    ItemFilter filter;
    boolean show_menu;
    private ItemClick clickListener;

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Holds one file row's icon, name, date, row layout and menu views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgIcon;
        TextView file_path;
        LinearLayout main_layout;
        LinearLayout menu_item;
        TextView file_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            file_path = itemView.findViewById(R.id.file_path);
            main_layout = itemView.findViewById(R.id.main_layout);
            menu_item = itemView.findViewById(R.id.menu_item);
            file_date = itemView.findViewById(R.id.file_date);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, modelArrayList.get(getAdapterPosition()).getPath());
            }
        }

    }

    public MyExcelFileAdpater(Context context, ArrayList<ExcelData> modelArrayList, boolean show_menu) {
        this.modelArrayList = modelArrayList;
        // The same list object, not a copy, so changes the caller makes to it before any search
        // are seen by both fields.
        this.ExcelFileList = modelArrayList;
        this.context = context;
        this.show_menu = show_menu;
        filter = new ItemFilter();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.excel_file_layout, viewGroup, false);
        return new MyViewHolder(view);
    }


    /**
     * Needs API level N because android.icu.text.SimpleDateFormat is only present from that level
     * on.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ExcelData excelData = modelArrayList.get(position);
        String name = excelData.getName();
        String date = excelData.getDate();
        // The date string must hold epoch milliseconds. It is shown as day, short month and year,
        // then 12-hour time with an AM/PM marker.
        long lastmodified = Long.parseLong(date);
        Date lastmodifi_date = new Date(lastmodified);
        SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy | hh:mm a");
        String formattedDate = date_format.format(lastmodifi_date);
        holder.file_date.setText("" + formattedDate);
        // The menu button's visibility follows the flag given to the constructor, and is set on
        // every bind so recycled rows match it.
        if (show_menu) {
            holder.menu_item.setVisibility(View.VISIBLE);
        } else {
            holder.menu_item.setVisibility(View.GONE);
        }
        holder.file_path.setText("" + name);
        // The extension runs from the last dot, dot included, so the name must contain a dot.
        // "list.xlsx" gives ".xlsx", which contains "xls" and gets the xls icon, while ".csv" gets
        // the csv icon.
        String ext = name.substring(name.lastIndexOf("."));
        if (ext.contains("csv")) {
            holder.imgIcon.setBackgroundResource(R.drawable.ic_csv);
        }
        if (ext.contains("xls")) {
            holder.imgIcon.setBackgroundResource(R.drawable.ic_xls);
        }
        // Glide loads the file itself into the image over the background icon. Any exception is
        // ignored, so the extension icon set above stays as the fallback.
        try {
            Uri myUri = Uri.fromFile(new File(excelData.getPath()));
            Glide.with(context).load(myUri).into(holder.imgIcon);
        } catch (Exception e) {
        }
        // Uses the ExcelData captured at bind time, so the path sent belongs to the item this row
        // was bound to.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("file_name", "onBindViewHolder-----: "+ modelArrayList.get(position));
                if (clickListener != null) {
                    clickListener.onItemClick(v, excelData.getPath());
                }
            }
        });
        holder.menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMenuItemClick(v, excelData.getPath());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        Log.e("kakkwkwkwkwk", "getItemCount: "+modelArrayList.size() );
        return modelArrayList.size();
    }


    /**
     * Searches the caller's whole list, not the one currently shown.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterstring = constraint.toString();
            FilterResults results = new FilterResults();
            // Always searches the caller's full list, ignoring case. An empty query returns every
            // file.
            final List<ExcelData> list = ExcelFileList;
            int count = list.size();
            final ArrayList<ExcelData> nlist = new ArrayList<>(count);
            String filter_name;
            for (int i = 0; i < count; i++) {
                filter_name = list.get(i).getName();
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
            // The matches replace the shown list. Zero matches hide the list and the sort bar and
            // show the empty text; otherwise the reverse.
            modelArrayList = (ArrayList<ExcelData>) results.values;
            Log.e("publishResults", "publishResults: "+results.values );
            Log.e("publishResults", "publishResults: "+modelArrayList.size() );
            if (modelArrayList.size() == 0) {
                ImportContactActivity.recy_contact_list.setVisibility(View.GONE);
                ImportContactActivity.empty_text.setVisibility(View.VISIBLE);
                ImportContactActivity.layout_sort.setVisibility(View.GONE);
            } else {
                ImportContactActivity.recy_contact_list.setVisibility(View.VISIBLE);
                ImportContactActivity.empty_text.setVisibility(View.GONE);
                ImportContactActivity.layout_sort.setVisibility(View.VISIBLE);
            }
            // Rebinds every row so the new list is drawn.
            notifyDataSetChanged();
        }
    }

    public void setClickListener(ItemClick itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
