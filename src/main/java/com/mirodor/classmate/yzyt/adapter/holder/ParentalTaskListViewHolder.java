/*
 * Binds a parental task into a list row that shows its name, a submission statistics line and a
 * short start date. The adapter passed to the constructor and the row's views are kept in
 * protected fields, so subclasses can reach them.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui_1.util.Debuger;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.ParentalTask;

public class ParentalTaskListViewHolder extends ViewHolder<ParentalTask> {

    protected ImageView img_type;
    protected ParentalTask task;
    protected TextView txt_name;
    protected TextView txt_statistics;
    protected TextView txt_date;
    protected BaseAdapter adapter;
    protected TextView txt_size;
    protected ImageView img_narrowRight;
    protected TextView txt_correct;

    public ParentalTaskListViewHolder(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_parental_task;
    }

    @Override
    protected void initWidgets() {
        img_type = (ImageView) viewFinder.findViewById(R.id.img_type);
        img_narrowRight = (ImageView) viewFinder.findViewById(R.id.img_narrow_right);
        txt_name = (TextView) viewFinder.findViewById(R.id.txt_task_name);
        txt_statistics = (TextView) viewFinder.findViewById(R.id.txt_task_statistics);
        txt_date = (TextView) viewFinder.findViewById(R.id.txt_task_date);
    }

    @Override
    public void set(ParentalTask task) {
        this.task = task;

        txt_name.setText(task.getName());


        String statistics = "";


        // The task type chooses the statistics text. Types 1, 2, 3, 5 and 6 show submitted and
        // corrected counts, and type 4 shows only a read count. Types 4, 5 and 6 also set the type
        // icon. For example, a type 5 task with 12 submissions and 3 needing correction shows
        // 提交(12)    评改(3). Any other type leaves statistics empty.
        switch (task.getType()) {
            case 1:
                statistics = "提交(" + task.getSubmitCount() + ")    评改(" + task.getNeedCorrectedCount() + ")";
                break;
            case 2:
                statistics = "提交(" + task.getSubmitCount() + ")    评改(" + task.getNeedCorrectedCount() + ")";
                break;
            case 3:
                statistics = "提交(" + task.getSubmitCount() + ")    评改(" + task.getNeedCorrectedCount() + ")";
                break;
            case 4:
                img_type.setImageResource(R.drawable.icon_task_yue_du);
                statistics = "阅读(" + task.getSubmitCount() + ")";
                Debuger.d("task.getNeedCorrectedCount()" + task.getNeedCorrectedCount());
                break;
            case 5:
                img_type.setImageResource(R.drawable.icon_task_du_li);
                statistics = "提交(" + task.getSubmitCount() + ")    评改(" + task.getNeedCorrectedCount() + ")";
                break;
            case 6:
                img_type.setImageResource(R.drawable.icon_task_xie_zhu);

                statistics = "提交(" + task.getSubmitCount() + ")    评改(" + task.getNeedCorrectedCount() + ")";
                break;

            default:
                break;
        }


        txt_statistics.setText(statistics);
        // Keeps the first five characters of the start time string. That string must have at least
        // five characters, or substring throws StringIndexOutOfBoundsException.
        txt_date.setText(task.getStartTimeString().substring(0, 5));
    }
}
