/*
 * Read-only holder for one entry of WorksBean.DatasBean.subMenus, with getters but no setters.
 */
package com.dravevel.resource.resource.investigation.bean;

public class DataBean {
    /**
     * id is an Integer, so an absent id reads as null rather than 0.
     */
    private Integer id;
    private String name;
    private String icon;
    private String icon2;
    private String url;
    private String link;
    private String code;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getCode() {
        return code;
    }
}
