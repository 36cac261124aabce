/*
 * Mutable holder for one chat entry: names, ids, message text, time and status as plain strings,
 * an online flag that starts false, a preview image string and an int image count, with no checks
 * in any setter.
 */
package com.welreno.app.getset;

public class ChatItem {


    /**
     * Package-private, so classes in this package can read and write these fields without going
     * through the accessors.
     */
    String profilepic,senderName,senderid;

    String UserName,UserMessage,msgtime,previewImg;

    boolean onlinstatus=false;
    public String getUserName(){
        return UserName;
    }
    public void setUserName(String UserName){
        this.UserName=UserName;
    }


    public boolean getonlinstatus(){
        return onlinstatus;
    }
    public void setonlinstatus(boolean onlinst){
        this.onlinstatus=onlinst;
    }




    public String getprofilepic(){
        return profilepic;
    }
    public void setprofilepic(String profilepic){
        this.profilepic=profilepic;
    }

    public String getpreviewImg(){
        return previewImg;
    }
    public void setpreviewImg(String previewImg){
        this.previewImg=previewImg;
    }

    public String getsenderid(){
        return senderid;
    }
    public void setsenderid(String senderid){this.senderid=senderid;}

    public String getsenderName(){
        return senderName;
    }
    public void setsenderName(String senname){
        this.senderName=senname;
    }


    /**
     * The time is kept as the text it was given; unlike ChatListModal, nothing here parses it into
     * a Date.
     */
    public String getmsgtime(){
        return msgtime;
    }
    public void setmsgtime(String msgtim){
        this.msgtime=msgtim;
    }




    String UserId;

    public String getUserId(){
        return UserId;
    }
    public void setUserId(String UserId){
        this.UserId=UserId;
    }


    public String getUserMessage(){
        return UserMessage;
    }
    public void setUserMessage(String UserMessage){
        this.UserMessage=UserMessage;
    }


    /**
     * Stays 0 until setImages is called.
     */
    int images;

    public int getImages(){
        return images;
    }

    public void setImages(int image){
        this.images=image;
    }




    String msgStatus;
    public String getMsgStatus(){
        return msgStatus;
    }
    public void setMsgStatus(String msgStatus){
        this.msgStatus=msgStatus;
    }



}
