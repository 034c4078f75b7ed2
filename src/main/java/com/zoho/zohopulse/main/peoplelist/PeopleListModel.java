package com.zoho.zohopulse.main.peoplelist;

/**
 * One person of a people list: the org members list, the reporting-to entry or a direct report of
 * a profile. The callers fill it field by field from the user JSON; the image URL is already built
 * from the zuid when it is set.
 */
public class PeopleListModel {

    private String zuid;
    private String name;
    private String imageUrl;
    private String email;
    private String designation;
    private String type;

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
