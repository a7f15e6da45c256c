/*
 * Shows schools from a list of GroupDatum in a RecyclerView, each row a name plus a circular
 * MaterialLetterIcon made from the name's first character. On each bind the icon colour is picked
 * at random from the colors array, so a row can change colour when it scrolls back into view.
 * Tapping a row opens SchoolDashBoard with the item's school id in the level1_id extra.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.activity.SchoolDashBoard;
import com.ixtetra.level3.responseParser.GroupDatum;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class School_list_Adapter extends RecyclerView.Adapter<School_list_Adapter.MyViewHolder> {
    private List<GroupDatum> Schoollist;
    private Activity activity;
    /**
     * Reloaded from resources on each bind and read only in onBindViewHolder.
     */
    private int[] mMaterialColors;
    /**
     * One generator shared by all instances, used only to pick a colour index.
     */
    private static final Random RANDOM = new Random();


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_school_list_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    public School_list_Adapter(List<GroupDatum> Schoollist, Activity activity) {
        this.Schoollist = Schoollist;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GroupDatum mData = Schoollist.get(position);
        holder.school_name.setText(mData.getLevel1Name());

        // Stays null for a blank name; otherwise it holds the first character of the untrimmed
        // name, e.g. "Green Hill" gives "G".
        String firstletter = null;
        if (!TextUtils.isEmpty(mData.getLevel1Name().trim())) {
            firstletter = String.valueOf(mData.getLevel1Name().charAt(0));
        }
        //letter icon with a random shape color from the colors array
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);
        // Room for up to three letters, though only one character is ever passed in.
        holder.txt_first_Letter.setLettersNumber(3);
        holder.txt_first_Letter.setLetterSize(16);
        holder.txt_first_Letter.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        // nextInt(length) yields 0 to length-1, so with five colours the index is 0 to 4.
        holder.txt_first_Letter.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        holder.txt_first_Letter.setLetter(firstletter);
        // Replaced on each bind so a recycled row opens the item it currently shows.
        holder.content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SchoolDashBoard.class);
                // Passes the school id under the key level1_id.
                intent.putExtra("level1_id", mData.getSchoolId());
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return Schoollist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView school_name;
        MaterialLetterIcon txt_first_Letter;
        LinearLayout content_layout;

        public MyViewHolder(View view) {
            super(view);
            school_name = view.findViewById(R.id.school_name);
            txt_first_Letter = view.findViewById(R.id.school_first_name);
            content_layout = view.findViewById(R.id.layout_child_data);
        }
    }
}
