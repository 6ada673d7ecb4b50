/*
 * Holds a list of menu groups, each with an id, name, int tag and its DataBean sub-menus; only the
 * outer list has a setter.
 */
package com.dravevel.resource.resource.investigation.bean;

import java.util.List;

public class WorksBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        private Integer id;
        private String name;
        /**
         * tag is a primitive int, so a group without one reads as 0, unlike the nullable id.
         */
        private int tag;
        private List<DataBean> subMenus;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTag() {
            return tag;
        }

        public List<DataBean> getSubMenus() {
            return subMenus;
        }
    }
}
