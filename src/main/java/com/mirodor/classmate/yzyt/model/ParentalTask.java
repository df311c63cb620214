/*
 * Read-only description of a parental task, with its counts, time strings, content and
 * attachments, that can travel in an Intent or Bundle. Parcelling writes the whole object as one
 * JSON string through the shared JSONUtil.gson and reads it back the same way, so the parcel
 * format follows the field set rather than a hand-written field order.
 */
package com.mirodor.classmate.yzyt.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲子任务；类型 4 阅读，5 独立，6 协助
 */
public class ParentalTask implements Parcelable {
	private int taskId;
	private String name;
	private int type;
	private int submitCount;
	private int needCorrectedCount;
	private String startTimeString;
	private String finishTimeString;
	private String content;
	private List<Attachment> attachments = new ArrayList<Attachment>();
	private long attachmentSize;

	public int getTaskId() {
		return taskId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSubmitCount() {
		return submitCount;
	}

	public int getNeedCorrectedCount() {
		return needCorrectedCount;
	}

	public String getStartTimeString() {
		return startTimeString;
	}

	public String getFinishTimeString() {
		return finishTimeString;
	}

	public String getContent() {
		return content;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public long getAttachmentSize() {
		return attachmentSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Any field added to the class is carried automatically; flags are not used.
		out.writeString(com.alviro.xui.util.JSONUtil.gson.toJson(this));
	}

	public static final Parcelable.Creator<ParentalTask> CREATOR = new Parcelable.Creator<ParentalTask>() {
		public ParentalTask createFromParcel(Parcel in) {
			// Must read exactly the one string that writeToParcel wrote.
			return com.alviro.xui.util.JSONUtil.gson.fromJson(in.readString(), ParentalTask.class);
		}

		public ParentalTask[] newArray(int size) {
			return new ParentalTask[size];
		}
	};
}
