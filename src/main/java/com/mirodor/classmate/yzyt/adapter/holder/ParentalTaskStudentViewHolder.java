/*
 * Binds one student's task state into the same grid cell layout used for check records. It shows
 * the portrait and name, and then, depending on status, a state badge, a flower image or nothing.
 * The flower image depends on a task type read from shared preferences and on the student's score.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ResoureFinder;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.StudentTask;

public class ParentalTaskStudentViewHolder extends ViewHolder<StudentTask> {

    private ImageView img_headerIcon;
    private ImageView img_flower;
    private TextView txt_userName;
    private TextView txt_checkState;

    @Override
    protected int getItemLayout() {
        return R.layout.item_check_record_student_grid_view;
    }

    @Override
    protected void initWidgets() {
        img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
        txt_checkState = (TextView) viewFinder.findViewById(R.id.txt_check_state);
        img_flower = (ImageView) viewFinder.findViewById(R.id.img_flower);
    }

    @Override
    public void set(StudentTask data) {
        ImageLoader.display(img_headerIcon, data.getHeadIcon());
        txt_userName.setText(data.getUserName());
        int status = data.getStatus();

        // Statuses 4 through 7 show the green badge and hide the flower. Status 8 and above shows
        // the flower and hides the badge. Anything below 4 hides both.
        if (status >= 4 && status < 8) {
            txt_checkState.setVisibility(View.VISIBLE);
            txt_checkState.setBackgroundResource(R.drawable.check_record_state_green);
            img_flower.setVisibility(View.GONE);
        } else if (status >= 8) {
            img_flower.setVisibility(View.VISIBLE);
            txt_checkState.setVisibility(View.GONE);
            // Reads the key type from the getType preferences file, defaulting to 0 when it is
            // absent, so the branch depends on whatever was last stored there.
            int type = context.getSharedPreferences("getType", Context.MODE_PRIVATE).getInt("type", 0);
            if (type == 4) {
                img_flower.setPadding(0, 0, 0, 50);
                img_flower.setImageResource(R.drawable.compled);
            } else {
                // flower drawables are named flower_<score>
                int score = data.getScore();
                int flowerDrawableId = ResoureFinder.getResourceId(ResoureFinder.ResType.DRAWABLE, "flower_" + score);
                // A score of 3 looks up flower_3. When getResourceId returns zero or less, the
                // image is left as it was.
                if (flowerDrawableId > 0) {
                    img_flower.setImageResource(flowerDrawableId);
                }
            }
        } else {
            img_flower.setVisibility(View.GONE);
            txt_checkState.setVisibility(View.GONE);
        }
    }
}
