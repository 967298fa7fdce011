/*
 * Describes a set of quick cards as a count plus a list of entries, each pairing an assembly id
 * with a sport id.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;
import java.util.List;

public class QuickCardShowItem implements Serializable {

    private int count;
    private List<AssemblyListBean> assemblyList;

    public List<AssemblyListBean> getAssemblyList() {
        return assemblyList;
    }

    public int getCount() {
        return count;
    }

    public void setAssemblyList(List<AssemblyListBean> assemblyList) {
        this.assemblyList = assemblyList;
    }

    /**
     * count is stored on its own and is not derived from or checked against assemblyList, so the
     * two can disagree.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Static nested class, so entries can be created without an outer QuickCardShowItem.
     */
    public static class AssemblyListBean {

        private int assemblyId;
        private int sportId;

        public int getAssemblyId() {
            return assemblyId;
        }

        public int getSportId() {
            return sportId;
        }

        public void setAssemblyId(int assemblyId) {
            this.assemblyId = assemblyId;
        }

        public void setSportId(int sportId) {
            this.sportId = sportId;
        }
    }
}
