/*
 * Holds one selectable item: its name, whether it is selected, and three drawable resource ids for
 * its plain, selected and gold looks.
 */
package com.welreno.app.getset;

public class InterstedItem {

    private String name;
    private boolean isImgSelected;
    /**
     * Resource ids rather than images; each stays 0 until set.
     */
    private int thumbnail,thumbnail_sel,thumbnail_gold;


    public InterstedItem() {


    }

    /**
     * Sets only the name, flag and plain thumbnail; the selected and gold ids stay 0 until their
     * setters are called.
     */
    public InterstedItem(String name, boolean isImgSelected,int thumbnail) {
        this.thumbnail = thumbnail;
        this.name = name;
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


    public int getThumbnailGold() {
        return thumbnail_gold;
    }

    public void setThumbnailGold(int thumbnail_gold) {
        this.thumbnail_gold = thumbnail_gold;
    }





    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
