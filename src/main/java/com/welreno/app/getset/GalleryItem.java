/*
 * Plain holder for a gallery entry's name, size and path, all strings; the no-arg constructor
 * leaves all three null until the setters run.
 */
package com.welreno.app.getset;

public class GalleryItem {


    private  String name,size,path;


    public GalleryItem() {

    }


    /**
     * Stores the arguments as given; size is a string, so its format is up to the caller.
     */
    public GalleryItem(String name,String sizeOf,String path) {
        this.name =name;
        this.size = sizeOf;
        this.path = path;
    }

    public String getpath(){
        return path;
    }
    public String getsize(){
        return  size;
    }

    public String getname(){
        return  name;
    }

    public void setpath(String path){
        this.path = path;
    }
    public void setsize(String size){
        this.size = size;
    }

    public void setname(String name){
        this.name = name;
    }
}
