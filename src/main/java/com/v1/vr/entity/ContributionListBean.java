/*
 * Wraps the contribution list as a BaseEntity payload whose ContributionData holds an ArrayList of
 * ContributionBean entries, null until set.
 */
package com.v1.vr.entity;

import java.util.ArrayList;

public class ContributionListBean extends BaseEntity<ContributionListBean.ContributionData> {



    public class ContributionData {
        private ArrayList<ContributionBean> list;

        public ArrayList<ContributionBean> getList() {
            return list;
        }

        public void setList(ArrayList<ContributionBean> list) {
            this.list = list;
        }

    }
}
