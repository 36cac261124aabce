/*
 * Holds the name, id, image and match-creation time of one chat list header, all plain strings
 * that start as null.
 */
package com.welreno.app.getset;

public class ChatListHeaderModal {

    String headerName;

    public String getHeaderName(){
        return headerName;
    }

    public void setHeaderName(String headerName){
        this.headerName=headerName;
    }

    String headerId;
    String headerImage;
    /**
     * Stored exactly as given; its accessors use camelCase names instead of the field's spelling.
     */
    String match_created_on;

    public void setMatchCreatedOn(String match_created_on) {
        this.match_created_on = match_created_on;
    }
    public String getMatchCreatedOn() {
        return match_created_on;
    }

    public String getHeaderId(){
        return headerId;
    }
    public void setHeaderId(String headerId){
        this.headerId=headerId;
    }
    public String getHeaderImage(){
        return headerImage;
    }
    public void setHeaderImage(String headerImage){
        this.headerImage=headerImage;

    }


}
