/*
 * Data holder for one saved playback row: id, video number and seek value, with the last two as
 * strings to match the table's text columns.
 */
package com.lanlevio.talking.parakeet.budgerigar;

public class videos {
    private long id;
    private String video_no;
    private String video_seek;

    public videos() { }

    public videos(String video_no) {
        this.video_no = video_no;
    }

    public videos(String video_no, String video_seek) {
        this.video_no = video_no;
        this.video_seek = video_seek;
    }

    /**
     * The only constructor that sets the id. MainActivity calls it with id 1, and getVideo calls
     * it with the row's id read as an int.
     */
    public videos(int id, String video_no, String video_seek) {
        this.id = id;
        this.video_no = video_no;
        this.video_seek = video_seek;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getVideo_no() {
        return video_no;
    }
    public void setVideo_no(String video_no) {
        this.video_no = video_no;
    }
    public String getVideo_seek() {
        return video_seek;
    }
    public void setVideo_seek(String video_seek) {
        this.video_seek = video_seek;
    }
}
