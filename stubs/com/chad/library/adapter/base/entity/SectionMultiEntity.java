// Stand-in for BaseRecyclerViewAdapterHelper 2.x SectionMultiEntity: a section head (isHeader, header) or an item t.
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity<T> {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionMultiEntity(T t) {
        this.t = t;
    }
}
