/*
 * Holds one conversation row of a chat list and orders rows by message time. Each instance gets a
 * fixed time, parsed in its constructor, so a row whose time is never set still has a Date to
 * compare. The unread count is text, starting at "0".
 */
package com.welreno.app.getset;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatListModal implements Comparable<ChatListModal> {


    private String senderName, senderid, readStatus, profilepic, UserName, UserMessage;

    /**
     * Kept as text; nothing here converts or checks it.
     */
    private String unread_count = "0";

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    boolean onlinstatus = false;

    /**
     * 12-hour pattern with an AM/PM marker; Locale.US makes the marker parse as AM or PM whatever
     * the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
    Date msgtime = null;

    public ChatListModal() {
        try {
            msgtime = simpleDateFormat.parse("1992-11-11 03:13:13 AM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }


    public boolean getonlinstatus() {
        return onlinstatus;
    }

    public void setonlinstatus(boolean onlinst) {
        this.onlinstatus = onlinst;
    }


    public String getprofilepic() {
        return profilepic;
    }

    public void setprofilepic(String profilepic) {
        this.profilepic = profilepic;
    }


    public String getsenderid() {
        return senderid;
    }

    public void setsenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getsenderName() {
        return senderName;
    }

    public void setsenderName(String senname) {
        this.senderName = senname;
    }


    public Date getmsgtime() {
        return msgtime;
    }

    public void setmsgtime(Date msgtim) {
        this.msgtime = msgtim;
    }


    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }


    public String getUserMessage() {
        return UserMessage;
    }

    public void setUserMessage(String UserMessage) {
        this.UserMessage = UserMessage;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }


    int images;

    public int getImages() {
        return images;
    }

    public void setImages(int image) {
        this.images = image;
    }


    /**
     * Ascending by time, so sorting with this order puts the oldest message first. Both rows need
     * a non-null time, because Date.compareTo is called on each; after setmsgtime(null) a
     * comparison throws.
     */
    @Override
    public int compareTo(@NonNull ChatListModal o) {
        return getmsgtime().compareTo(o.getmsgtime());
    }
}
