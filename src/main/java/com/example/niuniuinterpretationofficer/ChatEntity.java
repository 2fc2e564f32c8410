/*
 * Holds one translated exchange and carries it across Android Parcels. The exchange is its source
 * text, target text, a time string and whether it is incoming. writeToParcel writes source,
 * target, chatTime and an int flag in the same order CREATOR reads them back into the
 * four-argument constructor, so the two must change together. The id is not written, so a
 * parcelled copy comes back without it.
 */
package com.example.niuniuinterpretationofficer;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatEntity implements Parcelable{
	private String id;
	private String chatTime;
	private String source;
	private String target;
	private boolean isComeMsg;
	
	public static final Creator<ChatEntity> CREATOR = new Creator<ChatEntity>() {  
	      
	    @Override  
	    public ChatEntity createFromParcel(Parcel source) {  
	        return new ChatEntity(source.readString(),source.readString(),source.readString(),source.readInt());  
	    }  
	  
	    @Override  
	    public ChatEntity[] newArray(int size) {  
	        return new ChatEntity[size];  
	    }
	  
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(source);
		dest.writeString(target);
		dest.writeString(chatTime);
		// The boolean goes out as 1 or 0, and the constructor turns any nonzero int back into
		// true.
		dest.writeInt(isComeMsg ? 1 : 0);
	}

	/**
	 * Any nonzero _isComeMsg marks an incoming message. The id is left unset here.
	 */
	public ChatEntity(String _source,String _target,String _chatTime,int _isComeMsg)
	{
		this.chatTime = _chatTime;
		this.source = _source;
		this.target = _target;
		this.isComeMsg = _isComeMsg != 0;
	}
	
	/**
	 * Starts every text field as an empty string rather than null and marks the entry as incoming.
	 */
	public ChatEntity()
	{
		this.id = "";
		this.chatTime = "";
		this.source = "";
		this.target = "";
		this.isComeMsg = true;
	}
	
	/**
	 * Builds a four-line debug text, one "label:value" pair per line, with no trailing newline.
	 */
	public String ShowChat()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("source:"+source+"\n");
		sb.append("target:"+target+"\n");
		sb.append("time:"+chatTime+"\n");
		sb.append("iscome:"+(isComeMsg ? "true" : "false"));
		return sb.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String _id) {
		this.id = _id;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isComeMsg() {
		return isComeMsg;
	}

	public void setComeMsg(boolean isComeMsg) {
		this.isComeMsg = isComeMsg;
	}
}
