package com.garrenex.mrobot.framework.logic.parser.base;

import java.util.List;

/**
 * A page of rows, as the server sends it under "data": {"rows":[...]}.
 */
public class ListEntry<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
