/*
 * Binds a list of instructor records to RecyclerView rows. Each instructor at index i is paired
 * with the group data entry at the same index to build its skill and group text. Each row loads
 * the photo with Picasso and wires four taps: the row body opens a details screen, the assign area
 * opens a group screen, and the edit icon opens an edit screen. The delete icon tap is passed back
 * to the host through a listener. Before each screen is launched, values are stored through
 * CommonMethod, so they are saved before startActivity runs.
 */
package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.level1.activity.InstructorGroup;
import com.ixtetra.level1.activity.Instructor_Details;
import com.ixtetra.level1.activity.NewCreateDisplayInstructor;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.response.Level2groupdatum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Instruct_Adapter extends RecyclerView.Adapter<Instruct_Adapter.MyViewHolder> {
    private Activity activity;
    /**
     * Scratch lists that are rebuilt on every bind. They only hold the most recent row's values
     * and are read only inside onBindViewHolder.
     */
    List<String> subjectList;
    List<String> groupList;
    /**
     * Stays null until clickOnDeleteIcon is called, and delete taps are ignored until then.
     */
    AdapterItemListener adapterItemListener;

    /**
     * Registers the callback for the delete icon; a later call replaces the earlier callback.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtContactNo, txtEmail, txt_studentName, tv_class, tv_group;
        private ImageView mEditIcon, mDeleteIcon, Instructor_image;
        private RelativeLayout whole_layout;
        private LinearLayout layout_assign;

        public MyViewHolder(View view) {
            super(view);
            txt_studentName = view.findViewById(R.id.student_name);
            tv_class = view.findViewById(R.id.tv_class);
            tv_group = view.findViewById(R.id.tv_group);
            Instructor_image = view.findViewById(R.id.teacher_image);
            txtContactNo = view.findViewById(R.id.contact_number);
            txtEmail = view.findViewById(R.id.instruct_email);
            whole_layout = view.findViewById(R.id.whole_layout);
            layout_assign = view.findViewById(R.id.layout_assign);
            mEditIcon = itemView.findViewById(R.id.editIcon);
            mDeleteIcon = itemView.findViewById(R.id.deleteIcon);


        }
    }

    private List<GetInstructorModel> mGetInstructorModels;
    /**
     * Must have at least as many entries as mGetInstructorModels, because onBindViewHolder indexes
     * both lists with the same position.
     */
    private List<Level2groupdatum> level2groupdatumList;

    public Instruct_Adapter(List<GetInstructorModel> getInstructorModels, List<Level2groupdatum> level2groupdata, Activity activity) {
        mGetInstructorModels = getInstructorModels;
        level2groupdatumList = level2groupdata;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_instruct, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GetInstructorModel mData = mGetInstructorModels.get(position);
        holder.txt_studentName.setText(mData.getName());

        subjectList = new ArrayList<>();
        groupList = new ArrayList<>();
        // Each group entry's subject and group name are kept only when its level2 id equals this
        // instructor's. Otherwise null is added, so both lists keep one slot per entry. For
        // example, entries with ids A and B and an instructor id of A give subjectList [Math,
        // null].
        if (level2groupdatumList.get(position).getGroupbylevel2().size() != 0) {
            for (int i = 0; i < level2groupdatumList.get(position).getGroupbylevel2().size(); i++) {
                if (mData.getLevel2_id().equals(level2groupdatumList.get(position).getGroupbylevel2().get(i).getLevel2Id())) {
                    subjectList.add(level2groupdatumList.get(position).getGroupbylevel2().get(i).getSubjectName());
                    groupList.add(level2groupdatumList.get(position).getGroupbylevel2().get(i).getName());
                } else {
                    subjectList.add(null);
                    groupList.add(null);
                }
            }
        }


        // An empty group list prints dashes. Otherwise List.toString renders the lists, so the
        // example above shows "Skills:[Math, null]".
        if (level2groupdatumList.get(position).getGroupbylevel2().size() == 0) {
            holder.tv_class.setText("Skills: --- ");
            holder.tv_group.setText("Groups: --- ");
        } else {
            holder.tv_class.setText("Skills:" + subjectList);
            holder.tv_group.setText("Groups:" + groupList);
        }

        // getPhone() must be non-null, since trim() is called on it.
        holder.txtContactNo.setText("Contact No:" + mData.getPhone().trim());
        holder.txtEmail.setText("Email:" + mData.getEmail());

        String imageUrl = mData.getPhoto();
        // getPhoto() must not be null. An empty string skips the image load and shows the placeholder.
        if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.Instructor_image);
        } else {
            // Cancelling any pending load stops an earlier Picasso request, made for the recycled
            // row's previous item, from replacing the placeholder.
            Picasso.with(activity).cancelRequest(holder.Instructor_image);
            holder.Instructor_image.setImageResource(R.drawable.place_holder);
        }
        holder.whole_layout.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       Intent intent = new Intent(activity, Instructor_Details.class);
                                                       intent.putExtra("name", mData.getName());
                                                       // Stores the level2 id as a string before starting
                                                       // Instructor_Details; only the name travels in the
                                                       // Intent.
                                                       CommonMethod.setGroupPostion(activity, String.valueOf(mData.getLevel2_id()));
                                                       view.getContext().startActivity(intent);

                                                   }
                                               }
        );


        holder.layout_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, InstructorGroup.class);
                // getAdapterPosition() is read at tap time, so the saved value is the row's
                // current place in the list rather than the bind-time position.
                CommonMethod.setPostionCode(activity, String.valueOf(holder.getAdapterPosition()));
                CommonMethod.setInstructorName(activity, String.valueOf(mData.getName()));
                view.getContext().startActivity(intent);
            }
        });

        holder.mEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the same extra and stored id as the row tap, but opens
                // NewCreateDisplayInstructor.
                Intent intent = new Intent(activity, NewCreateDisplayInstructor.class);
                intent.putExtra("name", mData.getName());
                CommonMethod.setGroupPostion(activity, String.valueOf(mData.getLevel2_id()));
                view.getContext().startActivity(intent);

            }
        });

        holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterItemListener != null) {
                    // The position is read at tap time, and the host decides what to delete.
                    adapterItemListener.onItemClick(view, holder.getAdapterPosition());
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the instructor list alone, which is why the group list must be at
        // least as long.
        return mGetInstructorModels.size();
    }
}
