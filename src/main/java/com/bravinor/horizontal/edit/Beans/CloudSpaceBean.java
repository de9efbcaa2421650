/*
 * A plain mutable holder for one plot record. Every field is a String, including area, date and
 * coordinates, so any conversion to numbers or dates happens wherever the values are used. It has
 * no logic, validation or defaults: a field whose key was absent or never set stays null, and the
 * getters return exactly what was stored.
 */
package com.bravinor.horizontal.edit.Beans;

/**
 * 云端地块列表中的一项（云地块和附近地块共用），字段与服务器列表 JSON 的键同名。
 */
public class CloudSpaceBean {
    /**
     * Identifier kept as text, exactly as received.
     */
    private String id;
    private String type;
    private String name;
    /**
     * Area kept as text; nothing here checks that it is numeric.
     */
    private String acre;
    /**
     * Date text stored as received; no format is enforced.
     */
    private String create_date;
    private String address;
    private String create_username;
    private String create_contacts;
    private String company_contacts;
    private String team_username;
    /**
     * photo and url are plain strings; nothing here fetches or checks them.
     */
    private String photo;
    private String url;
    private String remark;
    private String dotType;
    /**
     * Coordinates are stored as text, so a missing or malformed value only shows up when it is
     * converted.
     */
    private String lat;
    private String lon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAcre() {
        return acre;
    }

    public void setAcre(String acre) {
        this.acre = acre;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_username() {
        return create_username;
    }

    public void setCreate_username(String create_username) {
        this.create_username = create_username;
    }

    public String getCreate_contacts() {
        return create_contacts;
    }

    public void setCreate_contacts(String create_contacts) {
        this.create_contacts = create_contacts;
    }

    public String getCompany_contacts() {
        return company_contacts;
    }

    public void setCompany_contacts(String company_contacts) {
        this.company_contacts = company_contacts;
    }

    public String getTeam_username() {
        return team_username;
    }

    public void setTeam_username(String team_username) {
        this.team_username = team_username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDotType(String dotType) {
        this.dotType = dotType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
