/*
 * Wraps a list of InAppModel items under a data field that Gson reads and writes through @Expose.
 */
package ixvenix.jkt48.calc.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ListInApp {

    @Expose
    private List<InAppModel> data = new ArrayList<InAppModel>();

    public List<InAppModel> getData() {
        return data;
    }

    public void setData(List<InAppModel> data) {
        this.data = data;
    }
}
