/*
 * Shows a list of holidays in a RecyclerView, each row with a round letter icon, a name, a date
 * and a description. The constructor's edit flag picks one of two row layouts. In edit mode it
 * also makes each view holder wire its edit and delete icons to the listeners registered through
 * clickOnEditIcon and clickOnDeleteIcon. onBindViewHolder fills a row from the list item at its
 * position.
 */
package com.ixtetra.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class Holidaylist_Adapter extends RecyclerView.Adapter<Holidaylist_Adapter.MyViewHolder> {

    /**
     * Shared by all adapters and used only to pick icon colors.
     */
    private static final Random RANDOM = new Random();
    /**
     * The caller's list is stored as given, not copied, so outside changes show up once the
     * adapter is notified.
     */
    private List<HolidayList> holidayLists;
    private boolean isEditable = false;
    /**
     * Both listeners may stay null; clicks on the icons are then ignored.
     */
    AdapterItemListener deleteListener;
    AdapterItemListener editListener;

    /**
     * Can be called before or after rows exist, since the click handlers read the listener field
     * at click time.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.deleteListener = adapterItemListener;
    }

    public void clickOnEditIcon(AdapterItemListener adapterItemListener) {
        this.editListener = adapterItemListener;
    }
    private Activity activity;
    private int[] mMaterialColors;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView holiday_name,holiday_date, holiday_discription;
        MaterialLetterIcon holiday_first_name;

        LinearLayout edit_delete_layout;
        ImageView edit,delete;

        public MyViewHolder(View view) {
            super(view);
            holiday_name = view.findViewById(R.id.holiday_name);
            holiday_date = view.findViewById(R.id.holiday_date);
            holiday_discription = view.findViewById(R.id.holiday_discription);
            holiday_first_name = view.findViewById(R.id.holiday_first_name);

            // isEditable is the outer adapter's field, set in the constructor before any holder is
            // built. When it is false these views are never looked up, so edit, delete and
            // edit_delete_layout stay null.
            if(isEditable){
                edit_delete_layout = view.findViewById(R.id.edit_delete_layout);
                edit = view.findViewById(R.id.edit);
                delete = view.findViewById(R.id.delete);

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editListener != null) {
                            // getAdapterPosition is read at click time, so the listener gets the
                            // row's current position rather than the one it was bound at.
                            editListener.onItemClick(view, getAdapterPosition());
                        }
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener != null) {
                            deleteListener.onItemClick(view, getAdapterPosition());
                        }
                    }
                });


            }
        }
    }

    public Holidaylist_Adapter(List<HolidayList> holidayLists, Activity activity, boolean isEdit) {
        this.holidayLists = holidayLists;
        this.activity = activity;
        this.isEditable = isEdit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // holiday_list_item is inflated whenever the holder will look up the edit and delete
        // icons; holiday_list_item_2 is used otherwise.
        if(isEditable){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_list_item, parent, false);
        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_list_item_2, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HolidayList mData=holidayLists.get(position);
        // The holiday name must be non-empty, because charAt(0) supplies the single letter shown
        // in the icon.
        String firstletter = String.valueOf(mData.getHolidayName().charAt(0));
        // The palette is reloaded from resources on each bind and must be non-empty, since nextInt
        // rejects a zero bound; with 8 colors the index would run from 0 to 7.
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);

        holder.holiday_first_name.setLettersNumber(3);
        holder.holiday_first_name.setLetterSize(16);
        holder.holiday_first_name.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        // random color from the palette for each bound item
        holder.holiday_first_name.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);

        holder.holiday_first_name.setLetter(firstletter);
        holder.holiday_name.setText(mData.getHolidayName());
        holder.holiday_date.setText(mData.getHolidayDate());
        holder.holiday_discription.setText(mData.getHolidayDescription());
    }

    @Override
    public int getItemCount() {
        return holidayLists.size();
    }
}
