/*
 * Holds the data behind one profile photo card: a uri that stays null until a photo is set, and a
 * whereFrom tag that tells the pager how to load it.
 */
package com.welreno.app.cardforprofile;

public class CardItem {

    private int mTextResource;
    private int mTitleResource;

    public int getText() {
        return mTextResource;
    }

    public int getTitle() {
        return mTitleResource;
    }

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String whereFrom;

    public String getWhereFrom() {
        return whereFrom;
    }

    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

}
