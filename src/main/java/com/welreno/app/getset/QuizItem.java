/*
 * Holds a quiz option's selection flag and two drawable resource ids, one for its plain look and
 * one for its selected look.
 */
package com.welreno.app.getset;

public class QuizItem {

    private boolean isImgSelected;
    private int thumbnail,thumbnail_sel;


    public QuizItem() {


    }

    /**
     * Stores the flag and plain thumbnail only; thumbnail_sel stays 0 until setThumbnailSelected
     * is called.
     */
    public QuizItem(String name, boolean isImgSelected, int thumbnail) {
        this.thumbnail = thumbnail;
        this.isImgSelected = isImgSelected;
    }

    public boolean getItemSelect() {
        return isImgSelected;
    }

    public void setItemSelect(boolean isImgSelected) {
        this.isImgSelected = isImgSelected;
    }






    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }


    public int getThumbnailSelected() {
        return thumbnail_sel;
    }

    public void setThumbnailSelected(int thumbnail_sel) {
        this.thumbnail_sel = thumbnail_sel;
    }







}
