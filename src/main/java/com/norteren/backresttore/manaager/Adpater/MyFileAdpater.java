/*
 * Turns a list of file path strings into RecyclerView rows. The adapter takes the row text from
 * the path, picks a type icon from the path's extension, and then has Glide load the file itself
 * into that same icon view. Taps on the row body and on its menu area are passed on with the row's
 * path. They reach whichever ItemClick is set at tap time, and nothing happens if none is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norteren.backresttore.manaager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists file paths as rows with a name, a type icon, and either the full path or the last-modified
 * date, chosen by show_path. The listener may be null.
 */
public class MyFileAdpater extends RecyclerView.Adapter<MyFileAdpater.MyViewHolder> {
    private ArrayList<String> modelArrayList;
    Context context;
    private ItemClick clickListener;
    Boolean show_path;



    public MyFileAdpater(Context ctx, ArrayList<String> modelArrayList, @Nullable ItemClick listener, Boolean show_path) {
        this.modelArrayList = modelArrayList;
        this.context = ctx;
        this.clickListener = listener;
        this.show_path = show_path;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_row_layout, parent, false);
        return new MyViewHolder(view);
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String file_name = modelArrayList.get(position);
        // The text after the last slash becomes the shown name, e.g. "/docs/report.pdf" gives
        // "report.pdf"; a path with no slash is shown whole because lastIndexOf returns -1.
        String file_new = file_name.substring(file_name.lastIndexOf("/") + 1);
        // This keeps the dot, e.g. "/docs/a.v2.xls" gives ".xls". Every path must contain a dot,
        // since lastIndexOf returns -1 and substring(-1) throws.
        String file_typr = file_name.substring(file_name.lastIndexOf("."));

        Log.e("item_click", "onBindViewHolder: "+clickListener );

        // Either show the full path or the file's last-modified date
        if (show_path){
            holder.file_date.setText(""+file_name);
        } else {
            File file = new File(file_name);
            // lastModified returns 0 when the file is missing or unreadable, so such rows show the
            // epoch date rather than failing.
            long timeStamp =  file.lastModified();
            Date date = new Date(timeStamp);
            SimpleDateFormat jdf;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This pattern shows the day, the short month name and the year, then the 12-hour
                // time with an AM/PM marker.
                jdf = new SimpleDateFormat("dd MMM yyyy | hh:mm a");
            }else{
                jdf = new SimpleDateFormat("MM/dd/yyyy");
            }

            String java_date = jdf.format(date);
            holder.file_date.setText(""+java_date);

        }


        // The checks are separate ifs on substrings, so ".docx" matches "doc" and ".xlsx" matches
        // "xls". Other extensions set no background, so the view keeps whatever background it
        // already had.
        if (file_typr.contains("pdf")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_pdf);

        }
        if (file_typr.contains("xls")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_xls);
        }
        if (file_typr.contains("txt")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_text);
        }
        if (file_typr.contains("doc")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_doc);
        }
        if (file_typr.contains("csv")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_csv);
        }
        if (file_typr.contains("vcf")){
            holder.imgIcon.setBackgroundResource(R.drawable.ic_vcf);
        }

        holder.file_path.setText(""+file_new);
        try {


            // Glide sets the image content on top of the background icon chosen above. Any
            // exception is swallowed, so the row still shows its type icon.
            Glide.with(context)
                    .load(Uri.fromFile(new File(file_name))).into(holder.imgIcon);
        }catch (Exception e){

        }
        // The handler reads the list at the position captured when the row was bound, not at the
        // holder's current position.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("file_name", "onBindViewHolder-----: "+modelArrayList.get(position));

                if (clickListener!= null){
                    clickListener.onItemClick(v,modelArrayList.get(position));
                }

            }
        });
        holder.menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onMenuItemClick(v,modelArrayList.get(position));
                }
            }
        });

    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView file_path;
        ImageView imgIcon ;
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


        /**
         * The path is looked up by getAdapterPosition at click time.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, modelArrayList.get(getAdapterPosition()));
            }
        }


    }
    @Override
    public int getItemCount() {

        Log.e("kakkwkwkwkwk", "getItemCount: "+modelArrayList.size() );
        return modelArrayList.size();
    }
    /**
     * clickListener is read on every tap, so a new listener applies at once to rows that are
     * already bound.
     */
    public void setClickListener(ItemClick itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
