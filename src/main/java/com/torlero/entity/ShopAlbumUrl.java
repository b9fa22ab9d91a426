/*
 * Holds one picture record tied to a shop: a picture id, the owning shop id, a main URL plus a
 * second URL variant, a name and a long time value. Every setter stores its argument as given with
 * no checks. Until a setter runs, the int and long fields read 0 and the String fields read null.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;

public class ShopAlbumUrl extends BaseEntity {
    private int pic_id;
    private int shop_id;
    private String pic_url;
    private String pic_url_l1;  //分辨率1

    private String pic_name;

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public long getPic_time() {
        return pic_time;
    }

    public void setPic_time(long pic_time) {
        this.pic_time = pic_time;
    }

    public String getPic_url_l1() {
        return pic_url_l1;
    }

    public void setPic_url_l1(String pic_url_l1) {
        this.pic_url_l1 = pic_url_l1;
    }

    /**
     * Declared after its own accessors, which Java allows; field order has no effect on
     * getPic_time and setPic_time.
     */
    private long pic_time;

    public String getPic_name() {
        return pic_name;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }
}
