/*
 * Stand-in for the framework's Page: one page of rows.
 */
package com.lornevo.framework.core.repository;

import java.util.List;

public class Page<T> {

    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
